package org.test.flashtest.archive.compress.lib.formats.zip;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;

/**
 * One entry of a {@link ZipArchive}.
 */
public final class ArchiveEntry {
    final ZipArchiveEntry entry;

    ArchiveEntry(ZipArchiveEntry entry) {
        this.entry = entry;
    }

    public String getName() { return entry.getName(); }

    /** True when the entry's UTF-8 (language encoding) flag is set. */
    public boolean usesUtf8() { return entry.getGeneralPurposeBit().usesUTF8ForNames(); }

    public byte[] getRawName() { return entry.getRawName(); }

    public boolean isDirectory() { return entry.isDirectory(); }

    public long getSize() { return entry.getSize(); }
}
