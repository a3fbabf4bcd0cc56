/*
 * Reads the stream properties of an MPC file into a MediaInfo. It finds the MP+ signature either
 * at offset zero or directly after a leading ID3v2 tag, reads the 25 bytes that follow into an
 * MpcStreamHeader, and derives duration, sample rate, a profile label, an encoder label and an
 * average bitrate from them. Two channels are set for every file. The file pointer ends just past
 * the 25 header bytes.
 */
package app.audio.mpc.header;

import app.audio.MediaInfo;
import app.audio.core.BytesUtil;
import app.audio.error.AudioException;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class MpcHeaderParser {
    public static MediaInfo readMediaInfo(RandomAccessFile file) throws AudioException, IOException {
        MediaInfo info = new MediaInfo();
        // An empty file is reported on standard error and rejected before any seek.
        if (file.length() == 0L) {
            System.err.println("Error: File empty");
            throw new AudioException("File is empty");
        }

        // The signature is read from the start regardless of where the pointer was left.
        file.seek(0L);
        byte[] magic = new byte[3];
        file.read(magic);
        String signature = new String(magic);
        if (!signature.equals("MP+") && signature.equals("ID3")) {
            // skip the leading ID3v2 tag, whose size is stored as a synchsafe integer at offset 6
            file.seek(6L);
            // Example: size bytes 00 00 02 01 give (2 << 7) + 1 = 257, plus the 10-byte tag
            // header, so MP+ is expected at offset 267.
            file.seek(((file.read() & 255) << 21) + ((file.read() & 255) << 14) + ((file.read() & 255) << 7)
                    + (file.read() & 255) + 10);
            byte[] tagMagic = new byte[3];
            file.read(tagMagic);
            if (!(new String(tagMagic)).equals("MP+")) {
                throw new AudioException("MP+ Header not found");
            }
        } else if (!signature.equals("MP+")) {
            throw new AudioException("MP+ Header not found");
        }

        // data[0] is the byte right after MP+; only the value 7 is decoded further, any other
        // value keeps just the base profile label and yields -1 for both frame count and sample
        // rate.
        byte[] headerBytes = new byte[25];
        file.read(headerBytes);
        MpcStreamHeader header = new MpcStreamHeader(headerBytes);
        // frame count times 1152 samples per frame
        info.setDuration((float) ((header.data[0] == 7 ? BytesUtil.toInt(header.data, 1, 4) : -1) * 1152.0D / header.getSampleRate()));
        info.setChannels(2);
        info.setSampleRate(header.getSampleRate());
        StringBuffer profile = (new StringBuffer()).append("MPEGplus (MPC)");
        if (header.data[0] == 7) {
            profile.append(" rev.7, Profile:");
            // The profile index is the upper nibble of data[7]; for example 0xA1 gives 0xA0 >> 4 =
            // 10, Standard, while its low two bits select the sample rate in MpcStreamHeader.
            switch ((header.data[7] & 240) >> 4) {
                case 0:
                    profile.append("No profile");
                    break;
                case 1:
                    profile.append("Unstable/Experimental");
                    break;
                case 2:
                    profile.append("Unused");
                    break;
                case 3:
                    profile.append("Unused");
                    break;
                case 4:
                    profile.append("Unused");
                    break;
                case 5:
                    profile.append("Below Telephone (q= 0.0)");
                    break;
                case 6:
                    profile.append("Below Telephone (q= 1.0)");
                    break;
                case 7:
                    profile.append("Telephone (q= 2.0)");
                    break;
                case 8:
                    profile.append("Thumb (q= 3.0)");
                    break;
                case 9:
                    profile.append("Radio (q= 4.0)");
                    break;
                case 10:
                    profile.append("Standard (q= 5.0)");
                    break;
                case 11:
                    profile.append("Xtreme (q= 6.0)");
                    break;
                case 12:
                    profile.append("Insane (q= 7.0)");
                    break;
                case 13:
                    profile.append("BrainDead (q= 8.0)");
                    break;
                case 14:
                    profile.append("Above BrainDead (q= 9.0)");
                    break;
                case 15:
                    profile.append("Above BrainDead (q=10.0)");
                    break;
                default:
                    profile.append("No profile");
                    break;
            }
        }

        info.setProfile(profile.toString());
        // The encoder byte is shown divided by 100, so 116 becomes 1.16 Beta, 115 Alpha and 110
        // Release.
        byte version = header.data[24];
        StringBuffer encoder = (new StringBuffer()).append("Mpc encoder v").append(version / 100.0D).append(" ");
        // The byte is signed, so a stored value above 127 reads negative; a negative odd value
        // gives remainder -1 and no suffix is appended.
        if (version % 10 == 0) {
            encoder.append("Release");
        } else if (version % 2 == 0) {
            encoder.append("Beta");
        } else if (version % 2 == 1) {
            encoder.append("Alpha");
        }

        info.setEncoder(encoder.toString());
        float duration = info.getDuration();
        // Bitrate is in kbit/s from the whole file size. 5,000,000 bytes over 300 s gives
        // 5000*8/300 = 133.
        info.setBitrate((int) (file.length() / 1000L * 8L / duration));
        return info;
    }
}
