/*
 * Wraps a junrar Archive and changes its failures into other exception types: a constructor
 * failure becomes an IllegalStateException, an extraction failure becomes an IOException, and a
 * close failure is only printed. Entries are passed out as RarFileHeader objects, and extractFile
 * takes them back.
 */
package org.test.flashtest.archive.rar.unpack.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import com.github.junrar.Archive;
import com.github.junrar.exception.RarException;
import com.github.junrar.rarfile.FileHeader;

import org.test.flashtest.archive.rar.unpack.core.header.RarFileHeader;

/**
 * A RAR (2.x-4.x) archive read through junrar. A file that cannot be read as one throws an
 * unchecked exception naming the cause.
 */
public final class RarArchive {
    private final Archive archive;

    public RarArchive(File file, byte unused) throws FileNotFoundException {
        try {
            archive = new Archive(file);
        } catch (RarException | IOException e) {
            // The message is e.toString(), so it carries the cause's class name as well as its
            // text.
            throw new IllegalStateException(e.toString(), e);
        }
    }

    public void setBufferSize(int size) {
    }

    /** The entries, each a {@link RarFileHeader}. */
    public List getFileHeaders() {
        // A new raw list is built on each call, in the order junrar lists the headers.
        List headers = new ArrayList();
        for (FileHeader h : archive.getFileHeaders()) headers.add(new RarFileHeader(h));
        return headers;
    }

    public void extractFile(RarFileHeader header, OutputStream out) throws IOException {
        try {
            // Uses the junrar header held in the wrapper's public field.
            archive.extractFile(header.header, out);
        } catch (RarException e) {
            // The RarException stays attached as the cause.
            throw new IOException(e);
        }
    }

    public void close() {
        try {
            archive.close();
        } catch (IOException e) {
            // A close failure is only printed, so the caller cannot detect it.
            e.printStackTrace();
        }
    }
}
