package org.test.flashtest.lib.compress.archive.zip.output;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipOutputStream;

/**
 * Writes a zip whose entry names are encoded in the given charset. putNextEntry closes the entry
 * before it and close() finishes the archive.
 */
public final class ZipWriter extends ZipOutputStream {
    public ZipWriter(OutputStream out, String charsetName) {
        super(out, Charset.forName(charsetName));
    }
}
