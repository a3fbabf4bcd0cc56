/*
 * A background thread that splits the reader's text into chunk files of 1000 lines each in the
 * activity's temp directory, named by chunk number. It first skips the lines already saved, then
 * streams the rest through a ChunkWriter. After each full chunk it saves the file, raises
 * state.lineCount and posts a task to the UI handler. At the end it saves the partial last chunk
 * and posts completion; an IOException instead marks the state failed and posts an error.
 */
package org.test.flashtest.viewer.text.LongText;

import java.io.File;
import java.io.IOException;

import org.test.flashtest.viewer.text.util.WaitingThread;

final class TextLoaderTask extends WaitingThread {
    final LoadState state;
    private volatile boolean cancelled;

    TextLoaderTask(LoadState state) {
        super();
        cancelled = false;
        this.state = state;
    }

    /**
     * Sets cancelled, which stops both loops at the next line and skips the final save and the
     * completion post.
     */
    @Override public final void work() { cancelled = true; wakeUp(); }

    @Override
    public final void run() {
        int lineNo;

        try {
            // Skip the lines already split into chunk files.
            for (lineNo = 0; !cancelled && lineNo < state.lineCount; lineNo++) {
                state.reader.readLine();
            }

            ChunkWriter writer = new ChunkWriter();

            String line;
            while (!cancelled && (line = state.reader.readLine()) != null) {
                int len = line.length();
                // The running char count becomes this line's start offset inside the chunk's text.
                ChunkWriter.writeInt(writer.offsets, writer.charCount);
                ChunkWriter.writeInt(writer.lengths, len);
                writer.textData.write(line.getBytes("UTF-16LE"));
                writer.charCount += len;
                writer.lineCount++;
                lineNo++;

                if (writer.lineCount == 1000) {
                    writer.save(new File(state.text.tmpDir,
                        String.format("%d", new Object[] {(lineNo - 1) / 1000})));
                    writer.reset();
                    // state.lineCount advances only after a chunk is on disk, so it never counts
                    // lines still held in memory.
                    state.lineCount = lineNo;
                    state.text.handler.post(new ChunkSavedTask(this));
                }
            }

            if (!cancelled) {
                if (writer.lineCount > 0) {
                    writer.save(new File(state.text.tmpDir,
                        String.format("%d", new Object[] {(lineNo - 1) / 1000})));
                    writer.reset();
                }
                state.lineCount = lineNo;
                state.failed = false;
                state.text.handler.post(new LoadDoneTask(this));
            }
        } catch (IOException e) {
            e.printStackTrace();
            state.failed = true;
            state.text.handler.post(new ErrorTask(state, e.getMessage()));
        } finally {
            // Posted on every exit, including cancellation and failure.
            state.text.handler.post(new HideProgressTask(this));
        }
    }
}
