/*
 * Positioned byte source: read takes bytes from the position that seek sets.
 */
package app.format;

import java.io.IOException;

public interface DataSource {

    long getPosition() throws IOException;

    void seek(long position) throws IOException;

    byte[] read(int length) throws IOException;

    void close() throws IOException;
}
