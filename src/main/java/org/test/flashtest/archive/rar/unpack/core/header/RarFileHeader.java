/*
 * A thin wrapper around a junrar FileHeader. The public header field lets RarArchive.extractFile
 * pass it back to junrar.
 */
package org.test.flashtest.archive.rar.unpack.core.header;

import com.github.junrar.rarfile.FileHeader;

public final class RarFileHeader {
    public final FileHeader header;

    public RarFileHeader(FileHeader header) {
        this.header = header;
    }

    /**
     * The wide-character file name, as opposed to getFileName's string form.
     */
    public String getUnicodeName() { return header.getFileNameW(); }

    public String getFileName() { return header.getFileNameString(); }

    public boolean isDirectory() { return header.isDirectory(); }
}
