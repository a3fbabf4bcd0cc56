package org.test.flashtest.archive.compress.lib.formats.tar;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

/**
 * Reads a tar stream entry by entry (commons-compress); read() gives the current entry's data.
 */
public final class TarReader extends TarArchiveInputStream {
    public TarReader(InputStream in, byte unused) {
        super(in);
    }

    /** The next entry, or null at the end of the archive. */
    public TarItem getNextItem() throws IOException {
        TarArchiveEntry entry = getNextEntry();
        return entry == null ? null : new TarItem(entry);
    }
}
