/*
 * Base stream parser that runs the overridable readHeader and parseBody hooks and keeps a nesting
 * depth counter that decrementDepth stops at zero.
 */
package app.parse.stream;

import app.format.DataSource;

import java.io.IOException;

public class StreamParser extends ParserBase {

    protected long start;
    protected long length;
    protected long end;
    private boolean flagged;
    private int depth;
    protected long maxBufferSize;

    public StreamParser() {
        this.depth = 0;
    }

    private void decrementDepth() {
        if (this.depth != 0) {
            this.depth--;
        }
    }

    public final int setStreamKind(int kind) {
        // Kinds above 7 are ignored; 7 is stored silently, and lower kinds, negatives included,
        // are stored and printed. The result is always 0.
        if (kind <= 7) {
            if (kind == 7) {
                this.streamKind = 7;
            } else {
                this.streamKind = kind;
                System.out.println("StreamKind_Last=" + kind);
            }
        }
        return 0;
    }

    public final void markFlagged() {
        this.flagged = true;
    }

    public final boolean parseStream(DataSource dataSource) throws IOException {
        this.flagged = false;
        parseBody(dataSource);
        decrementDepth();
        // A body that called markFlagged undoes the decrement: from depth 2, a flagged body leaves
        // 2 and an unflagged one leaves 1.
        if (this.flagged) {
            this.depth++;
        }
        return true;
    }

    /**
     * Raises depth by one overall: two increments, then one decrement after readHeader.
     */
    public final boolean parseHeader(DataSource dataSource) throws IOException {
        this.depth++;
        this.depth++;
        readHeader(dataSource);
        decrementDepth();
        return true;
    }

    /**
     * The base header read consumes nothing and returns -1.
     */
    public long readHeader(DataSource dataSource) throws IOException {
        return -1L;
    }

    public void parseBody(DataSource dataSource) throws IOException {
    }

    /**
     * Hook run when a parser is done with an element; this base version does nothing.
     */
    public void finish() throws IOException {
    }

}
