package org.test.flashtest.archive.compress.lib.formats.zip;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

/**
 * A zip file read through commons-compress: names decode as UTF-8, the raw name bytes stay at hand.
 */
public final class ZipArchive {
    private final ZipFile zip;

    public ZipArchive(File file, byte unused) throws IOException {
        zip = new ZipFile(file);
    }

    /** The entries, each an {@link ArchiveEntry}. */
    public Enumeration getEntries() {
        Vector entries = new Vector();
        for (Enumeration<ZipArchiveEntry> e = zip.getEntries(); e.hasMoreElements();)
            entries.add(new ArchiveEntry(e.nextElement()));
        return entries.elements();
    }

    public InputStream getInputStream(ArchiveEntry entry) throws IOException {
        return zip.getInputStream(entry.entry);
    }

    public static void closeQuietly(ZipArchive archive) {
        if (archive != null) ZipFile.closeQuietly(archive.zip);
    }
}
