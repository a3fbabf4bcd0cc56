/*
 * Runs a SyncController over a whole file: it opens the controller with the file length and a
 * FileDataSource, then calls process up to three times, stopping early once flags[3] is set, and
 * closes the source even when processing throws.
 */
package app.stream.sync;

import app.format.FileDataSource;
import app.stream.sync.controller.SyncController;

import java.io.File;
import java.io.IOException;
import java.util.TreeMap;

public final class FileSynchronizer {
    private TreeMap index;

    public final void sync(File file, TreeMap index) throws IOException {
        this.index = index;
        SyncController controller = new SyncController(index);
        FileDataSource source = new FileDataSource(file);
        try {
            controller.open(file.length(), source);
            int pass = 0;

            boolean[] flags;
            do {
                controller.process(source);
                // A raised flags[2] is dropped when flags[1] is not also set.
                if (!controller.flags[1] && controller.flags[2]) {
                    controller.flags[2] = false;
                }

                flags = controller.flags;
            } while(++pass <= 2 && !flags[3]);
        } finally {
            source.close();
        }

    }
}
