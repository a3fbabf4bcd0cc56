package app.audio.tag.reader;

import app.audio.MetaInfo;
import app.audio.core.BytesUtil;
import app.audio.error.AudioException;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the APEv2 tag whose 32-byte "APETAGEX" footer ends the file or stands before an ID3v1 tag.
 * A file without one gives an empty MetaInfo.
 */
public final class TagReader {
    public static MetaInfo read(RandomAccessFile file) throws AudioException, IOException {
        MetaInfo info = new MetaInfo();
        long end = file.length();
        byte[] id3 = new byte[3];
        if (end >= 128) {
            file.seek(end - 128);
            file.readFully(id3);
            if (new String(id3, "ISO-8859-1").equals("TAG")) {
                end -= 128;
            }
        }
        if (end < 32) {
            return info;
        }
        byte[] footer = new byte[32];
        file.seek(end - 32);
        file.readFully(footer);
        if (!new String(footer, 0, 8, "ISO-8859-1").equals("APETAGEX")) {
            return info;
        }
        int size = BytesUtil.toInt(footer, 12, 15);
        int count = BytesUtil.toInt(footer, 16, 19);
        if (size < 32 || size > end) {
            throw new AudioException("Bad APE tag size");
        }
        byte[] items = new byte[size - 32];
        file.seek(end - size);
        file.readFully(items);
        int pos = 0;
        for (int i = 0; i < count && pos + 8 < items.length; i++) {
            int length = BytesUtil.toInt(items, pos, pos + 3);
            int keyEnd = pos + 8;
            while (keyEnd < items.length && items[keyEnd] != 0) {
                keyEnd++;
            }
            if (keyEnd + 1 + length > items.length || length < 0) {
                break;
            }
            String key = new String(items, pos + 8, keyEnd - pos - 8, "ISO-8859-1");
            // Flag bits 1-2 give the item kind: 0 is UTF-8 text, others are binary or links.
            if ((items[pos + 4] & 6) == 0) {
                info.put(key, new String(items, keyEnd + 1, length, "UTF-8"));
            }
            pos = keyEnd + 1 + length;
        }
        return info;
    }
}
