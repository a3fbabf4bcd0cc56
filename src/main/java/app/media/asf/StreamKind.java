/*
 * Stream categories; Stream_Max, the last constant, is StreamInfo's default kind.
 */
package app.media.asf;

public enum StreamKind {

	Stream_General,
	Stream_Video,
	Stream_Audio,
	Stream_Text,
	Stream_Chapters,
	Stream_Image,
	Stream_Menu,
	Stream_Max	
}
