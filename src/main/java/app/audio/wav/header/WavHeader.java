/*
 * Checks a RIFF container header: it is valid only when bytes 0 to 3 spell RIFF and bytes 8 to 11
 * spell WAVE, so the array needs at least 12 bytes; bytes 4 to 7 are ignored.
 */
package app.audio.wav.header;

public final class WavHeader {
    private boolean valid = false;

    public WavHeader(byte[] data) {
        String riff = new String(data, 0, 4);
        String wave = new String(data, 8, 4);
        if (riff.equals("RIFF") && wave.equals("WAVE")) {
            this.valid = true;
        }

    }

    public final boolean isValid() {
        return this.valid;
    }

    @Override
    public final String toString() {
        return new StringBuilder("RIFF-WAVE Header:\n").append("Is valid?: ").append(this.valid).toString();
    }
}
