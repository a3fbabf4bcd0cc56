package app.audio.tag.reader;

/**
 * Empty type that the unused MPC/WAV file classes name.
 */
public class StreamReader {
}
