/*
 * Mutable pair of an integer code and its text label.
 */
package app.media.asf;

public final class NamedValue {

	public int code;
	public String label;
	
}
