/*
 * Reads one chunk file written by ChunkWriter fully into memory and serves its lines as windows
 * into one decoded string. The constructor reads the two header counts, then the offset table and
 * the length table, then decodes the remaining bytes as UTF-16LE. fillSlice points a TextSlice at
 * one line without copying it.
 */
package org.test.flashtest.viewer.text.LongText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import org.test.flashtest.viewer.text.util.TagLogger;

public final class TextChunk {
    private static TagLogger log = new TagLogger("BulkText");

    int chunkIndex;
    private int lineCount;
    private int charCount;
    private int[] lineOffsets;
    private int[] lineLengths;
    private String text;

    TextChunk(int chunkIndex, File file) {
        try {
            this.chunkIndex = chunkIndex;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            FileInputStream fis = new FileInputStream(file);
            try {
                byte[] buf = new byte[16384];
                int read;
                while ((read = fis.read(buf, 0, buf.length)) != -1) {
                    bos.write(buf, 0, read);
                }
            } finally {
                fis.close();
            }

            byte[] data = bos.toByteArray();
            int pos = 0;
            // The header holds two little-endian ints, so the offset table starts at byte 8. With
            // 1000 lines the length table starts at byte 4008 and the text at byte 8008.
            lineCount = readInt(data, pos);
            pos += 4;
            charCount = readInt(data, pos);
            pos += 4;
            lineOffsets = new int[lineCount];
            lineLengths = new int[lineCount];

            for (int i = 0; i < lineCount; i++) {
                lineOffsets[i] = (data[pos] & 0xFF) | ((data[pos+1] & 0xFF) << 8) |
                    ((data[pos+2] & 0xFF) << 16) | ((data[pos+3] & 0xFF) << 24);
                pos += 4;
            }

            for (int i = 0; i < lineCount; i++) {
                lineLengths[i] = (data[pos] & 0xFF) | ((data[pos+1] & 0xFF) << 8) |
                    ((data[pos+2] & 0xFF) << 16) | ((data[pos+3] & 0xFF) << 24);
                pos += 4;
            }

            // Offsets and lengths count chars of this decoded string, matching how the writer
            // summed line lengths.
            text = new String(data, pos, data.length - pos, "UTF-16LE");
        } catch (Exception e) {
            // A failure while reading or parsing leaves the chunk reporting zero lines.
            e.printStackTrace();
            lineCount = 0;
        }
    }

    private static int readInt(byte[] data, int pos) {
        return (data[pos] & 0xFF) | ((data[pos+1] & 0xFF) << 8) |
            ((data[pos+2] & 0xFF) << 16) | ((data[pos+3] & 0xFF) << 24);
    }

    /**
     * The index is local to the chunk, from 0 to lineCount-1; the slice shares this chunk's string
     * rather than taking a substring.
     */
    final void fillSlice(TextSlice slice, int index) {
        slice.text = text;
        slice.start = lineOffsets[index];
        slice.length = lineLengths[index];
    }
}
