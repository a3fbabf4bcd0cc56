/*
 * Supplies the Big5 data behind the CharsetTable accessors. The constructor fills two int arrays
 * with fixed hexadecimal words and sets a width and the name "Big5", and the overridden getters
 * hand these back unchanged. All four values sit in static fields, so every instance shares them,
 * and they stay null or 0 until some instance has been constructed.
 */
package org.test.charset;

public final class Big5Table extends CharsetTable {

    private static int[] table;
    private static int[] altTable;
    private static int width;
    private static String charsetName;

    /**
     * Each construction allocates fresh arrays and reassigns the static fields, replacing what
     * earlier instances return.
     */
    public Big5Table() {
        table = new int[32];
        table[ 0] = 0x11111111;
        table[ 1] = 0x00111111;
        table[ 2] = 0x11111111;

        table[ 3] = 0x11110111;
        table[ 4] = 0x11111111;
        table[ 5] = 0x11111111;

        table[ 6] = 0x11111111;
        table[ 7] = 0x11111111;
        table[ 8] = 0x22222222;

        table[ 9] = 0x22222222;
        table[10] = 0x22222222;
        table[11] = 0x22222222;

        table[12] = 0x22222222;
        table[13] = 0x22222222;
        table[14] = 0x22222222;

        table[15] = 0x12222222;
        table[16] = 0x44444444;
        table[17] = 0x44444444;

        table[18] = 0x44444444;
        table[19] = 0x44444444;
        table[20] = 0x33333334;

        table[21] = 0x33333333;
        table[22] = 0x33333333;
        table[23] = 0x33333333;

        table[24] = 0x33333333;
        table[25] = 0x33333333;
        table[26] = 0x33333333;

        table[27] = 0x33333333;
        table[28] = 0x33333333;
        table[29] = 0x33333333;

        table[30] = 0x33333333;
        table[31] = 0x03333333;

        altTable = new int[3];
        altTable[ 0] = 0x11113001;
        altTable[ 1] = 0x12222211;

        altTable[ 2] = 0x00000001;


        charsetName = "Big5";
        width = 5;
    }

    @Override
    public final int[] getTable() {
        return table;
    }

    @Override
    public final int[] getAltTable() {
        return altTable;
    }

    @Override
    public final int getWidth() {
        return width;
    }

    @Override
    public final String getCharsetName() {
        return charsetName;
    }

    @Override
    public final boolean hasEscapeSequences() {
        return false;
    }
}
