/*
 * Runs one reused QuickTime parser over a file, filling the caller's map.
 */
package app.parse;

import app.format.DataSource;
import app.format.FileDataSource;
import app.media.quicktime.QuickTimeParser;

import java.io.File;
import java.io.IOException;
import java.util.TreeMap;

public final class FileParser {

    private QuickTimeParser parser;

    public FileParser() {
        this.parser = new QuickTimeParser();
    }

    public final void parse(File file, TreeMap map) throws IOException {
        DataSource dataSource = new FileDataSource(file);
        try {
            parser.parseAtoms(dataSource, map);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            dataSource.close();
        }
    }

}
