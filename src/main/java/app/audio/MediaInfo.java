/*
 * Adds typed setters to MetaInfo that turn each value into display text with its unit before
 * storing it. Only the duration is also kept as a raw number.
 */
package app.audio;

/**
 * Stream header details: duration in seconds, channels, rate, profile, encoder, bitrate in kbps.
 */
public final class MediaInfo extends MetaInfo {
    private float duration;

    public void setDuration(float seconds) {
        duration = seconds;
        // The cast truncates, so 185.9 seconds is stored as "185 s", while getDuration still
        // returns 185.9.
        put("Duration", (int) seconds + " s");
    }

    public float getDuration() {
        return duration;
    }

    public void setChannels(int channels) {
        put("Channels", channels);
    }

    public void setSampleRate(int rate) {
        put("Sample rate", rate + " Hz");
    }

    public void setProfile(String profile) {
        put("Profile", profile);
    }

    public void setEncoder(String encoder) {
        put("Encoder", encoder);
    }

    public void setBitrate(int kbps) {
        put("Bitrate", kbps + " kbps");
    }
}
