/*
 * Reads a QuickTime-style atom tree from a file and turns what it finds into two outputs:
 * lowercase keys with units in a caller-supplied TreeMap, and stream-kind keyed values stored
 * through the inherited putString, putLong and putDouble. parseAtoms drives the loop, reading one
 * header at a time through readHeader, letting parseBody act on it and then either seeking past
 * the atom or stepping into its children. State carries over from atom to atom: pendingAtom tells
 * child atoms which container they sit in, and streamKind is set by handler and media-header
 * atoms. timeScale comes from the movie header and is used by the track header, and mediaTimeScale
 * and durationMs come from the media header and are used by the sample tables. Because of this,
 * the order of atoms in the file decides which values can be worked out.
 */
package app.media.quicktime;

import app.DurationFormatter;
import app.format.BinaryReader;
import app.format.DataSource;
import app.format.FileDataSource;
import app.parse.stream.StreamParser;

import java.io.IOException;
import java.util.TreeMap;
import java.util.Vector;

public final class QuickTimeParser extends StreamParser {
    /**
     * Type of the last atom whose body parseAtoms stepped into rather than skipped, so the next
     * atom knows its context; several branches clear or consult it.
     */
    private long pendingAtom;
    private boolean seeking;
    /**
     * parseBody returns at once while this is true.
     */
    private boolean finished;
    /**
     * Type of the atom being handled, set by readHeader; parseBody rewrites it in some branches so
     * parseAtoms treats the atom as a container and reads its children.
     */
    private long atomType;
    /**
     * Consulted by the two terminal atom types; finish() is only called while it is zero.
     */
    private int skipCount;
    private Vector compatibleBrands;
    private int majorBrand;
    /**
     * Payload length of the current atom, which is its declared size minus the 8-byte header;
     * bytesRead is measured against it.
     */
    private long dataLength;
    /**
     * Same value as atomType when the header is read, but parseBody never rewrites it, so it still
     * holds the real type for codec ids and for metadataKey.
     */
    private long fourCc;
    /**
     * Chooses how data-atom values are named in the naming switch at the end of parseBody; zero or
     * an unmatched value drops them.
     */
    private int metaHandlerType;
    private TreeMap metadata;
    /**
     * Bytes of the current payload already consumed by the branch that is running, used to bound
     * reads against dataLength.
     */
    private long bytesRead;
    /**
     * Set by parseAtoms to the type of the atom just finished, so while a data atom is parsed it
     * holds the type of the item atom that contains it.
     */
    private long metadataKey;
    private String keyName;
    /**
     * Version byte from readVersionAndFlags; readDate and readNumber read 32-bit fields when it is
     * 0 and 64-bit fields otherwise.
     */
    private int atomVersion;
    private int flags;
    private String version;
    /**
     * Ordered tag names, indexed by itemIndex when metaHandlerType selects name-by-position.
     */
    private Vector keyNames;
    /**
     * Track geometry taken from the track header and reset when each new track starts, so the
     * video sample entry uses the current track's values.
     */
    private float trackWidth;
    private float trackHeight;
    private double rotation;
    /**
     * Movie time units per second from the movie header; the track header divides by it, so a
     * track header met before any nonzero value throws ArithmeticException.
     */
    private int timeScale;
    /**
     * Media duration in milliseconds from the media header, used as the divisor for the average
     * variable frame rate.
     */
    private int durationMs;
    /**
     * Width times matrix a over height times matrix d from the track header, or 0 when that cannot
     * be computed.
     */
    private double displayAspectRatio;
    /**
     * Media time units per second; the media header sets it and parseTimeToSample divides by it.
     */
    private int mediaTimeScale;
    /**
     * Zero until a handler gives a nonzero id, then that id, and -1 once two different nonzero ids
     * have been seen.
     */
    private int sharedTrackId;
    private long generalId;
    private boolean hasText;
    /**
     * Position in keyNames of the next data value; reset at an item list inside a metadata
     * container.
     */
    private int itemIndex;

    /**
     * Only the fields below are set here; metadata stays null until parseAtoms stores the caller's
     * map, so parseBody must not run before it.
     */
    public QuickTimeParser() {
        this.pendingAtom = 0L;
        this.seeking = false;
        this.finished = false;
        this.atomType = 0L;
        this.compatibleBrands = new Vector();
        this.keyNames = new Vector();
        this.metadataKey = 0L;
    }

    // Maps a metadata atom type to a field name; unknown types become their four-character code.
    private static String decodeKey(final long fourCc) {
        // Some cases map to an empty name, and both callers skip empty names, so those item types
        // are never stored.
        String s = "";
        // Case labels are 32-bit ints, so any type with its top bit set shows up as a negative
        // label.
        switch ((int)fourCc) {
            case -1455336876: {
                s = "Performer";
                break;
            }
            case -1454353852: {
                s = "Product";
                break;
            }
            case -1453233054: {
                s = "Album";
                break;
            }
            case -1453230732: {
                s = "Performer";
                break;
            }
            case -1453101708: {
                s = "Comment";
                break;
            }
            case -1453100935: {
                s = "Copyright";
                break;
            }
            case -1453039239: {
                s = "Encoded_Date";
                break;
            }
            case -1453038221: {
                s = "Title/More";
                break;
            }
            case -1453037198: {
                s = "Director";
                break;
            }
            case -1453037197: {
                s = "TermsOfUse";
                break;
            }
            case -1452972948: {
                s = "Tagged_Date";
                break;
            }
            case -1452970397: {
                s = "Encoded_Application";
                break;
            }
            case -1452905100: {
                s = "Origin";
                break;
            }
            case -1452841618: {
                s = "Genre";
                break;
            }
            case -1452838288: {
                s = "Genre";
                break;
            }
            case -1452773517: {
                s = "HostComputer";
                break;
            }
            case -1452708250: {
                s = "Title/More";
                break;
            }
            case -1452579463: {
                s = "Keywords";
                break;
            }
            case -1452449429: {
                s = "Make";
                break;
            }
            case -1452445852: {
                s = "Model";
                break;
            }
            case -1452383891: {
                s = "Title";
                break;
            }
            case -1452248476: {
                s = "Producer";
                break;
            }
            case -1452248474: {
                s = "Performer";
                break;
            }
            case -1452120719: {
                s = "Comment";
                break;
            }
            case -1452051869: {
                s = "DistribtedBy";
                break;
            }
            case -1452050574: {
                s = "Encoded_Application";
                break;
            }
            case -1451987089: {
                s = "Encoded_Application";
                break;
            }
            case -1451789714: {
                s = "Warning";
                break;
            }
            case -1451789708: {
                s = "ScreenplayBy";
                break;
            }
            case 1631670868: {
                s = "Performer";
                break;
            }
            case 1634493037: {
                s = "Album";
                break;
            }
            case 1635087464: {
                s = "Performer";
                break;
            }
            case 1668311404: {
                s = "";
                break;
            }
            case 1668313716: {
                s = "Copyright";
                break;
            }
            case 1684632427: {
                s = "Part";
                break;
            }
            case 1685283696: {
                s = "Title/More";
                break;
            }
            case 1735291493: {
                s = "Genre";
                break;
            }
            case 1851878757: {
                s = "Title";
                break;
            }
            case 1885696614: {
                s = "Performer";
                break;
            }
            case 1885823344: {
                s = "";
                break;
            }
            case 1953068140: {
                s = "Title";
                break;
            }
            case 1953329263: {
                s = "";
                break;
            }
            case 1953460076: {
                s = "Encoded_Application";
                break;
            }
            case 1953655662: {
                s = "Track";
                break;
            }
            case 2036687218: {
                s = "Recorded_Date";
                break;
            }
            default: {
                // Emits the four bytes from most significant to least, one char each; for example
                // 0x41424344 becomes "ABCD".
                s = s + (char)((fourCc & ~0xFFFFFFL) >> 24);
                s = s + (char)((fourCc & 0xFF0000L) >> 16);
                s = s + (char)((fourCc & 0xFF00L) >> 8);
                s = s + (char)((fourCc & 0xFFL) >> 0);
                break;
            }
        }
        return s;
    }

    /**
     * Turns a 16-bit media language code into a short string: two reserved values give "", codes
     * below 256 go through a small table or become their decimal digits, and larger codes are
     * three packed letters.
     */
    private static String decodeLanguage(final int code) {
        String lang = "";
        // These two values give an empty language, which is still stored by the media-header
        // branch.
        if (code == 2047 || code == 4095) {
            lang = "";
        }
        else if (code < 256) {
            switch (code) {
                case 0: {
                    lang = "en";
                    break;
                }
                case 1: {
                    lang = "fr";
                    break;
                }
                case 2: {
                    lang = "de";
                    break;
                }
                case 6: {
                    lang = "es";
                    break;
                }
                default: {
                    lang = String.valueOf(code);
                    break;
                }
            }
        }
        else {
            // Each 5-bit field plus 96 makes a lowercase letter; for example 5575 splits into 5,
            // 14 and 7, giving "eng". Bit 15 is masked out.
            lang = new StringBuffer().append((char)(96 + (code >> 10 & 0x1F))).append((char)(96 + (code >> 5 & 0x1F)))
                    .append((char)(96 + (code & 0x1F))).toString();
        }
        return lang;
    }

    /**
     * Maps a few reverse-DNS tag names to field names and a few others to "" so they are dropped;
     * every other name is returned unchanged.
     */
    private static String mapTagName(final String name) {
        String s;
        if (name.equals("com.apple.quicktime.copyright")) {
            s = "Copyright";
        }
        else if (name.equals("com.apple.quicktime.displayname")) {
            s = "Title";
        }
        else if (name.equals("iTunNOR.equals()")) {
            s = "";
        }
        else if (name.equals("iTunes_CDDB_IDs")) {
            s = "";
        }
        else if (name.equals("iTunSMPB")) {
            s = "";
        }
        else {
            s = name;
        }
        return s;
    }

    /**
     * Reads a 32-bit date when atomVersion is 0 and a 64-bit one otherwise, and formats it with
     * BinaryReader.macDateToString, so readVersionAndFlags must run first.
     */
    private String readDate(final DataSource src) throws IOException {
        String result;
        if (this.atomVersion == 0) {
            final long val = BinaryReader.readUIntLE(src);
            result = BinaryReader.macDateToString(val);
        }
        else {
            final long val = BinaryReader.readULongLE(src);
            result = BinaryReader.macDateToString(val);
        }
        return result;
    }

    /**
     * With version 0 the 32-bit value passes through an int cast, so values of 2^31 or more come
     * back negative; otherwise the 64-bit value is returned.
     */
    private long readNumber(final DataSource src) throws IOException {
        long result;
        if (this.atomVersion == 0) {
            result = (int)BinaryReader.readUIntLE(src);
        }
        else {
            result = BinaryReader.readULongLE(src);
        }
        return result;
    }

    /**
     * Reads a time-to-sample style table of (sample count, sample delta) pairs to get the frame
     * count and frame rates for video; with an empty table the rate guard fails and only a frame
     * count of 0 is stored.
     */
    private void parseTimeToSample(final DataSource src) throws IOException {
        int minDuration = Integer.MAX_VALUE;
        int maxDuration = 0;
        int totalSamples = 0;
        // Four bytes of version and flags come before the 32-bit entry count.
        this.readVersionAndFlags(src);
        final int entries = (int)BinaryReader.readUIntLE(src);
        for (int i = 0; i < entries; ++i) {
            final int count = (int)BinaryReader.readUIntLE(src);
            final int duration = (int)BinaryReader.readUIntLE(src);
            // Summing the counts gives the total number of samples, and the minimum and maximum
            // deltas show whether the frame rate is constant.
            totalSamples += count;
            if (duration < minDuration) {
                minDuration = duration;
            }
            if (duration > maxDuration) {
                maxDuration = duration;
            }
        }
        // Frame rates are only worked out for stream kind 1 once a media timescale is known; with
        // no entries minDuration is still Integer.MAX_VALUE and maxDuration is 0, so the check
        // fails.
        if (this.streamKind == 1 && this.mediaTimeScale > 0 && minDuration > 0 && maxDuration > 0) {
            // With differing deltas, the fastest rate uses the smallest delta and the slowest uses
            // the largest; the average is samples per millisecond times 1000, e.g. 300 samples
            // over durationMs 10000 gives 30.
            if (minDuration != maxDuration) {
                this.metadata.put("video_frameRate_minimum", String.valueOf(this.mediaTimeScale / (float)maxDuration));
                this.metadata.put("video_frameRate_maximum", String.valueOf(this.mediaTimeScale / (float)minDuration));
                this.metadata.put("video_frameRate", String.valueOf(totalSamples / (float)this.durationMs * 1000.0f) + "fps");
                this.metadata.put("video_frameRate_mode", "vfr");
                this.putString(this.streamKind, "Video_FrameRate_Minimum", String.valueOf(this.mediaTimeScale / (float)maxDuration));
                this.putString(this.streamKind, "Video_FrameRate_Maximum", String.valueOf(this.mediaTimeScale / (float)minDuration));
                this.putString(this.streamKind, "Video_FrameRate", String.valueOf(totalSamples / (float)this.durationMs * 1000.0f));
                this.putString(this.streamKind, "Video_FrameRate_Mode", "VFR");
            }
            else {
                // One delta for every sample means a constant rate of timescale divided by delta,
                // e.g. 30000 / 1001 is about 29.97.
                this.metadata.put("video_framerate", String.valueOf(this.mediaTimeScale / (float)maxDuration) + "fps");
                this.metadata.put("video_framerate_mode", "cfr");
                this.putString(this.streamKind, "Video_FrameRate", String.valueOf(this.mediaTimeScale / (float)maxDuration));
                this.putString(this.streamKind, "Video_FrameRate_Mode", "CFR");
            }
        }
        // The frame count is stored for every stream kind, not only video.
        this.metadata.put("video_framecount", String.valueOf(totalSamples));
        this.putString(this.streamKind, "Video_FrameCount", String.valueOf(totalSamples));
    }

    /**
     * Reads a sample-size table to get the stream size and to label the bit rate constant or
     * variable, then derives a bit rate from the Duration value that was already stored.
     */
    private void parseSampleSize(final DataSource src) throws IOException {
        int minSize = Integer.MAX_VALUE;
        int maxSize = 0;
        long streamSize = 0L;
        this.readVersionAndFlags(src);
        // A nonzero value here is one size shared by every sample; zero means a per-sample size
        // list follows the count.
        final int sampleSize = (int)BinaryReader.readUIntLE(src);
        final int count = (int)BinaryReader.readUIntLE(src);
        if (sampleSize <= 0) {
            // The 12 bytes of version, flags, sample size and count are already consumed; the loop
            // stops at count entries or at the end of the payload, whichever comes first.
            this.bytesRead = 12L;
            for (int i = 0; i < count && this.bytesRead + 4L <= this.dataLength; ++i) {
                final int size = (int)BinaryReader.readUIntLE(src);
                this.bytesRead += 4L;
                streamSize += size;
                if (size < minSize) {
                    minSize = size;
                }
                if (size > maxSize) {
                    maxSize = size;
                }
            }
            // Variable if the largest sample is more than about 1% above the smallest: with min
            // 1000, max 1011 exceeds 1010 and gives VBR, while max 1010 gives CBR. With zero
            // samples min stays huge and the result is CBR.
            if (minSize * 1.0099999999999998 < maxSize) {
                this.metadata.put("bitrate_mode", "vbr");
                this.putString(this.streamKind, "BitRate_Mode", "VBR");
            }
            else {
                this.metadata.put("bitRate_mode", "cbr");
                this.putString(this.streamKind, "BitRate_Mode", "CBR");
            }
        }
        else {
            // With a shared size the stream size is size times count, and a single sample is not
            // enough to call the rate constant.
            streamSize = sampleSize * count;
            if (count > 1) {
                this.metadata.put("bitrate_mode", "cbr");
                this.putString(this.streamKind, "BitRate_Mode", "CBR");
            }
        }
        if (streamSize > 0L) {
            this.metadata.put("stream_size", String.valueOf(streamSize));
            // The duration, in milliseconds, is the one the track-header branch stored with
            // putString, so that atom must come earlier for a bit rate to appear.
            final String duration = this.getString("Duration");
            if (duration.length() > 0) {
                final long durationMs = Long.parseLong(duration);
                if (durationMs > 0L) {
                    // Bytes times 8000 over milliseconds gives bits per second using long
                    // division, so any fraction is lost before the value becomes a double; e.g.
                    // 1,000,000 bytes over 8000 ms gives 1,000,000.
                    final double bitrate = streamSize * 8L * 1000L / durationMs;
                    this.metadata.put("bitrate", String.valueOf(bitrate) + "bps");
                    this.putString(0, "BitRate", String.valueOf(bitrate));
                }
            }
        }
    }

    /**
     * Consumes the 4-byte entries of a counted table without keeping them, stopping at the count
     * or at the end of the payload.
     */
    private void skipSampleTable(final DataSource src) throws IOException {
        this.readVersionAndFlags(src);
        final int count = (int)BinaryReader.readUIntLE(src);
        // Eight bytes for version, flags and count; (bytesRead - 8) / 4 is then the number of
        // entries already consumed.
        this.bytesRead = 8L;
        while (this.bytesRead + 4L <= this.dataLength && (int)(this.bytesRead - 8L) / 4 < count) {
            BinaryReader.readUIntLE(src);
            this.bytesRead += 4L;
        }
    }

    /**
     * Only updates bytesRead, at 12 bytes per entry for the first 300 entries, without reading
     * from src; this atom type is not in parseAtoms' container list, so the loop then seeks to the
     * atom's end.
     */
    private void parseChunkOffsets(final DataSource src) throws IOException {
        this.readVersionAndFlags(src);
        final int count = (int)BinaryReader.readUIntLE(src);
        this.bytesRead = 8L;
        for (int i = 0; i < count; ++i) {
            if (i < 300) {
                if (this.bytesRead + 12L > this.dataLength) {
                    return;
                }
                this.bytesRead += 12L;
            }
            else {
                // From entry 300 on, the rest of the payload is treated as consumed.
                this.bytesRead = this.dataLength;
            }
        }
    }

    /**
     * Gives whatever of the payload the caller has not already counted in bytesRead to an
     * ElementaryStreamReader for the same stream kind, so bytesRead must be accurate beforehand.
     */
    private void parseRawData(final DataSource src) throws IOException {
        final ElementaryStreamReader streamParser = new ElementaryStreamReader();
        streamParser.streamKind = this.streamKind;
        streamParser.parseRange(this.dataLength - this.bytesRead, src);
    }

    /**
     * Consumes the 4-byte full-atom prefix (a 1-byte version, then 24-bit flags); callers that
     * track bytesRead set it to 4 or more afterwards.
     */
    private void readVersionAndFlags(final DataSource src) throws IOException {
        this.atomVersion = BinaryReader.readUByteAlt(src);
        this.flags = BinaryReader.readU24LE(src);
    }

    /**
     * Payload bytes left, clamped to the range 0 to Integer.MAX_VALUE; for example dataLength 20
     * with bytesRead 24 gives 0.
     */
    private int remainingBytes() {
        final long remaining = this.dataLength - this.bytesRead;
        if (remaining <= 0L) {
            return 0;
        }
        return remaining > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int)remaining;
    }

    /**
     * Walks up to 200 atoms in file order, counting nested atoms one by one; reaching that limit
     * ends parsing even if more atoms remain.
     */
    public final void parseAtoms(final DataSource src, final TreeMap metadata) throws IOException {
        this.metadata = metadata;
        // Bodies of atoms whose type is in this list are not skipped, so their children are read
        // next as ordinary atoms; atoms of any other type are jumped over after parseBody.
        final int[] moovChildAtoms = { 1836019574, 1953653099, 1835297121, 1835626086, 1684631142, 1685218662, 1937007212, 1937011556, 1634492672, 1969517665, 1835365473, 1835365473, 1768715124, 1768715128, 1835295092 };
        int i = 0;
        while (i < 200) {
            this.parseHeader(src);
            // The source must be a FileDataSource, because the file length is used to reject atoms
            // that claim to run past the end of the file.
            final long fileSize = ((FileDataSource)src).getFile().length();
            final long currentPosition = src.getPosition();
            // A declared size below 8, including 0, makes dataLength negative and stops the walk,
            // as does any atom ending beyond the file; e.g. size 24 read at offset 0 leaves the
            // position at 8 and needs a file of at least 24 bytes.
            if (this.dataLength < 0L || fileSize < this.dataLength + currentPosition) {
                break;
            }
            this.parseStream(src);
            boolean found = false;
            for (int j = 0; j < moovChildAtoms.length; ++j) {
                // This test runs after parseBody, so a type that parseBody rewrote is what gets
                // matched here.
                if (this.atomType == moovChildAtoms[j]) {
                    found = true;
                    this.pendingAtom = this.atomType;
                    break;
                }
            }
            // fourCc is used instead of atomType so the next atom sees this atom's real type even
            // when atomType was rewritten.
            this.metadataKey = this.fourCc;
            if (!found) {
                // Seeking from the payload start means any bytes parseBody left unread, or read
                // beyond, have no effect on where the next header is read.
                src.seek(this.dataLength + currentPosition);
            }
            ++i;
        }
    }

    @Override
    public final long readHeader(final DataSource src) throws IOException {
        final long size = BinaryReader.readUIntLE(src);
        final long type = BinaryReader.readUIntLE(src);
        this.dataLength = size - 8L;
        this.bytesRead = 0L;
        this.atomType = type;
        this.fourCc = type;
        return type;
    }

    @Override
    public final void parseBody(final DataSource src) throws IOException {
        if (this.finished) {
            return;
        }
        if (1718773093L == this.atomType) {
            if (this.skipCount == 0) {
                this.finish();
            }
        }
        else if (1835295092L == this.atomType) {
            final long pos = src.getPosition();
            src.seek(pos + this.dataLength);
        }
        else if (1718909296L == this.atomType) {
            this.bytesRead = 0L;
            this.majorBrand = (int)BinaryReader.readUIntLE(src);
            this.bytesRead = 4L;
            src.read(4);
            while (this.bytesRead + 4L <= this.dataLength) {
                final int brand = (int)BinaryReader.readUIntLE(src);
                this.compatibleBrands.add(Integer.valueOf(brand));
                this.bytesRead += 4L;
            }
            this.setStreamKind(0);
        }
        else if (1768186228L != this.atomType && 1768190819L != this.atomType && 1785737827L != this.atomType) {
            if (1785737832L == this.atomType) {
                if (this.skipCount == 0) {
                    this.finish();
                }
                if (this.skipCount != 0) {
                    return;
                }
            }
            else if (1835295092L != this.atomType && 1836019574L != this.atomType) {
                if (1836476516L == this.atomType) {
                    // Of the movie header, only the timescale is kept; the duration and the
                    // fixed-size fields after it are read and thrown away, and parseAtoms then
                    // seeks to the atom end.
                    this.readVersionAndFlags(src);
                    this.readDate(src);
                    this.readDate(src);
                    this.timeScale = (int)BinaryReader.readUIntLE(src);
                    this.readNumber(src);
                    BinaryReader.readUIntLE(src);
                    BinaryReader.readUShortLE(src);
                    src.read(10);
                    src.read(36);
                    src.read(4);
                    src.read(4);
                    src.read(4);
                    src.read(4);
                    src.read(4);
                    src.read(4);
                    src.read(4);
                    return;
                }
                if (1768907891L == this.atomType) {
                    // Only the version prefix is read; the rest is skipped by parseAtoms' seek.
                    this.readVersionAndFlags(src);
                    return;
                }
                if (1953653099L == this.atomType) {
                    // A new track starts here: per-track values are reset so the geometry of the
                    // previous track cannot carry into this track's sample entry.
                    this.setStreamKind(7);
                    this.generalId = -1L;
                    this.trackWidth = 0.0f;
                    this.trackHeight = 0.0f;
                    this.displayAspectRatio = 0.0;
                    this.rotation = 0.0;
                    this.setStreamKind(7);
                }
                else if (1953196132L == this.atomType) {
                    // Track header: reads two dates, a track id and a duration, converts the
                    // duration with the movie timescale, then reads the transform matrix and the
                    // track size.
                    this.readVersionAndFlags(src);
                    final String encodedDate = this.readDate(src);
                    final String taggedDate = this.readDate(src);
                    this.generalId = BinaryReader.readUIntLE(src);
                    src.read(4);
                    final long duration = this.readNumber(src);
                    // Long division by the movie timescale; e.g. 3000 units at 600 per second
                    // gives 5000 ms. Each track header replaces the Duration stored at kind 0.
                    final long durationMs = duration * 1000L / this.timeScale;
                    this.metadata.put("play duration", DurationFormatter.format(durationMs) + "(ms)");
                    this.putString(0, "Duration", String.valueOf(durationMs));
                    src.read(4);
                    src.read(4);
                    src.read(2);
                    src.read(2);
                    BinaryReader.readUShortLE(src);
                    src.read(2);
                    // Of the nine matrix entries, only the first, second and fifth (a, b and d)
                    // are kept; they drive the aspect ratio and rotation below.
                    final float matrixA = BinaryReader.readFixedPoint(src, 16);
                    final float matrixB = BinaryReader.readFixedPoint(src, 16);
                    BinaryReader.readFixedPoint(src, 2);
                    BinaryReader.readFixedPoint(src, 16);
                    final float matrixD = BinaryReader.readFixedPoint(src, 16);
                    BinaryReader.readFixedPoint(src, 2);
                    BinaryReader.readFixedPoint(src, 16);
                    BinaryReader.readFixedPoint(src, 16);
                    BinaryReader.readFixedPoint(src, 2);
                    this.trackWidth = BinaryReader.readFixedPoint(src, 16);
                    this.trackHeight = BinaryReader.readFixedPoint(src, 16);
                    this.metadata.put("encoded_date", encodedDate);
                    this.metadata.put("tagged_date", taggedDate);
                    this.metadata.put("general_id", String.valueOf(this.generalId));
                    this.putString(this.streamKind, "Encoded_Date", encodedDate);
                    this.putString(this.streamKind, "Tagged_Date", taggedDate);
                    // Skipped when height or d is zero, so the ratio keeps the 0 set at track
                    // start; e.g. 720 by 480 with a = d = 1 gives 1.5.
                    if (this.trackHeight * matrixD != 0.0f) {
                        this.displayAspectRatio = this.trackWidth * matrixA / (this.trackHeight * matrixD);
                    }
                    // Rotation is atan2(b, a) in degrees, and negative angles are moved into 0 to
                    // 360; a = 0, b = -1 gives about 270.
                    this.rotation = (float)(Math.atan2(matrixB, matrixA) * 180.0 / 3.14159);
                    if (this.rotation < 0.0) {
                        this.rotation += 360.0;
                    }
                }
                else if (1835297121L == this.atomType) {
                    // Cleared so a track without a media header does not use the previous track's
                    // duration in frame-rate math.
                    this.durationMs = 0;
                }
                else if (1835296868L == this.atomType) {
                    // Media header: keeps the media timescale, converts the duration to
                    // milliseconds and stores the decoded language.
                    this.readVersionAndFlags(src);
                    this.readDate(src);
                    this.readDate(src);
                    this.mediaTimeScale = (int)BinaryReader.readUIntLE(src);
                    final long duration = this.readNumber(src);
                    final int languageCode = BinaryReader.readUShortLE(src);
                    src.read(2);
                    this.metadata.put("language", decodeLanguage(languageCode));
                    this.putString(this.streamKind, "Language", decodeLanguage(languageCode));
                    if (this.mediaTimeScale > 0) {
                        // Worked out in float; e.g. 90000 units at 30000 per second gives 3000 ms.
                        // With a zero timescale durationMs keeps the 0 set at the media container.
                        this.durationMs = (int)(duration / (float)this.mediaTimeScale * 1000.0f);
                    }
                    return;
                }
                else if (1751411826L == this.atomType) {
                    // Inside a metadata container, the handler type is saved as metaHandlerType to
                    // choose the naming scheme for later data values, and the remaining 24 bytes'
                    // worth of payload is skipped.
                    if (1835365473L == this.pendingAtom) {
                        this.readVersionAndFlags(src);
                        BinaryReader.seekRelative(src, 4);
                        this.metaHandlerType = (int)BinaryReader.readUIntLE(src);
                        BinaryReader.seekRelative(src, 4);
                        BinaryReader.seekRelative(src, 4);
                        BinaryReader.seekRelative(src, 4);
                        // 24 bytes covers version and flags, 4 skipped, the 4-byte handler type
                        // and three more 4-byte fields.
                        this.bytesRead = 24L;
                        BinaryReader.seekRelative(src, (int)(this.dataLength - this.bytesRead));
                    }
                    else {
                        this.readVersionAndFlags(src);
                        src.read(4);
                        final int handlerType = (int)BinaryReader.readUIntLE(src);
                        final int trackId = (int)BinaryReader.readUIntLE(src);
                        src.read(4);
                        src.read(4);
                        this.bytesRead = 24L;
                        // The handler name is length-prefixed only when its first byte exactly
                        // fills the rest of the payload; e.g. dataLength 30 with a first byte of 5
                        // gives 24 + 1 + 5 = 30 and reads 5 chars. Otherwise all remaining bytes
                        // are read as the name.
                        if (this.bytesRead < this.dataLength) {
                            final long savedPos = src.getPosition();
                            final int strLen = src.read(1)[0] & 0xFF;
                            src.seek(savedPos);
                            final String name;
                            if (this.bytesRead + 1L + strLen == this.dataLength) {
                                src.read(1);
                                name = BinaryReader.readString(src, strLen);
                                this.bytesRead += strLen;
                            }
                            else {
                                name = BinaryReader.readString(src, (int)(this.dataLength - this.bytesRead));
                                this.bytesRead = this.dataLength;
                            }
                            // Names containing any of these three words are treated as generic and
                            // not stored as the track title.
                            if (name.indexOf("Handler") == -1 && name.indexOf("vide") == -1 && name.indexOf("soun") == -1) {
                                this.metadata.put("title", name);
                                this.putString(this.streamKind, "Title", name);
                            }
                        }
                        // The handler type decides the stream kind for the rest of the track; one
                        // value only sets hasText, and of the two values that select kind 3, only
                        // one records its value as Text_MuxingMode.
                        switch (handlerType) {
                            case 1297106247:
                                this.hasText = true;
                                break;
                            case 1935832172:
                            case 1952807028:
                                this.setStreamKind(3);
                                if (handlerType == 1952807028) {
                                    break;
                                }
                                this.metadata.put("text_muxingMode", String.valueOf(handlerType));
                                this.putString(this.streamKind, "Text_MuxingMode", String.valueOf(handlerType));
                                break;
                            case 1936684398:
                                this.setStreamKind(2);
                                break;
                            case 1937072752:
                                this.setStreamKind(3);
                                break;
                            case 1986618469:
                                this.setStreamKind(1);
                                break;
                        }
                        // Records whether every handler that gave a nonzero id gave the same one.
                        if (trackId != 0) {
                            if (this.sharedTrackId == 0) {
                                this.sharedTrackId = trackId;
                            }
                            else if (this.sharedTrackId != trackId) {
                                this.sharedTrackId = -1;
                            }
                        }
                    }
                    return;
                }
                else if (1835626086L != this.atomType) {
                    if (1936549988L == this.atomType) {
                        // Sets stream kind 2 and moves an already stored BitRate to that kind,
                        // blanking it at kind 0.
                        this.readVersionAndFlags(src);
                        src.read(2);
                        src.read(2);
                        this.setStreamKind(2);
                        final String bitrate = this.getString("BitRate");
                        if (bitrate.length() > 0) {
                            this.putString(2, "BitRate", bitrate);
                            this.putString(0, "BitRate", "");
                        }
                        return;
                    }
                    if (1684631142L != this.atomType) {
                        if (1685218662L == this.atomType) {
                            // Version prefix and a 4-byte count; the entries that follow are
                            // parsed as child atoms because this type is in parseAtoms' list.
                            this.readVersionAndFlags(src);
                            src.read(4);
                            return;
                        }
                        if (1970433056L == this.atomType) {
                            // The whole payload after the version prefix is read and discarded,
                            // and remainingBytes keeps the read length at zero or more.
                            this.readVersionAndFlags(src);
                            this.bytesRead = 4L;
                            src.read(this.remainingBytes());
                            return;
                        }
                        if (1937007212L == this.atomType) {
                            // Raises the inherited buffer limit before this container's children,
                            // the sample tables, are parsed.
                            this.maxBufferSize = 16777216L;
                            return;
                        }
                        if (1937011827L == this.atomType) {
                            this.parseTimeToSample(src);
                            return;
                        }
                        if (1937011578L == this.atomType) {
                            this.parseSampleSize(src);
                            return;
                        }
                        if (1937007471L == this.atomType) {
                            this.skipSampleTable(src);
                            return;
                        }
                        if (1937011555L == this.atomType) {
                            this.parseChunkOffsets(src);
                            return;
                        }
                        if (1937011556L == this.atomType) {
                            // Version prefix and entry count only; parseAtoms then records this
                            // type as pendingAtom, so the next atom is handled as a sample entry
                            // by the branch further down.
                            this.readVersionAndFlags(src);
                            src.read(4);
                            return;
                        }
                        if (1702061171L == this.atomType) {
                            // Only version 0 is handed to the elementary stream reader, and
                            // bytesRead marks the 4 prefix bytes as used.
                            this.readVersionAndFlags(src);
                            this.bytesRead = 4L;
                            if (this.atomVersion <= 0) {
                                this.parseRawData(src);
                            }
                            return;
                        }
                        if (1852663908L == this.atomType) {
                            this.readVersionAndFlags(src);
                            return;
                        }
                        if (1986881636L == this.atomType) {
                            // Sets stream kind 1 and moves an already stored BitRate to it, in the
                            // same way as the sound branch.
                            this.readVersionAndFlags(src);
                            this.setStreamKind(1);
                            final String bitrate = this.getString("BitRate");
                            if (bitrate.length() > 0) {
                                this.putString(1, "BitRate", bitrate);
                                this.putString(0, "BitRate", "");
                            }
                            return;
                        }
                        if (1969517665L == this.atomType) {
                            return;
                        }
                        if (1835365473L == this.atomType) {
                            // After one container type, version 0 makes this atom the handler for
                            // later data values; a nonzero version skips the payload. After
                            // another container the body is seeked past, and in any other context
                            // metaHandlerType is cleared so data values are dropped.
                            if (1969517665L == this.pendingAtom) {
                                this.readVersionAndFlags(src);
                                this.bytesRead = 4L;
                                boolean useUTF8 = false;
                                if (this.atomVersion > 0) {
                                    final long count = this.dataLength - this.bytesRead;
                                    BinaryReader.seekRelative(src, (int)count);
                                }
                                else {
                                    useUTF8 = true;
                                }
                                if (useUTF8) {
                                    this.metaHandlerType = 1835365473;
                                }
                            }
                            else if (1952540531L == this.pendingAtom) {
                                final long pos = src.getPosition();
                                src.seek(pos + this.dataLength);
                            }
                            else {
                                this.metaHandlerType = 0;
                            }
                            // parseAtoms then records this type as pendingAtom because it is in
                            // its list, which is how a following handler atom knows to fill
                            // metaHandlerType.
                            this.pendingAtom = 0L;
                            return;
                        }
                        if (1768715124L == this.atomType) {
                            // An item list inside a metadata container starts position-based
                            // naming from the first entry of keyNames.
                            if (1835365473L == this.pendingAtom) {
                                this.itemIndex = 0;
                            }
                            return;
                        }
                        if (1684108385L != this.atomType) {
                            // The first atom after a sample-description header is a sample entry;
                            // its layout depends on the stream kind set earlier by the handler.
                            if (this.pendingAtom == 1937011556L) {
                                this.pendingAtom = 0L;
                                switch (this.streamKind) {
                                    case 1: {
                                        src.read(4);
                                        src.read(2);
                                        src.read(2);
                                        src.read(2);
                                        src.read(2);
                                        src.read(4);
                                        src.read(4);
                                        src.read(4);
                                        // Coded width and height sit after 24 bytes of fixed
                                        // fields.
                                        final int codecWidth = BinaryReader.readUShortLE(src);
                                        final int codecHeight = BinaryReader.readUShortLE(src);
                                        src.read(4);
                                        src.read(4);
                                        src.read(4);
                                        src.read(2);
                                        // The compressor name is one length byte plus a field
                                        // padded to 31 bytes, so bytesRead reaches 74 for any
                                        // length from 0 to 31, then 78 after the depth and
                                        // color-table id.
                                        final int nameLength = Math.min(BinaryReader.readUByteAlt(src), 31);
                                        src.read(nameLength);
                                        this.bytesRead = 43 + nameLength;
                                        final long namePadding = 31 - nameLength;
                                        this.bytesRead += namePadding;
                                        src.read((int)namePadding);
                                        src.read(2);
                                        final int colorTable = BinaryReader.readUShortLE(src);
                                        this.bytesRead += 4L;
                                        // A color-table id of zero means 32 more bytes follow and
                                        // are skipped, bringing bytesRead to 110.
                                        if (colorTable == 0) {
                                            BinaryReader.seekRelative(src, 32);
                                            this.bytesRead += 32L;
                                        }
                                        String codecId = "";
                                        // The codec id is the sample entry's own four-character
                                        // type taken from fourCc, since atomType may no longer
                                        // hold it.
                                        codecId = codecId + (char)((this.fourCc & ~0xFFFFFFL) >> 24);
                                        codecId = codecId + (char)((this.fourCc & 0xFF0000L) >> 16);
                                        codecId = codecId + (char)((this.fourCc & 0xFF00L) >> 8);
                                        codecId = codecId + (char)((this.fourCc & 0xFFL) >> 0);
                                        if (!codecId.equals("mp4v")) {
                                            this.metadata.put("codec_id", codecId);
                                            this.putString(this.streamKind, "Codec ID", codecId);
                                        }
                                        this.metadata.put("video_codec", codecId);
                                        this.putString(this.streamKind, "Video Codec", codecId);
                                        if (codecId.equals("drms")) {
                                            this.metadata.put("video_encryption", "iTunes");
                                            this.putString(this.streamKind, "Video Encryption", "iTunes");
                                        }
                                        if (codecId.equals("enca")) {
                                            this.metadata.put("video_encryption", "Encrypted");
                                            this.putString(this.streamKind, "Video Encryption", "Encrypted");
                                        }
                                        this.metadata.put("video_width", String.valueOf(codecWidth));
                                        this.metadata.put("video_height", String.valueOf(codecHeight));
                                        this.putLong(this.streamKind, "Video Width", codecWidth);
                                        this.putLong(this.streamKind, "Video Height", codecHeight);
                                        // The display ratio is stored only when it differs from
                                        // the coded ratio; e.g. 720 by 480 with a ratio of 1.5
                                        // stores nothing.
                                        if (this.displayAspectRatio != 0.0 && this.displayAspectRatio != codecWidth / (double)codecHeight) {
                                            this.metadata.put("video display_aspect_ratio", String.valueOf(this.displayAspectRatio));
                                            this.putDouble(this.streamKind, "Video DisplayAspectRatio", this.displayAspectRatio);
                                        }
                                        this.metadata.put("video_rotation", String.valueOf(this.rotation));
                                        this.putDouble(this.streamKind, "Video Rotation", this.rotation);
                                        if (this.rotation != 0.0) {
                                            this.metadata.put("video_rotation_string", String.valueOf(this.rotation) + "\\xB0");
                                            this.putString(this.streamKind, "Video Rotation String", String.valueOf(this.rotation) + "\\xB0");
                                        }
                                        // Peeks at the 4 bytes after a 4-byte size without moving,
                                        // to see whether a nested atom type follows the fixed
                                        // fields.
                                        final long basePos = src.getPosition();
                                        src.seek(basePos + 4L);
                                        final byte[] syncBytes = src.read(4);
                                        final char c0 = (char)(syncBytes[0] & 0xFF);
                                        final char c2 = (char)(syncBytes[1] & 0xFF);
                                        final char c3 = (char)(syncBytes[2] & 0xFF);
                                        final char c4 = (char)(syncBytes[3] & 0xFF);
                                        src.seek(basePos);
                                        // If at least 8 payload bytes remain and all four peeked
                                        // chars fall in 'A' to 'z' or '0' to '9', finish() is
                                        // called; otherwise any remaining bytes go to the
                                        // elementary stream reader.
                                        if (this.bytesRead + 8L <= this.dataLength && ((c0 >= 'A' && c0 <= 'z') || (c0 >= '0' && c0 <= '9')) && ((c2 >= 'A' && c2 <= 'z') || (c2 >= '0' && c2 <= '9')) && ((c3 >= 'A' && c3 <= 'z') || (c3 >= '0' && c3 <= '9')) && ((c4 >= 'A' && c4 <= 'z') || (c4 >= '0' && c4 <= '9'))) {
                                            this.finish();
                                            break;
                                        }
                                        if (this.bytesRead < this.dataLength) {
                                            this.parseRawData(src);
                                            break;
                                        }
                                        break;
                                    }
                                    case 2: {
                                        src.read(4);
                                        src.read(2);
                                        src.read(2);
                                        // The sound description's version field controls how many
                                        // extension bytes follow the 28-byte base.
                                        final int soundVersion = BinaryReader.readUShortLE(src);
                                        src.read(2);
                                        src.read(4);
                                        int channels = BinaryReader.readUShortLE(src);
                                        final int sampleSize = BinaryReader.readUShortLE(src);
                                        BinaryReader.readUShortLE(src);
                                        src.read(2);
                                        // Only the first 16-bit half of the rate field is kept;
                                        // the next 2 bytes are skipped.
                                        int samplingRate = BinaryReader.readUShortLE(src);
                                        src.read(2);
                                        this.bytesRead = 28L;
                                        // Version 1 adds 16 bytes of extension and version 2 or
                                        // higher adds another 16.
                                        if (soundVersion > 0) {
                                            src.read(4);
                                            src.read(4);
                                            src.read(4);
                                            src.read(4);
                                            this.bytesRead += 16L;
                                            if (soundVersion >= 2) {
                                                src.read(4);
                                                src.read(4);
                                                src.read(4);
                                                src.read(4);
                                                this.bytesRead += 16L;
                                            }
                                        }
                                        // One sample-entry type forces 8000 Hz mono, overriding
                                        // what the entry says.
                                        if (this.fourCc == 1935764850L) {
                                            samplingRate = 8000;
                                            channels = 1;
                                        }
                                        String codecId = "";
                                        codecId = codecId + (char)((this.fourCc & ~0xFFFFFFL) >> 24);
                                        codecId = codecId + (char)((this.fourCc & 0xFF0000L) >> 16);
                                        // When the first two chars are "ms", the last two bytes
                                        // are added, not joined, and shown in hex; e.g. 0x00 and
                                        // 0x55 give "55".
                                        if (!codecId.equals("ms")) {
                                            codecId = codecId + (char)((this.fourCc & 0xFF00L) >> 8);
                                            codecId = codecId + (char)((this.fourCc & 0xFFL) >> 0);
                                            if (!codecId.equals("mp4a")) {
                                                this.metadata.put("codec_id", codecId);
                                                this.putString(this.streamKind, "Codec ID", codecId);
                                            }
                                            if (!codecId.equals("raw")) {
                                                this.metadata.put("audio_codec", codecId);
                                                this.putString(this.streamKind, "Audio Codec", codecId);
                                            }
                                            else {
                                                this.metadata.put("audio_codec", "PCM");
                                                this.putString(this.streamKind, "Audio Codec", "PCM");
                                            }
                                            if (codecId.equals("drms")) {
                                                this.metadata.put("audio_encryption", "iTunes");
                                                this.putString(this.streamKind, "Audio Encryption", "iTunes");
                                            }
                                            else if (codecId.equals("enca")) {
                                                this.metadata.put("audio_encryption", "Encrypted");
                                                this.putString(this.streamKind, "Audio Encryption", "Encrypted");
                                            }
                                        }
                                        else {
                                            final long value = ((this.fourCc & 0xFF00L) >> 8) + ((this.fourCc & 0xFFL) >> 0);
                                            codecId = Long.toHexString(value);
                                            this.metadata.put("codec_id", codecId);
                                            this.putString(this.streamKind, "Codec ID", codecId);
                                        }
                                        // For one sample-entry type, the rest of the payload is
                                        // read and discarded.
                                        if (this.fourCc == 1870097761L && this.dataLength - this.bytesRead > 0L) {
                                            src.read((int)(this.dataLength - this.bytesRead));
                                        }
                                        this.metadata.put("audio_channel", String.valueOf(channels) + " channels");
                                        this.putString(this.streamKind, "Audio Channel", String.valueOf(channels));
                                        // A sample size of zero is not stored as the audio
                                        // resolution.
                                        if (sampleSize != 0) {
                                            this.metadata.put("audio_resolution", String.valueOf(sampleSize) + " bits");
                                            this.putLong(this.streamKind, "Audio Resolution", sampleSize);
                                        }
                                        this.metadata.put("audio_sampling_rate", String.valueOf(samplingRate) + " Hz");
                                        this.putLong(this.streamKind, "Audio SamplingRate", samplingRate);
                                        break;
                                    }
                                    default: {
                                        // Other stream kinds skip the whole entry payload.
                                        BinaryReader.seekRelative(src, (int)this.dataLength);
                                        break;
                                    }
                                }
                                // Rewriting atomType to a type in parseAtoms' list stops the seek
                                // to this entry's end, so the entry's nested atoms are parsed next
                                // as children.
                                this.atomType = 1634492672L;
                                return;
                            }
                            // Each item atom inside an item list is also rewritten into a
                            // container type, so its data child is read next with metadataKey
                            // holding the item's type.
                            if (this.pendingAtom == 1768715124L) {
                                this.keyName = "";
                                this.atomType = 1768715128L;
                                return;
                            }
                            if (this.pendingAtom == 1768715128L) {
                                this.keyName = "";
                                this.atomType = 1768715128L;
                                return;
                            }
                        }
                        else {
                            if (this.pendingAtom == 1768715128L) {
                                String keyValue = "";
                                // First 32-bit word of a data atom gives the value type, which
                                // selects the decoding below.
                                final int dataType = (int)BinaryReader.readUIntLE(src);
                                this.bytesRead = 4L;
                                switch (dataType) {
                                    case 0: {
                                        // Type 0 skips a further 4-byte word, then decodes by the
                                        // item's type: a cover flag, a position and total pair, a
                                        // 2-byte value that is dropped, or a binary placeholder.
                                        BinaryReader.readUIntLE(src);
                                        switch ((int)this.metadataKey) {
                                            case 1668249202: {
                                                BinaryReader.seekRelative(src, (int)(this.dataLength - this.bytesRead));
                                                this.metadata.put("general_cover", "Yes");
                                                this.putString(this.streamKind, "General Cover", "Yes");
                                                return;
                                            }
                                            case 1684632427: {
                                                BinaryReader.seekRelative(src, 2);
                                                // Position then total, each 16 bits, after 2 skipped
                                                // bytes; 2 trailing bytes are skipped only if the
                                                // payload still holds them.
                                                final int position = BinaryReader.readUShortLE(src);
                                                final int positionTotal = BinaryReader.readUShortLE(src);
                                                this.bytesRead += 6L;
                                                if (this.bytesRead + 2L <= this.dataLength) {
                                                    BinaryReader.seekRelative(src, 2);
                                                }
                                                this.metadata.put("position", String.valueOf(position));
                                                this.metadata.put("position_total", String.valueOf(positionTotal));
                                                this.putLong(this.streamKind, "Position", position);
                                                this.putLong(this.streamKind, "Position Total", positionTotal);
                                                return;
                                            }
                                            case 1735291493: {
                                                if (this.dataLength - this.bytesRead == 2L) {
                                                    BinaryReader.readUShortLE(src);
                                                    return;
                                                }
                                                BinaryReader.seekRelative(src, (int)(this.dataLength - this.bytesRead));
                                                return;
                                            }
                                            case 1953655662: {
                                                BinaryReader.seekRelative(src, 2);
                                                final int trackPosition = BinaryReader.readUShortLE(src);
                                                final int trackTotal = BinaryReader.readUShortLE(src);
                                                this.bytesRead += 6L;
                                                if (this.bytesRead + 2L <= this.dataLength) {
                                                    BinaryReader.seekRelative(src, 2);
                                                }
                                                this.metadata.put("track_position", String.valueOf(trackPosition));
                                                this.metadata.put("track_position_total", String.valueOf(trackTotal));
                                                this.putLong(this.streamKind, "Track Position", trackPosition);
                                                this.putLong(this.streamKind, "Track Position Total", trackTotal);
                                                return;
                                            }
                                            default: {
                                                BinaryReader.seekRelative(src, (int)this.dataLength);
                                                keyValue = "(Binary)";
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                    case 1: {
                                        // Text values skip a 4-byte word and read the rest of the
                                        // payload as UTF-8.
                                        BinaryReader.readUIntLE(src);
                                        this.bytesRead += 4L;
                                        switch ((int)this.metadataKey) {
                                            case -1453039239: {
                                                keyValue = BinaryReader.readUtf8String(src, this.remainingBytes());
                                                break;
                                            }
                                            default: {
                                                keyValue = BinaryReader.readUtf8String(src, this.remainingBytes());
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                    case 2: {
                                        keyValue = "UTF-16 encoding not yet supported";
                                        break;
                                    }
                                    case 3: {
                                        BinaryReader.readUIntLE(src);
                                        this.bytesRead += 4L;
                                        keyValue = BinaryReader.readUtf8String(src, this.remainingBytes());
                                        break;
                                    }
                                    case 13:
                                    case 14: {
                                        // Both of these types mark a cover for one item type; any
                                        // other item gets the "(Binary)" placeholder.
                                        BinaryReader.readUIntLE(src);
                                        this.bytesRead += 4L;
                                        switch ((int)this.metadataKey) {
                                            case 1668249202: {
                                                BinaryReader.seekRelative(src, (int)this.dataLength);
                                                this.metadata.put("general_cover", "Yes");
                                                this.putString(this.streamKind, "General Cover", "Yes");
                                                return;
                                            }
                                            default: {
                                                keyValue = "(Binary)";
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                    case 21: {
                                        BinaryReader.readUIntLE(src);
                                        this.bytesRead += 4L;
                                        // The integer's width comes from the remaining payload: 1,
                                        // 2, 4 or 8 bytes. The 8-byte value passes through an int
                                        // cast, and any other width gives a placeholder string.
                                        switch (this.remainingBytes()) {
                                            case 1: {
                                                keyValue = String.valueOf(BinaryReader.readUByteAlt(src));
                                                break;
                                            }
                                            case 2: {
                                                keyValue = String.valueOf(BinaryReader.readUShortLE(src));
                                                break;
                                            }
                                            case 4: {
                                                keyValue = String.valueOf((int)BinaryReader.readUIntLE(src));
                                                break;
                                            }
                                            case 8: {
                                                final long longVal = BinaryReader.readULongLE(src);
                                                keyValue = String.valueOf((int)longVal);
                                                break;
                                            }
                                            default: {
                                                keyValue = "Unknown kind of integer value!";
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                    case 22: {
                                        // These two types skip 4 or 8 bytes and store an empty
                                        // value.
                                        BinaryReader.seekRelative(src, 4);
                                        keyValue = "";
                                        break;
                                    }
                                    case 23: {
                                        BinaryReader.seekRelative(src, 8);
                                        keyValue = "";
                                        break;
                                    }
                                    default: {
                                        keyValue = "Unknown kind of value!";
                                        break;
                                    }
                                }
                                // metaHandlerType decides how the value is named: one scheme uses
                                // the item's type, one uses keyNames by position and also stores
                                // under the item's type, one uses the item's type alone, and
                                // anything else, including 0, drops the value.
                                switch (this.metaHandlerType) {
                                    case 1835297138: {
                                        String tag;
                                        // For this one item type, the name comes from keyName
                                        // through mapTagName instead of from the type.
                                        if (this.metadataKey == 757935405L) {
                                            tag = mapTagName(this.keyName);
                                        }
                                        else {
                                            tag = decodeKey(this.metadataKey);
                                        }
                                        if (tag.length() > 0) {
                                            this.metadata.put(tag, keyValue);
                                            this.putString(this.streamKind, tag, keyValue);
                                            return;
                                        }
                                        return;
                                    }
                                    case 1835299937: {
                                        // Names are consumed in order, one per value, and values
                                        // beyond the end of keyNames are not stored under a
                                        // position name.
                                        if (this.itemIndex < this.keyNames.size()) {
                                            final String name = mapTagName((String)this.keyNames.get(this.itemIndex));
                                            if (name.equals("com.apple.quicktime.version")) {
                                                this.version = keyValue;
                                            }
                                            else if (name.equals("com.apple.quicktime.player.version")) {
                                                this.version = keyValue;
                                            }
                                            else if (name.equals("com.apple.quicktime.comment")) {
                                                this.metadata.put("general_comment", keyValue);
                                                this.putString(this.streamKind, "General Comment", keyValue);
                                            }
                                            else if (name.equals("com.apple.quicktime.description")) {
                                                this.metadata.put("general_description", keyValue);
                                                this.putString(this.streamKind, "General Description", keyValue);
                                            }
                                            else if (name.length() > 0) {
                                                this.metadata.put(name, keyValue);
                                                this.putString(this.streamKind, name, keyValue);
                                            }
                                            ++this.itemIndex;
                                        }
                                        break;
                                    }
                                    case 1835365473: {
                                        break;
                                    }
                                    default: {
                                        return;
                                    }
                                }
                                // Reached by the position-based and item-type schemes; a type that
                                // decodes to an empty name is not stored.
                                final String tag = decodeKey(this.metadataKey);
                                if (tag.length() > 0) {
                                    this.metadata.put(tag, keyValue);
                                    this.putString(this.streamKind, tag, keyValue);
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }
    }
}
