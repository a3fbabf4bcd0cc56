package app.audio.core;

public final class BytesUtil {
    /**
     * Little-endian value of b[start..end], both ends included.
     */
    public static int toInt(byte[] b, int start, int end) {
        int value = 0;
        for (int i = end; i >= start; i--) {
            value = (value << 8) | (b[i] & 255);
        }
        return value;
    }
}
