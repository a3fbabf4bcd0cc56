/*
 * Plugs MPC parsing into AudioStreamBase: the two overridden hooks receive the open
 * RandomAccessFile and hand it straight to static readers, MpcHeaderParser for stream properties
 * and TagReader for tag metadata.
 */
package app.audio.mpc;

import app.audio.MediaInfo;
import app.audio.MetaInfo;
import app.audio.core.AudioStreamBase;
import app.audio.error.AudioException;
import app.audio.mpc.header.MpcHeaderParser;
import app.audio.tag.reader.TagReader;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class MpcInfoReader extends AudioStreamBase {
    private MpcHeaderParser headerParser = new MpcHeaderParser();
    private TagReader tagParser = new TagReader();

    /**
     * Any AudioException from the header parser, such as an empty file, propagates unchanged.
     */
    @Override
    protected final MediaInfo readMainInfo(RandomAccessFile file) throws AudioException, IOException {
        return MpcHeaderParser.readMediaInfo(file);
    }

    @Override
    protected final MetaInfo readTagInfo(RandomAccessFile file) throws AudioException, IOException {
        return TagReader.read(file);
    }
}
