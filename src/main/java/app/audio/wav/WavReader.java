/*
 * AudioFileBase subtype that adds no fields or behaviour of its own.
 */
package app.audio.wav;

import app.audio.core.AudioFileBase;

public final class WavReader extends AudioFileBase {}
