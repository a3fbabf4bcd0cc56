/*
 * Empty class with no fields or methods; only its type exists.
 */
package app.audio.wav.header;

public final class EmptyHeader {
}
