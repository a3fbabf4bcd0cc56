package org.test.flashtest.archive.compress.lib.formats.zip;

import java.io.IOException;

/**
 * Turns an entry's raw name bytes into a name in one charset.
 */
public interface FilenameDecoder {
    String decode(byte[] raw) throws IOException;
}
