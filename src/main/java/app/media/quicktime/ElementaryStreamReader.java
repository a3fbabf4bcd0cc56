/*
 * Walks a byte range of tagged descriptors and prints stream type, format, codec and bitrate lines
 * to System.out from some of them. Each descriptor is a one-byte tag followed by a size stored
 * seven bits per byte. parseRange drives the walk: readHeader decodes a tag and size, adds the
 * header bytes to length and leaves the body size in remaining. parseBody then switches on the tag
 * to read or skip body bytes and reports how many it took in consumed. The fields tag, remaining
 * and consumed carry state between the two calls, so each parseBody must follow the readHeader for
 * its descriptor.
 */
package app.media.quicktime;

import app.format.BinaryReader;
import app.format.BitUtil;
import app.format.DataSource;
import app.parse.stream.StreamParser;

import java.io.IOException;

/**
 * The fields end and length come from StreamParser. end is the byte count of the range set by
 * parseRange, and length counts the bytes accounted for so far: headers are added by readHeader
 * and bodies by parseRange.
 */
public final class ElementaryStreamReader extends StreamParser
{
    /**
     * Tag of the descriptor whose header readHeader read last; parseBody switches on it.
     */
    private long tag;
    /**
     * Bytes taken in the current step. readHeader counts the tag byte and size bytes in it, then
     * clears it, and parseBody sets it to the body bytes it read or skipped. parseRange adds that
     * to length and clears it again.
     */
    private long consumed;
    @SuppressWarnings("unused")
    private long lastValue;
    /**
     * Before a header it holds end minus length, the bytes left in the range. After readHeader it
     * holds the body size, which the skipping cases seek past in full.
     */
    private long remaining;
    /**
     * ES_ID, the first two bytes of the body of tag 3.
     */
    private int esId;

    /**
     * First body byte of tag 4. Both switches in that case print format and codec lines from it,
     * and values with no case print nothing.
     */
    private int objectType;
    /**
     * Six bits of the second body byte of tag 4, read with BitUtil.readBits from bit 0. Values 1
     * to 13 name a stream type.
     */
    private int streamType;

    /**
     * Same effect as the inline seek cases: the whole body is passed over and counted, so
     * parseRange moves length to the end of this descriptor.
     */
    private void skipRemaining(DataSource src) throws IOException
    {
        BinaryReader.seekRelative(src, (int) remaining);
        consumed = remaining;
    }

    /**
     * Reads at most 10 descriptors from the current position of src within len bytes, stopping
     * when readHeader returns 0 or length reaches end. Example: len 30 holds a 2-byte header and a
     * tag 3 body of 28 bytes. The first pass adds 2, then 3, and the second pass reads the next
     * header at byte 5, inside that body.
     */
    public final void parseRange(long len, DataSource src) throws IOException
    {
        end = len;
        length = 0;
        remaining = end;

        // The cap counts every header read, nested ones included, so a range with more than 10
        // descriptors is cut short even if bytes are left.
        for (int i = 0; i < 10 && length < end; ++i)
        {
            // Zero means no descriptor: either the range is used up or the tag byte is 0. A
            // nonzero tag is always followed by parseBody.
            if (readHeader(src) == 0)
                return;

            // parseBody works from remaining and consumed as readHeader left them, with src
            // positioned at the first body byte, so nothing else may read src in between.
            parseBody(src);
            // The header bytes were already added to length in readHeader, so only the body bytes
            // are added here. Both counters are reset so the next header starts clean.
            length += consumed;
            remaining = 0;
            consumed = 0;
        }
    }

    @Override
    public final long readHeader(DataSource src) throws IOException
    {
        // Guard for a range already consumed, for example after a skipped body that ended exactly
        // at end.
        if (length >= end)
            return 0;

        remaining = end - length;
        if (remaining == 0)
            return 0;

        // A zero tag byte ends the walk, and parseRange returns on it without calling parseBody.
        int tag = BinaryReader.readUByteAlt(src);
        if (tag == 0)
            return 0;

        long size = 0;
        // Counts the tag byte; each size byte read below adds one more.
        consumed = 1;

        // Size is stored 7 bits per byte; the high bit marks a following byte
        int ch;
        do
        {
            ch = BinaryReader.readUByteAlt(src);
            // Groups arrive most significant first. Example: bytes 0x81 0x10 give size 1, then (1
            // << 7) | 0x10 = 144, and consumed ends at 3.
            size = (size << 7) | (ch & 0x7F);
            ++consumed;
        } while ((ch & 0x80) != 0);

        // Header bytes go into length here, so parseRange adds only the body bytes afterwards.
        length += consumed;
        // Keeps the body inside the range. Example: with 20 bytes left, a 3-byte header and a
        // stated size of 30 give 33 >= 20, so size becomes 17.
        if (consumed + size >= remaining)
            size = remaining - consumed;

        // From here remaining is the body size and consumed counts body bytes, the values
        // parseBody works from.
        remaining = size;
        consumed = 0;
        this.tag = tag;
        this.lastValue = tag;

        return (long) tag;
    }

    /**
     * Reads or skips the body of the descriptor found by readHeader and sets consumed to the
     * number of bytes it took. When a case takes fewer bytes than the body holds, the next
     * readHeader reads the rest of the body as more tag/size headers.
     */
    @Override
    public final void parseBody(DataSource src) throws IOException
    {
        // Most descriptor bodies are skipped; only a few are read
        switch ((int)tag)
        {
        // Each seek case passes over the full body and sets consumed to remaining, so nothing
        // inside the body is read as another header.
        case 0:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        case 1:
            skipRemaining(src);
            break;
        // Tag 2 takes no bytes. consumed stays 0 as readHeader left it, so the first body byte is
        // read next as a tag.
        case 2:
            break;
        // Only the fixed leading fields are read. The rest of the body is left for readHeader, so
        // the descriptors it holds are read next.
        case 3:
            {
                esId = BinaryReader.readUShortLE(src);

                // One flag byte follows ES_ID.
                byte[] buf = src.read(1);
                BitUtil.bitAt(buf[0], 0);
                BitUtil.bitAt(buf[0], 1);
                // Of the three flag bits tested, only bit 2 changes what is read: when it is 1,
                // two more bytes are skipped.
                boolean hasOcrStream = BitUtil.bitAt(buf[0], 2) == 1;

                // Two bytes of ES_ID plus one flag byte.
                consumed = 3;
                // Example: a body of 20 bytes with bit 2 set gives consumed 5, so the next header
                // is read at byte 5 of that body.
                if (hasOcrStream)
                {
                    BinaryReader.seekRelative(src, 2);
                    consumed += 2;
                }
            }
            break;
        case 4:
            {
                // The fixed fields take 13 bytes: 1 for objectType, 1 holding the stream type
                // bits, 3 for buffer size, 4 for the maximum bitrate and 4 for the average
                // bitrate.
                objectType = BinaryReader.readUByteAlt(src);
                streamType = BitUtil.readBits(src.read(1), 0, 6);
                // Left empty for stream types outside 1 to 13, so the printed line then ends after
                // the equals sign.
                String stType = "";
                switch(streamType)
                {
                    case 1:
                            stType = "ObjectDescriptorStream";
                            break;
                    case 2:
                            stType = "ClockReferenceStream";
                            break;
                    case 3:
                            stType = "SceneDescriptionStream";
                            break;
                    case 4:
                            stType = "VisualStream";
                            break;
                    case 5:
                            stType = "AudioStream";
                            break;
                    case 6:
                            stType = "MPEG7Stream";
                            break;
                    case 7:
                            stType = "IPMPStream";
                            break;
                    case 8:
                            stType = "ObjectContentInfoStream";
                            break;
                    case 9:
                            stType = "MPEGJStream";
                            break;
                    case 10:
                            stType = "Interaction Stream";
                            break;
                    case 11:
                            stType = "IPMPToolStream";
                            break;
                    case 12:
                            stType = "FontDataStream";
                            break;
                    case 13:
                            stType = "StreamingText";
                            break;
                }
                // Printed once per tag 4 descriptor, before the bitrate fields are read.
                System.out.println("Stream Type= " + stType);

                // Buffer size is three bytes, read little-endian.
                int bufferSize = BinaryReader.readU24LE(src);
                int maxBitrate = (int) BinaryReader.readUIntLE(src);
                int avgBitrate = (int) BinaryReader.readUIntLE(src);

                // Prints format lines. Some values also print a profile, version, sampling rate or
                // channel count.
                switch (objectType)
                {
                    case 8:
                        System.out.println("Text_Format= Streaming Text");
                        break;
                    case 32:
                        System.out.println("Video_Format= MPEG-4 Visual");
                        break;
                    case 33:
                        System.out.println("Video_Format= AVC");
                        break;
                    case 64:
                        System.out.println("Audio_Format= AAC");
                        break;
                    case 96:
                        System.out.println("Video_Format= MPEG Video");
                        System.out.println("Video_Format_Profile= Simple");
                        System.out.println("Video_Format_Version= Version 2");
                        break;
                    case 97:
                        System.out.println("Video_Format= MPEG Video");
                        System.out.println("Video_Format_Profile= Main");
                        System.out.println("Video_Format_Version= Version 2");
                        break;
                    case 98:
                        System.out.println("Video_Format= MPEG Video");
                        System.out.println("Video_Format_Profile= SNR");
                        System.out.println("Video_Format_Version= Version 2");
                        break;
                    case 99:
                        System.out.println("Video_Format= MPEG Video");
                        System.out.println("Video_Format_Profile= Spatial");
                        System.out.println("Video_Format_Version= Version 2");
                        break;
                    case 100:
                        System.out.println("Video_Format= MPEG Video");
                        System.out.println("Video_Format_Profile= High");
                        System.out.println("Video_Format_Version= Version 2");
                        break;
                    case 101:
                        System.out.println("Video_Format= MPEG Video");
                        System.out.println("Video_Format_Profile= 4:2:2");
                        System.out.println("Video_Format_Version= Version 2");
                        break;
                    case 102:
                        System.out.println("Audio_Format= AAC");
                        System.out.println("Audio_Format_Profile= Main");
                        break;
                    case 103:
                        System.out.println("Audio_Format= AAC");
                        System.out.println("Audio_Format_Profile= LC");
                        break;
                    case 104:
                        System.out.println("Audio_Format= AAC");
                        System.out.println("Audio_Format_Profile= SSR");
                        break;
                    case 105:
                        System.out.println("Audio_Format= MPEG Audio");
                        System.out.println("Audio_Format_Version= Version 2");
                        System.out.println("Audio_Format_Profile= Layer 3");
                        break;
                    case 106:
                        System.out.println("Video_Format= MPEG Video");
                        System.out.println("Video_Format_Version= Version 1");
                        break;
                    case 107:
                        System.out.println("Audio_Format= MPEG Audio");
                        System.out.println("Audio_Format_Version= Version 1");
                        break;
                    case 108:
                        System.out.println("Video_Format= M-JPEG");
                        break;
                    case 109:
                        System.out.println("Video_Format= PNG");
                        break;
                    case 110:
                        System.out.println("Video_Format= MPEG Video");
                        break;
                    case 160:
                        System.out.println("Audio_Format= EVRC");
                        System.out.println("Audio_SamplingRate= 8000");
                        System.out.println("Audio_Channel_s_= 1");
                        break;
                    case 161:
                        System.out.println("Audio_Format= SMV");
                        System.out.println("Audio_SamplingRate= 8000");
                        System.out.println("Audio_Channel_s_= 1");
                        break;
                    case 162:
                        System.out.println("Format= 3GPP2");
                        break;
                    case 163:
                        System.out.println("Video_Format= VC-1");
                        break;
                    case 164:
                        System.out.println("Video_Format= Dirac");
                        break;
                    case 165:
                        System.out.println("Audio_Format= AC-3");
                        break;
                    case 166:
                        System.out.println("Audio_Format= E-AC-3");
                        break;
                    case 169:
                        System.out.println("Audio_Format= DTS");
                        break;
                    case 170:
                        System.out.println("Audio_Format= DTS");
                        System.out.println("Audio_Format_Profile= HRA");
                        break;
                    case 171:
                        System.out.println("Audio_Format= DTS");
                        System.out.println("Audio_Format_Profile= MA");
                        break;
                    case 209:
                        System.out.println("Audio_Format= EVRC");
                        System.out.println("Audio_SamplingRate= 8000");
                        System.out.println("Audio_Channel_s_= 1");
                        break;
                    case 211:
                        System.out.println("Audio_Format= AC-3");
                        break;
                    case 212:
                        System.out.println("Audio_Format= DTS");
                        break;
                    case 221:
                        System.out.println("Audio_Format= Ogg");
                        break;
                    case 222:
                        System.out.println("Audio_Format= Ogg");
                        break;
                    case 225:
                        System.out.println("Audio_Format= QCELP");
                        System.out.println("Audio_SamplingRate= 8000");
                        System.out.println("Audio_Channel_s_= 1");
                        break;
                }
                // codec name for the object type indication
                switch (objectType)
                {
                case 32:
                    System.out.println("Video_Codec= MPEG-4V");
                    break;
                case 33:
                    System.out.println("Video_Codec= H264");
                    break;
                case 64:
                    System.out.println("Audio_Codec= AAC");
                    break;
                // Values 96 to 101 share one codec line, though the first switch printed a
                // different profile for each.
                case 96:
                case 97:
                case 98:
                case 99:
                case 100:
                case 101:
                    System.out.println("Video_Codec= MPEG-2V");
                    break;
                case 102:
                case 103:
                case 104:
                    System.out.println("Audio_Codec= AAC");
                    break;
                case 105:
                    System.out.println("Audio_Codec= MPEG-2A L3");
                    break;
                case 106:
                    System.out.println("Video_Codec= MPEG-1V");
                    break;
                case 107:
                    System.out.println("Audio_Codec= MPEG-1A");
                    break;
                case 108:
                    System.out.println("Video_Codec= M-JPEG");
                    break;
                case 109:
                    System.out.println("Video_Codec= PNG");
                    break;
                case 110:
                    System.out.println("Video_Codec= MPEG-4V");
                    break;
                case 160:
                    System.out.println("Audio_Codec= EVRC");
                    break;
                case 161:
                    System.out.println("Audio_Codec= SMV");
                    break;
                case 162:
                    System.out.println("Video_Codec= MPEG-4V");
                    break;
                case 163:
                    System.out.println("Video_Codec= VC-1");
                    break;
                case 164:
                    System.out.println("Video_Codec= Dirac");
                    break;
                case 165:
                    System.out.println("Audio_Codec= AC3");
                    break;
                case 166:
                    System.out.println("Audio_Codec= AC3+");
                    break;
                case 169:
                    System.out.println("Audio_Codec= DTS");
                    break;
                case 170:
                case 171:
                    System.out.println("Audio_Codec= DTS-HD");
                    break;
                case 209:
                    System.out.println("Audio_Codec= EVRC");
                    break;
                case 211:
                    System.out.println("Audio_Codec= AC3");
                    break;
                case 212:
                    System.out.println("Audio_Codec= DTS");
                    break;
                case 221:
                    System.out.println("Format= Ogg");
                    break;
                case 222:
                    System.out.println("Format= Ogg");
                    break;
                case 225:
                    System.out.println("Audio_Codec= QCELP");
                    break;
                }

                // Bitrate lines need a positive average; a zero average prints none.
                if (avgBitrate > 0)
                {
                    // Skipped only when buffer size, maximum and average are all 4096; any one
                    // differing prints the lines. Example: 4096, 4096 and 8000 prints them.
                    if (bufferSize != avgBitrate || bufferSize != maxBitrate || bufferSize != 4096)
                    {
                        System.out.println("BitRate_Nominal= " + avgBitrate + "bps");
                        // CBR allows the maximum to exceed the average by up to 0.5 percent.
                        // Example: an average of 128000 gives a limit of 128640, so a maximum of
                        // 128500 is CBR. A maximum of 130000 is VBR and is printed.
                        if (maxBitrate <= avgBitrate * 1.005)
                        {
                            System.out.println("BitRate_Mode= CBR");
                        } else {
                            System.out.println("BitRate_Mode= VBR");
                            System.out.println("BitRate_Maximum= " + maxBitrate);
                        }
                    }
                }

                // Only the 13 fixed bytes are counted; any further bytes of this body are read
                // next as headers.
                consumed = 13;
            }
            break;
        case 5:
            // Tag 5 reads its whole body into a byte array and counts all of it, so no header is
            // looked for inside.
            consumed = remaining;
            src.read((int) consumed);
            break;
        case 6:
            {
                // The byte is counted at once. Value 0 reads the flags and lengths from the body;
                // 1, 2 and any other value set them to fixed values.
                int predef = BinaryReader.readUByteAlt(src);
                consumed = 1;

                ConfigFlags data = new ConfigFlags();
                switch (predef)
                {
                case 0:
                    {
                        // Value 0 reads 15 more bytes, so consumed becomes 16. They are one flag
                        // byte with a flag per bit 0 to 7, two 4-byte resolutions, four 1-byte
                        // lengths and two bytes of packed lengths.
                        byte[] buf = src.read(1);
                        data.useAccessUnitStart = BitUtil.bitAt(buf[0], 0) == 1;
                        data.useAccessUnitEnd = BitUtil.bitAt(buf[0], 1) == 1;
                        data.useRandomAccessPoint = BitUtil.bitAt(buf[0], 2) == 1;
                        data.randomAccessUnitsOnly = BitUtil.bitAt(buf[0], 3) == 1;
                        data.usePadding = BitUtil.bitAt(buf[0], 4) == 1;
                        data.useTimeStamps = BitUtil.bitAt(buf[0], 5) == 1;
                        data.useIdle = BitUtil.bitAt(buf[0], 6) == 1;
                        data.hasDuration = BitUtil.bitAt(buf[0], 7) == 1;
                        data.timeStampResolution = (int) BinaryReader.readUIntLE(src);
                        data.ocrResolution = (int) BinaryReader.readUIntLE(src);
                        data.timeStampLength = BinaryReader.readUByteAlt(src);
                        data.ocrLength = BinaryReader.readUByteAlt(src);
                        data.accessUnitLength = BinaryReader.readUByteAlt(src);
                        data.instantBitrateLength = BinaryReader.readUByteAlt(src);
                        // The two bytes hold three packed fields of 4, 5 and 5 bits, starting at
                        // bits 0, 4 and 9.
                        buf = src.read(2);
                        data.instantBitrateLength = BitUtil.readBits(buf, 0, 4);
                        data.accessUnitSeqNumLength = BitUtil.readBits(buf, 4, 5);
                        data.packetSeqNumLength = BitUtil.readBits(buf, 9, 5);

                        consumed += 15;
                    }
                    break;
                // Value 1 fixes a resolution of 1000 and a 32-bit time stamp length, with every
                // flag off. Because useTimeStamps is false, two trailing bytes are read below.
                case 1:
                    data.useAccessUnitStart = false;
                    data.useAccessUnitEnd = false;
                    data.useRandomAccessPoint = false;
                    data.randomAccessUnitsOnly = false;
                    data.usePadding = false;
                    data.useTimeStamps = false;
                    data.useIdle = false;
                    data.hasDuration = false;

                    data.timeStampResolution = 1000;
                    data.ocrResolution = 0;
                    data.timeStampLength = 32;
                    data.ocrLength = 0;
                    data.accessUnitLength = 0;
                    data.instantBitrateLength = 0;
                    data.accessUnitSeqNumLength = 0;
                    data.packetSeqNumLength = 0;
                    data.timeScale = 0;
                    data.accessUnitDuration = 0;
                    data.compositionUnitDuration = 0;
                    data.startDecodingTimeStamp = 0;
                    data.startCompositionTimeStamp = 0;
                    break;
                // Value 2 differs from 1 by turning useTimeStamps on and leaving the resolution at
                // 0. No trailing bytes are read, so consumed stays 1.
                case 2:
                    data.useAccessUnitStart = false;
                    data.useAccessUnitEnd = false;
                    data.useRandomAccessPoint = false;
                    data.randomAccessUnitsOnly = false;
                    data.usePadding = false;
                    data.useTimeStamps = true;
                    data.useIdle = false;
                    data.hasDuration = false;

                    data.timeStampResolution = 0;
                    data.ocrResolution = 0;
                    data.timeStampLength = 32;
                    data.ocrLength = 0;
                    data.accessUnitLength = 0;
                    data.instantBitrateLength = 0;
                    data.accessUnitSeqNumLength = 0;
                    data.packetSeqNumLength = 0;
                    data.timeScale = 0;
                    data.accessUnitDuration = 0;
                    data.compositionUnitDuration = 0;
                    data.startDecodingTimeStamp = 0;
                    data.startCompositionTimeStamp = 0;
                    break;
                // Any other value clears every flag and length. Only the two trailing bytes
                // follow, giving consumed 3.
                default:
                    data.useAccessUnitStart = false;
                    data.useAccessUnitEnd = false;
                    data.useRandomAccessPoint = false;
                    data.randomAccessUnitsOnly = false;
                    data.usePadding = false;
                    data.useTimeStamps = false;
                    data.useIdle = false;
                    data.hasDuration = false;

                    data.timeStampResolution = 0;
                    data.ocrResolution = 0;
                    data.timeStampLength = 0;
                    data.ocrLength = 0;
                    data.accessUnitLength = 0;
                    data.instantBitrateLength = 0;
                    data.accessUnitSeqNumLength = 0;
                    data.packetSeqNumLength = 0;
                    data.timeScale = 0;
                    data.accessUnitDuration = 0;
                    data.compositionUnitDuration = 0;
                    data.startDecodingTimeStamp = 0;
                    data.startCompositionTimeStamp = 0;
                }

                // A four-byte time scale, plus two-byte access unit and composition durations.
                if (data.hasDuration)
                {
                    data.timeScale = (int) BinaryReader.readUIntLE(src);
                    data.accessUnitDuration = BinaryReader.readUShortLE(src);
                    data.compositionUnitDuration = BinaryReader.readUShortLE(src);

                    // Example: value 0 with hasDuration and useTimeStamps both set gives 1 + 15 +
                    // 8 = 24 bytes.
                    consumed += 8;
                }

                // With time stamps off, two more bytes are read. Value 1 then gives consumed 3,
                // and value 0 with hasDuration set and useTimeStamps off gives 26.
                if (!data.useTimeStamps)
                {
                    src.read(2);
                    consumed += 2;
                }
            }
            break;
        // Tags 7 to 13 pass over their whole body.
        case 7:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        case 8:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        case 9:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        case 10:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        case 11:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        case 12:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        case 13:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        // Tag 14 takes exactly 4 bytes and tag 15 exactly 2, whatever the stated size; a longer
        // body continues as headers.
        case 14:
            src.read(4);
            consumed = 4;
            break;
        case 15:
            src.read(2);
            consumed = 2;
            break;
        // Like tag 2, tag 16 takes nothing, so its body is read as headers.
        case 16:
            break;
        // Tag 17 skips through skipRemaining, as tag 1 does.
        case 17:
            skipRemaining(src);
            break;
        case 18:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        case 19:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        case 20:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        // Tags 18 to 20, 64 to 76 and 96 to 105 all pass over the whole body, the same as the
        // default.
        case 64:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        case 65:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        case 66:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        case 67:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        case 68:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        case 69:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        case 70:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        case 71:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        case 72:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        case 73:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        case 74:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        case 75:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        case 76:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        case 96:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        case 97:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        case 98:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        case 99:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        case 100:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        case 101:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        case 102:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        case 103:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        case 104:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        case 105:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        // Any tag not listed is skipped by its stated size, so an unknown nonzero tag never ends
        // the walk. Only a zero tag, the end of the range or the 10-step cap do.
        default:
            BinaryReader.seekRelative(src, (int) remaining);
            consumed = remaining;
            break;
        }
    }
}
