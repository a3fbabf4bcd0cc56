/*
 * AudioFileBase subtype that creates its own StreamReader and MpcDecoder instances when
 * constructed.
 */
package app.audio.mpc;

import app.audio.core.AudioFileBase;
import app.audio.decoder.MpcDecoder;
import app.audio.tag.reader.StreamReader;

public final class MpcFile extends AudioFileBase {
    private StreamReader header = new StreamReader();
    private MpcDecoder decoder = new MpcDecoder();
}
