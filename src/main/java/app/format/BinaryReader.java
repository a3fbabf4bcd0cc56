package app.format;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class BinaryReader {

    public static int readUByte(DataSource dataSource) throws IOException {
        return dataSource.read(1)[0] & 0xff;
    }

    public static int readUByteAlt(DataSource dataSource) throws IOException {
        return readUByte(dataSource);
    }

    public static int readUShortBE(DataSource dataSource) throws IOException {
        byte[] bytes = dataSource.read(2);
        return (int) bytesToLong(bytes, true);
    }

    public static int readU24BE(DataSource dataSource) throws IOException {
        byte[] bytes = dataSource.read(3);
        return (int) bytesToLong(bytes, true);
    }

    public static long readUIntBE(DataSource dataSource) throws IOException {
        byte[] bytes = dataSource.read(4);
        return bytesToLong(bytes, true);
    }

    public static long readULongBE(DataSource dataSource) throws IOException {
        byte[] bytes = dataSource.read(8);
        return bytesToLong(bytes, true);
    }

    // The *LE names used by the MP4 parsers read big-endian too, as QuickTime atoms are big-endian.
    public static int readUShortLE(DataSource dataSource) throws IOException { return readUShortBE(dataSource); }
    public static int readU24LE(DataSource dataSource) throws IOException { return readU24BE(dataSource); }
    public static long readUIntLE(DataSource dataSource) throws IOException { return readUIntBE(dataSource); }
    public static long readULongLE(DataSource dataSource) throws IOException { return readULongBE(dataSource); }

    public static int readUShort(DataSource dataSource) throws IOException {
        byte[] bytes = dataSource.read(2);
        return (int) bytesToLong(bytes, false);
    }

    public static long readUInt(DataSource dataSource) throws IOException {
        byte[] bytes = dataSource.read(4);
        return bytesToLong(bytes, false);
    }

    public static long readULong(DataSource dataSource) throws IOException {
        byte[] bytes = dataSource.read(8);
        return bytesToLong(bytes, false);
    }

    public static int readUIntAt(DataSource dataSource, long position) throws IOException {
        long currentPosition = dataSource.getPosition();
        dataSource.seek(position);
        int value = (int) bytesToLong(dataSource.read(4), false);
        dataSource.seek(currentPosition);
        return value;
    }

    public static int readIntAt(DataSource dataSource, long position) throws IOException {
        long currentPosition = dataSource.getPosition();
        dataSource.seek(position);
        int value = (int) bytesToLong(dataSource.read(4), true);
        dataSource.seek(currentPosition);
        return value;
    }

    // Signed fixed-point value: the first integerBits bits hold the integer part, the rest the fraction.
    public static float readFixedPoint(DataSource dataSource, int integerBits) throws IOException {
        byte[] bytes = dataSource.read(4);
        int integerPart = BitUtil.readBits(bytes, 0, integerBits);
        int fracPart = BitUtil.readBits(bytes, integerBits, 32 - integerBits);
        if (integerPart >= (1 << integerBits) / 2) {
            integerPart -= 1 << integerBits;
        }
        return (float) fracPart / (1 << (32 - integerBits)) + integerPart;
    }

    public static void seekRelative(DataSource dataSource, int offset) throws IOException {
        dataSource.seek(dataSource.getPosition() + offset);
    }

    public static void skipShort(DataSource dataSource) throws IOException {
        long position = dataSource.getPosition();
        dataSource.seek(position + 2);
    }

    public static void skipInt(DataSource dataSource) throws IOException {
        long position = dataSource.getPosition();
        dataSource.seek(position + 4);
    }

    public static String readString(DataSource dataSource, int length) throws IOException {
        if (length == 0) {
            return "";
        }
        byte[] bytes = dataSource.read(length);
        return new String(bytes);
    }

    public static String readUtf8String(DataSource dataSource, int length) throws IOException {
        return length == 0 ? "" : trimAtNull(new String(dataSource.read(length), "UTF-8"));
    }

    public static String readUtf16String(DataSource dataSource, int length) throws IOException {
        return length == 0 ? "" : trimAtNull(new String(dataSource.read(length), "UTF-16LE"));
    }

    private static String trimAtNull(String input) {
        int nullIndex = input.indexOf('\u0000');
        return nullIndex != -1 ? input.substring(0, nullIndex).trim() : input;
    }

    public static long bytesToLongLE(byte[] bytes, int length) {
        long result = 0;
        for (int i = length - 1; i >= 0; i--) {
            result = (result << 8) | (bytes[i] & 0xff);
        }
        return result;
    }

    public static long bytesToLong(byte[] bytes, boolean bigEndian) {
        if (bigEndian) {
            long result = 0;
            for (int i = 0; i < bytes.length; i++) {
                result = (result << 8) | (bytes[i] & 0xff);
            }
            return result;
        }
        return bytesToLongLE(bytes, bytes.length);
    }

    public static String formatDate(long timestamp) {
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        Date date = new Date(timestamp);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        dateFormat.setTimeZone(timeZone);
        return dateFormat.format(date);
    }

    // Converts seconds since 1904-01-01 to a UTC date string.
    public static String macDateToString(long value) {
        return (value > 2082844800 && value < 6377812096L)
                ? formatDate((value - 2082844800L) * 1000)
                : "";
    }

    public static long fourCC(String fourChars) {
        return ((((long) fourChars.charAt(0)) << 8 | fourChars.charAt(1)) << 8
                | fourChars.charAt(2)) << 8 | fourChars.charAt(3);
    }
}
