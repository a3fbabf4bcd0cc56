/*
 * File-backed data source whose RandomAccessFile is opened read-only by the first access through
 * openRaf and dropped again by close.
 */
package app.format;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileDataSource implements DataSource {
    private RandomAccessFile raf;
    private File file;

    public FileDataSource(File file) {
        this.file = file;
    }

    /**
     * Opens lazily, so the constructor never touches the file. After close, the next call reopens
     * it at position 0.
     */
    private RandomAccessFile openRaf() throws FileNotFoundException {
        if (raf == null) {
            raf = new RandomAccessFile(file, "r");
        }
        return raf;
    }

    @Override
    public final long getPosition() throws IOException {
        return openRaf().getFilePointer();
    }

    @Override
    public final void seek(long position) throws IOException {
        openRaf().seek(position);
    }

    @Override
    public final byte[] read(int length) throws IOException {
        if (length > 0) {
            RandomAccessFile localRaf = openRaf();
            long remaining = localRaf.length() - localRaf.getFilePointer();
            // Reads are clamped to the bytes left, so a 4-byte read at position 8 of a 10-byte
            // file returns 2 bytes, and a position past the end gives an empty array.
            if (length < remaining) {
                remaining = length;
            } else if (remaining < 0) {
                remaining = 0;
            }
            byte[] buffer = new byte[(int) remaining];
            localRaf.read(buffer);
            return buffer;
        }
        // A length of zero or less returns null, not an empty array.
        return null;
    }

    @Override
    public final void close() throws IOException {
        // Closing a source that was never accessed first opens the file and then closes it;
        // clearing raf lets later calls reopen it.
        openRaf().close();
        raf = null;
    }

    public final File getFile() {
        return file;
    }

}
