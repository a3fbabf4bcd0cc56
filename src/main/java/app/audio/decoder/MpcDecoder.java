package app.audio.decoder;

/**
 * Empty type that the unused MPC/WAV file classes name.
 */
public class MpcDecoder {
}
