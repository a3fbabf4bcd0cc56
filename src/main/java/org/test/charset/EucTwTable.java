/*
 * Provides the x-euc-tw data for the CharsetTable accessors: two arrays of hexadecimal words, a
 * width of 7 and the charset name, all fixed in the constructor and returned by getters that do
 * nothing else. The fields are static, so every instance returns the arrays made by the most
 * recent construction.
 */
package org.test.charset;

public final class EucTwTable extends CharsetTable {

    private static int[] table;
    private static int[] altTable;
    private static int width;
    private static String charsetName;

    public EucTwTable() {
        // The main table has 32 entries here and in the sibling tables, while the length of
        // altTable differs per charset and is six here.
        table = new int[32];
        table[ 0] = 0x22222222;
        table[ 1] = 0x00222222;
        table[ 2] = 0x22222222;

        table[ 3] = 0x22220222;
        table[ 4] = 0x22222222;
        table[ 5] = 0x22222222;

        table[ 6] = 0x22222222;
        table[ 7] = 0x22222222;
        table[ 8] = 0x22222222;

        table[ 9] = 0x22222222;
        table[10] = 0x22222222;
        table[11] = 0x22222222;

        table[12] = 0x22222222;
        table[13] = 0x22222222;
        table[14] = 0x22222222;

        table[15] = 0x22222222;
        table[16] = 0x00000000;
        table[17] = 0x06000000;

        table[18] = 0x00000000;
        table[19] = 0x00000000;
        table[20] = 0x44444430;

        table[21] = 0x11111155;
        table[22] = 0x11111111;
        table[23] = 0x11111111;

        table[24] = 0x33331311;
        table[25] = 0x33333333;
        table[26] = 0x33333333;

        table[27] = 0x33333333;
        table[28] = 0x33333333;
        table[29] = 0x33333333;

        table[30] = 0x33333333;
        table[31] = 0x03333333;

        altTable = new int[6];
        altTable[ 0] = 0x14333011;
        altTable[ 1] = 0x22111111;

        altTable[ 2] = 0x10122222;
        altTable[ 3] = 0x11111000;

        altTable[ 4] = 0x00101115;
        altTable[ 5] = 0x00000010;

        charsetName = "x-euc-tw";
        width = 7;
    }

    @Override
    public final int[] getTable() {
        // Hands out the shared array itself, so callers must not modify it, since the same array
        // backs every EucTwTable.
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
