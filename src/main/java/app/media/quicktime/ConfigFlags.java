/*
 * Holds data only and has no logic. It is package-private, and each flag starts false and each
 * number starts at 0 until the reader assigns it.
 */
package app.media.quicktime;

/**
 * SLConfigDescriptor settings read by ElementaryStreamReader.
 */
final class ConfigFlags {
    boolean useAccessUnitStart, useAccessUnitEnd, useRandomAccessPoint, randomAccessUnitsOnly, usePadding,
            useTimeStamps, useIdle, hasDuration;
    int timeScale, accessUnitDuration, compositionUnitDuration, startDecodingTimeStamp, startCompositionTimeStamp,
            timeStampResolution, ocrResolution, timeStampLength, ocrLength, accessUnitLength, instantBitrateLength,
            accessUnitSeqNumLength, packetSeqNumLength;
}
