/*
 * Decodes the fields of a WAV fmt chunk from a raw byte array in its constructor and exposes them
 * through getters. Only a chunk whose id starts with fmt and whose format byte is 1 sets the
 * fields and the valid flag; anything else leaves every number at zero and isValid false.
 */
package app.audio.wav.header;

public final class FmtChunk {
    private boolean valid = false;
    private int format;
    private int sampleRate;
    private int byteRate;
    private int channels;

    /**
     * Fields are little-endian. data must hold at least 20 bytes, because byte 19 is read.
     */
    public FmtChunk(byte[] data) {
        // Offsets count from the chunk id; for example bytes 12 to 15 holding 44 AC 00 00 give
        // 0xAC44 = 44100 as the sample rate.
        String chunkId = new String(data, 0, 3);
        // only PCM data (format tag 1) is accepted
        if (chunkId.equals("fmt") && data[8] == 1) {
            this.format = data[8];
            this.sampleRate = (data[15] & 255) * 16777216 + (data[14] & 255) * 65536 + (data[13] & 255) * 256 + (data[12] & 255);
            this.byteRate = (data[19] & 255) * 16777216 + (data[18] & 255) * 65536 + (data[17] & 255) * 256 + (data[16] & 255);
            this.channels = data[10] & 255;
            this.valid = true;
        }

    }

    public final boolean isValid() {
        return this.valid;
    }

    public final int getFormat() {
        return this.format;
    }

    public final int getSampleRate() {
        return this.sampleRate;
    }

    public final int getByteRate() {
        return this.byteRate;
    }

    public final int getChannels() {
        return this.channels;
    }

    @Override
    public final String toString() {
        return new StringBuilder("RIFF-WAVE Header:\n").append("Is valid?: ").append(this.valid).toString();
    }
}
