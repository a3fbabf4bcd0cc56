/*
 * Turns a numeric format tag into a codec name. SyncController uses it for the audio format chunk.
 * An unknown tag gives an empty string.
 */
package app.format;

/**
 * Codec names of WAVEFORMATEX format tags.
 */
public final class FormatTags {
    public static String lookup(int tag) {
        switch (tag) {
            case 0x1: return "PCM";
            case 0x2: return "ADPCM";
            case 0x3: return "PCM float";
            case 0x6: return "A-Law";
            case 0x7: return "U-Law";
            case 0x11: return "IMA ADPCM";
            case 0x50: return "MPEG Audio";
            case 0x55: return "MP3";
            case 0xFF: return "AAC";
            case 0x160: return "WMA1";
            case 0x161: return "WMA2";
            case 0x162: return "WMA Pro";
            case 0x163: return "WMA Lossless";
            case 0x2000: return "AC-3";
            // Two different tags share one name.
            case 0x7A21: case 0x7A22: return "AMR";
            // For example, lookup(0x9999) returns "", never null, so callers store an empty value.
            default: return "";
        }
    }
}
