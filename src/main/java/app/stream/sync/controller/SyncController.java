/*
 * Parses AVI chunks on top of SyncEngine. prepare reads a chunk header into id, size and listType
 * and passes the chunk length to adjust. finish then branches on id and writes string values into
 * the shared TreeMap. streamType carries over from one chunk to the next: each strh chunk sets it,
 * and the strf chunk that follows is read by that value. An strf chunk seen before any strh
 * therefore stores nothing.
 */
package app.stream.sync.controller;

import app.DurationFormatter;
import app.format.BinaryReader;
import app.format.FormatTags;
import app.stream.sync.state.SyncEngine;

import java.io.IOException;
import java.util.TreeMap;

/**
 * AVI (RIFF) chunk parser for the SyncEngine: prepare reads each chunk header, finish descends into
 * RIFF and LIST chunks (not movi) and puts the avih, strh, strf and INFO fields into the map.
 */
public final class SyncController extends SyncEngine {
    /**
     * Pairs of a four-character INFO id and an output key: even indexes hold ids, and the next
     * index holds the key.
     */
    private static final String[] INFO_KEYS = {"IART", "general_performer", "INAM", "general_title",
            "ICMT", "general_comment", "ICOP", "general_copyright", "ICRD", "general_recorded_date",
            "IGNR", "general_genre", "ISFT", "general_encoded_application"};
    private TreeMap index;
    private String id;
    private String listType;
    private long size;
    private String streamType = "";

    public SyncController(TreeMap index) {
        this.index = index;
        this.strict = false;
    }

    @Override
    public void prepare() throws IOException {
        id = BinaryReader.readString(sink, 4);
        // An unsigned 32-bit size is held in a long, so sizes above 2^31 stay positive.
        size = BinaryReader.readUInt(sink);
        boolean list = id.equals("RIFF") || id.equals("LIST");
        listType = list ? BinaryReader.readString(sink, 4) : "";
        // The gap equals the header bytes already read: 4 for the id and 4 for the size, plus 4
        // for the list type.
        minGap = list ? 12 : 8;
        // An odd-sized chunk carries one pad byte. For example, size 13 gives 8 + 13 + 1 = 22
        // bytes.
        adjust(8 + size + (size & 1));
    }

    @Override
    public void finish() throws IOException {
        if (id.equals("RIFF")) {
            start();
            requestRestart();
        } else if (id.equals("LIST")) {
            if (!listType.equals("movi")) {
                requestRestart();
            }
        } else if (id.equals("avih")) {
            // This reads the per-frame time in microseconds, skips three 32-bit fields to reach
            // the total frame count, then skips three more to reach width and height.
            long usPerFrame = BinaryReader.readUInt(sink);
            sink.read(12);
            long frames = BinaryReader.readUInt(sink);
            sink.read(12);
            index.put("video_width", String.valueOf(BinaryReader.readUInt(sink)));
            index.put("video_height", String.valueOf(BinaryReader.readUInt(sink)));
            index.put("video_framecount", String.valueOf(frames));
            // Integer milliseconds: 1500 frames at 40000 µs gives 60000000 / 1000 = "60000(ms)".
            index.put("play duration", DurationFormatter.format(frames * usPerFrame / 1000) + "(ms)");
        } else if (id.equals("strh")) {
            // After the four-character stream type, 16 bytes are skipped to reach the scale and
            // rate.
            streamType = BinaryReader.readString(sink, 4);
            sink.read(16);
            long scale = BinaryReader.readUInt(sink);
            long rate = BinaryReader.readUInt(sink);
            if (streamType.equals("vids") && scale > 0) {
                // Frames per second is rate / scale, so 30000 / 1001 gives about 29.97. A zero
                // scale stores nothing.
                index.put("video_framerate", String.valueOf(rate / (float) scale) + "fps");
            }
        } else if (id.equals("strf") && streamType.equals("vids")) {
            // The 14 bytes are the header size, width, height and plane count. Bit count comes
            // next and is stored as "video_resolution", followed by the four-character codec.
            sink.read(14);
            index.put("video_resolution", String.valueOf(BinaryReader.readUShort(sink)));
            index.put("video_codec", BinaryReader.readString(sink, 4).trim());
        } else if (id.equals("strf") && streamType.equals("auds")) {
            // Format tag, channels and sample rate, then average bytes per second. Multiplying by
            // 8 gives bits, so 16000 B/s becomes "128000 bps".
            index.put("audio_codec", FormatTags.lookup(BinaryReader.readUShort(sink)));
            index.put("audio_channel", String.valueOf(BinaryReader.readUShort(sink)));
            index.put("audio_sampling_rate", DurationFormatter.format(BinaryReader.readUInt(sink), "Hz"));
            index.put("audio_bitrate", DurationFormatter.format(BinaryReader.readUInt(sink) * 8, "bps"));
        } else if (id.startsWith("I")) {
            String key = id;
            // An id not found in the list, such as "IDIT", is stored under its raw id.
            for (int i = 0; i < INFO_KEYS.length; i += 2) {
                if (INFO_KEYS[i].equals(id)) {
                    key = INFO_KEYS[i + 1];
                }
            }
            // The whole chunk body of size bytes is read as UTF-8 text.
            index.put(key, BinaryReader.readUtf8String(sink, (int) size));
        }
    }
}
