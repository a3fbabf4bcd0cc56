package org.test.charset;

/**
 * Base of the per-charset state tables: byte classes, state transitions, class width and name.
 */
public abstract class CharsetTable {
    public abstract int[] getTable();
    public abstract int[] getAltTable();
    public abstract int getWidth();
    public abstract String getCharsetName();
    public abstract boolean hasEscapeSequences();
}
