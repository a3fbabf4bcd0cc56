/*
 * Checked exception raised by the audio header readers, carrying an optional message and cause.
 */
package app.audio.error;

public final class AudioException extends Exception {
    public AudioException() {
    }

    public AudioException(String message) {
        super(message);
    }

    public AudioException(String message, Throwable cause) {
        super(message, cause);
    }
}
