package app;

/**
 * Formats a number as plain digits, optionally followed by a space and its unit.
 */
public final class DurationFormatter {
    public static String format(long value) {
        return String.valueOf(value);
    }

    public static String format(long value, String unit) {
        return value + " " + unit;
    }
}
