/*
 * A read-only view of one commons-compress tar entry. The package-private constructor is called by
 * TarReader.getNextItem.
 */
package org.test.flashtest.archive.compress.lib.formats.tar;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;

public final class TarItem {
    private final TarArchiveEntry entry;

    TarItem(TarArchiveEntry entry) {
        this.entry = entry;
    }

    public String getName() { return entry.getName(); }

    public long getSize() { return entry.getSize(); }

    public boolean isDirectory() { return entry.isDirectory(); }
}
