/*
 * Holds the fixed EUC-JP data that a CharsetTable consumer reads through four getters: a 32-word
 * main table, a five-word alternate table, a width of 6 and the name "EUC-JP". The constructor is
 * the only place these are written. Because the fields are static, one construction serves every
 * instance, and before any construction the getters return null or 0.
 */
package org.test.charset;

public final class EucJpTable extends CharsetTable {

    private static int[] table;
    private static int[] altTable;
    private static int width;
    private static String charsetName;

    public EucJpTable() {
        table = new int[32];
        table[ 0] = 0x44444444;
        table[ 1] = 0x55444444;
        table[ 2] = 0x44444444;

        table[ 3] = 0x44445444;
        table[ 4] = 0x44444444;
        table[ 5] = 0x44444444;

        table[ 6] = 0x44444444;
        table[ 7] = 0x44444444;
        table[ 8] = 0x44444444;

        table[ 9] = 0x44444444;
        table[10] = 0x44444444;
        table[11] = 0x44444444;

        table[12] = 0x44444444;
        table[13] = 0x44444444;
        table[14] = 0x44444444;

        table[15] = 0x44444444;
        table[16] = 0x55555555;
        table[17] = 0x31555555;

        table[18] = 0x55555555;
        table[19] = 0x55555555;
        table[20] = 0x22222225;

        table[21] = 0x22222222;
        table[22] = 0x22222222;
        table[23] = 0x22222222;

        table[24] = 0x22222222;
        table[25] = 0x22222222;
        table[26] = 0x22222222;

        table[27] = 0x22222222;
        table[28] = 0x00000000;
        table[29] = 0x00000000;

        table[30] = 0x00000000;
        table[31] = 0x50000000;

        // This alternate table has five words, while the other charset tables here use three or
        // six, so code that reads altTable should go by its length rather than a fixed count.
        altTable = new int[5];
        altTable[ 0] = 0x11105343;
        altTable[ 1] = 0x22221111;

        altTable[ 2] = 0x11101022;
        altTable[ 3] = 0x13111011;

        altTable[ 4] = 0x00001113;


        charsetName = "EUC-JP";
        width = 6;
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

    /**
     * Reports false unconditionally; the answer does not depend on either table.
     */
    @Override
    public final boolean hasEscapeSequences() {
        return false;
    }
}
