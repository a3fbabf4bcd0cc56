/*
 * Serves lines by global index from chunk files on disk and holds decoded chunks in a list ordered
 * from most to least recently used. A hit moves the chunk to the front. A miss trims entries from
 * the back and loads the file named after the chunk index from the text's temp directory.
 */
package org.test.flashtest.viewer.text.LongText;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

final class ChunkCache implements SliceConsumer {
    private ActText text;
    LinkedList chunks;

    ChunkCache(ActText text) {
        this.text = text;
        chunks = new LinkedList();
    }

    // Keeps the three most recently used chunks of 1000 lines each.
    @Override
    public final void accept(TextSlice slice, int index) {
        int chunkIndex = index / 1000;

        int pos = 0;
        for (Iterator it = chunks.iterator(); it.hasNext(); pos++) {
            TextChunk chunk = (TextChunk) it.next();
            if (chunk.chunkIndex == chunkIndex) {
                // Moving a hit to the front keeps the least recently used chunk at the end, where
                // eviction takes it.
                if (pos > 0) {
                    chunks.remove(pos);
                    chunks.addFirst(chunk);
                }
                chunk.fillSlice(slice, index - chunkIndex * 1000);
                return;
            }
        }

        while (chunks.size() >= 3) {
            chunks.removeLast();
        }

        TextChunk chunk = new TextChunk(chunkIndex,
            new File(text.tmpDir, String.format("%d", new Object[] { chunkIndex })));
        chunks.addFirst(chunk);
        chunk.fillSlice(slice, index - chunkIndex * 1000);
    }
}
