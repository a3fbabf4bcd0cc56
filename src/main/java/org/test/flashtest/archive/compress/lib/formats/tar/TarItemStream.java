package org.test.flashtest.archive.compress.lib.formats.tar;

import java.io.FilterInputStream;

/**
 * The current entry's data; closing it leaves the reader open for the next entry (the reader
 * already stops at the entry's end, so the size is not needed).
 */
public final class TarItemStream extends FilterInputStream {
    public TarItemStream(TarReader reader, long size) {
        super(reader);
    }

    @Override
    public void close() {
    }
}
