package app.audio.core;

/**
 * Empty type that the unused MPC/WAV file classes name.
 */
public class AudioFileBase {
}
