/*
 * Provides the windows-1252 data behind the CharsetTable accessors: a 32-word table and a
 * three-word alternate table of hexadecimal constants, a width of 3 and the charset name. Each
 * constructor call rebuilds both arrays and stores them in static fields, so all instances share
 * one set of values that is replaced on every construction.
 */
package org.test.charset;

public final class Windows1252Table extends CharsetTable {

    private static int[] table;
    private static int[] altTable;
    private static int width;
    private static String charsetName;

    public Windows1252Table() {
        table = new int[32];
        table[ 0] = 0x22222221;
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
        table[16] = 0x22222202;
        table[17] = 0x01012122;

        table[18] = 0x22222220;
        table[19] = 0x11012122;

        table[20] = 0x22222222;
        table[21] = 0x22222222;
        table[22] = 0x22222222;

        table[23] = 0x22222222;
        table[24] = 0x11111111;
        table[25] = 0x11111111;

        table[26] = 0x21111111;
        table[27] = 0x11111111;
        table[28] = 0x11111111;

        table[29] = 0x11111111;
        table[30] = 0x21111111;
        table[31] = 0x11111111;

        altTable = new int[3];
        altTable[ 0] = 0x22111031;
        altTable[ 1] = 0x14510412;

        altTable[ 2] = 0x00000041;

        // Returned unchanged by getCharsetName.
        charsetName = "windows-1252";
        width = 3;
    }

    /**
     * getTable and getAltTable return the stored arrays directly, so any change a caller makes
     * shows through every Windows1252Table.
     */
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
        // Fixed false, independent of the table contents.
        return false;
    }
}
