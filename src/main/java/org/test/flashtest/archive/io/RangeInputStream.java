/*
 * Limits reads from a RandomSource to the span from start up to but not including end, and counts
 * its own position rather than asking the source.
 */
package org.test.flashtest.archive.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the bytes of a RandomSource from start up to end.
 */
public final class RangeInputStream extends InputStream {

	private final long start, end;
	private long position;
	private RandomSource source;
	
	public RangeInputStream(RandomSource source, long start, long end) throws IOException 
	{
		this.source = source;
		position = this.start = start;
		this.end = end;
		// The source is positioned only here, so reading or seeking it elsewhere changes what this
		// stream returns.
		source.seekTo(position);
	}
	
	@Override
	public final int read() throws IOException {
		if(position == end)
			return -1;
		else {
			int i = source.read();
			position++;
			return i;
		}
	}
	
	@Override
	public final int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}
	
	@Override
	public final int read(byte[] b, int off, int len) throws IOException {
		int i;
		if(len == 0)
			i = 0;
		else if (position == end)
			i =  -1;
		else {
			// A request is cut down to the bytes left: at position 105 with end 110, asking for 20
			// reads at most 5.
			int nbToRead = (int) Math.min(len, end - position);
			i = source.read(b, off, nbToRead);
			position += i;
		}
		return i;
	}
}
