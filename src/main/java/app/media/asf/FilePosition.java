/*
 * Mutable holder pairing a long offset with an int size.
 */
package app.media.asf;

public final class FilePosition {

	public long offset;
	public int size;
	
}
