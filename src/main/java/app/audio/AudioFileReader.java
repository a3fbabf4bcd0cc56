/*
 * Chooses a reader by the lowercased file name's extension. For .mpc the result comes from
 * MpcInfoReader, and for .ape it comes from TagReader over a RandomAccessFile that is closed in a
 * finally block. Any other name goes to jaudiotagger: its header and the first value of each key
 * in TAG_KEYS fill a MediaInfo, with header fields stored before tag fields.
 */
package app.audio;

import app.audio.mpc.MpcInfoReader;
import app.audio.tag.reader.TagReader;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Reads an audio file's header and tags: .mpc through the MPC reader, .ape through its APEv2 tags,
 * every other format through jaudiotagger. Only toString() of the result is used.
 */
public final class AudioFileReader {
    private static final FieldKey[] TAG_KEYS = {FieldKey.TITLE, FieldKey.ARTIST, FieldKey.ALBUM, FieldKey.YEAR,
            FieldKey.GENRE, FieldKey.COMMENT};

    public static Object read(File file) throws Exception {
        // Lowercasing means "SONG.MPC" and "song.mpc" both take the MPC path.
        String name = file.getName().toLowerCase();
        if (name.endsWith(".mpc")) {
            return new MpcInfoReader().read(file);
        }
        // This path returns only the APEv2 tag fields; no stream header is read.
        if (name.endsWith(".ape")) {
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            try {
                return TagReader.read(raf);
            } finally {
                raf.close();
            }
        }
        AudioFile audio = AudioFileIO.read(file);
        AudioHeader header = audio.getAudioHeader();
        MediaInfo info = new MediaInfo();
        info.put("Format", header.getEncodingType());
        // Seconds as a double narrowed to float; MediaInfo also keeps them as whole seconds in its
        // text.
        info.setDuration((float) header.getPreciseTrackLength());
        info.put("Channels", header.getChannels());
        info.setSampleRate(header.getSampleRateAsNumber());
        // getBitRateAsNumber gives a long; it is cast to int and shown as kbps.
        info.setBitrate((int) header.getBitRateAsNumber());
        Tag tag = audio.getTag();
        // A file without a tag maps each key to "" and adds nothing; empty values are also
        // skipped, and each kept field is stored under the enum name, such as "TITLE".
        for (FieldKey key : TAG_KEYS) {
            String value = tag == null ? "" : tag.getFirst(key);
            if (value.length() > 0) {
                info.put(key.name(), value);
            }
        }
        return info;
    }
}
