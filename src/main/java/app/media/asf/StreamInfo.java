/*
 * Mutable per-stream record whose fields start at defaults, kind Stream_Max and language index -1,
 * with a raw Vector and HashMap collecting entries and attributes.
 */
package app.media.asf;

import java.util.HashMap;
import java.util.Vector;

public final class StreamInfo {

	
	public StreamKind streamKind = StreamKind.Stream_Max;
	public long frameCount = 0; 
	private long baseOffset = 0; 
	public long averageTimePerFrame = 0;
	public long bitrate = 0; 
	public int languageIdIndex = -1; 
	private boolean parsed = false;
	private boolean finished = false; 
	private int counter = 0;	
	private int flags = 0; 
	private long lastOffset = -1;
	public Vector entries = new Vector();
	public HashMap attributes = new HashMap();
	
	
}
