/*
 * Wraps the 25 bytes after the MP+ signature; the package-private data array is read directly by
 * MpcHeaderParser, and getSampleRate maps the low two bits of data[7] to a rate for stream version
 * 7, otherwise -1.
 */
package app.audio.mpc.header;

public final class MpcStreamHeader {
    byte[] data;

    public MpcStreamHeader(byte[] data) {
        this.data = data;
    }

    public final int getSampleRate() {
        switch(this.data[0]) {
            case 7:
                switch(this.data[7] & 3) {
                    case 0:
                        return 44100;
                    case 1:
                        return 48000;
                    case 2:
                        return 37800;
                    case 3:
                        return 32000;
                    default:
                        return -1;
                }
            default:
                return -1;
        }
    }
}
