/*
 * Renders an int as lowercase hex, negatives in two's complement, so -1 gives ffffffff.
 */
package app.format;

public final class HexUtil {

    public static String toHex(int n) {
        String hex = "";
        try {
            hex = Integer.toHexString(n);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        return hex;
    }

}
