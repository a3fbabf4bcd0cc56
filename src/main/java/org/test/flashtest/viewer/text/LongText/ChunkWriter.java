/*
 * Collects up to one chunk of lines in memory and writes it as a binary chunk file. For each line,
 * the loader appends its start offset and length as little-endian ints to offsets and lengths and
 * its UTF-16LE bytes to textData, then raises the counters. save writes the file; reset clears
 * everything for the next chunk.
 */
package org.test.flashtest.viewer.text.LongText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ChunkWriter {
    int lineCount;
    /**
     * Holds the total chars in this chunk, which also serves as the next line's start offset. That
     * offset is counted in chars, not bytes, because each UTF-16 unit takes two bytes.
     */
    int charCount;
    ByteArrayOutputStream offsets;
    ByteArrayOutputStream lengths;
    ByteArrayOutputStream textData;

    ChunkWriter() {
        lineCount = 0;
        charCount = 0;
        textData = new ByteArrayOutputStream(16384);
        offsets = new ByteArrayOutputStream(16384);
        lengths = new ByteArrayOutputStream(16384);
    }

    // Little-endian 32-bit int.
    static final void writeInt(OutputStream out, int value) throws IOException {
        // Writing 0x01020304 emits the bytes 04 03 02 01, the order in which TextChunk reads them
        // back.
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
        out.write((value >> 16) & 0xFF);
        out.write((value >> 24) & 0xFF);
    }

    final void reset() {
        lineCount = 0;
        charCount = 0;
        textData.reset();
        offsets.reset();
        lengths.reset();
    }

    // Chunk file: line count, char count, line offsets, line lengths, then UTF-16LE text.
    final void save(File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            writeInt(out, lineCount);
            writeInt(out, charCount);
            out.write(offsets.toByteArray());
            out.write(lengths.toByteArray());
            out.write(textData.toByteArray());
            out.flush();
        } finally {
            out.close();
        }
    }
}
