/*
 * read opens the file read-only, passes the same handle to readMainInfo and then to readTagInfo,
 * joins their text and closes the file in finally, including when a subclass throws.
 */
package app.audio.core;

import app.audio.MediaInfo;
import app.audio.MetaInfo;
import app.audio.error.AudioException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a file's stream header and tags through the subclass and returns both as text.
 */
public abstract class AudioStreamBase {
    protected abstract MediaInfo readMainInfo(RandomAccessFile file) throws AudioException, IOException;

    protected abstract MetaInfo readTagInfo(RandomAccessFile file) throws AudioException, IOException;

    public String read(File f) throws AudioException, IOException {
        RandomAccessFile file = new RandomAccessFile(f, "r");
        try {
            // readTagInfo gets the handle at whatever position readMainInfo left it, so it must
            // seek for itself.
            return readMainInfo(file).toString() + readTagInfo(file).toString();
        } finally {
            file.close();
        }
    }
}
