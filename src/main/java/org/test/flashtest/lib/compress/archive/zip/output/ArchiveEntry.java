package org.test.flashtest.lib.compress.archive.zip.output;

import java.util.zip.ZipEntry;

/**
 * A zip entry to write; a name ending in "/" is a folder.
 */
public final class ArchiveEntry extends ZipEntry {
    public ArchiveEntry(String name) {
        super(name);
    }
}
