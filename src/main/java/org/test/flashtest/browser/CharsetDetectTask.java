/*
 * Finds the text encoding of a file on a worker thread for SearchActivity and hands the candidates
 * to the UI thread. run reads up to 64 KB in 16 KB chunks. Chunks are only checked for ASCII until
 * one fails the check; from then on they go to a CharsetDetector whose listener is built from this
 * task. The result is either one charset or the detector's probable list, sorted
 * case-insensitively. It is stored in activity.encodings, the reading dialog is closed, and
 * EncodingPickRunnable is posted. Any exception, including a cancel through work(), posts
 * MessageToastRunnable with the exception message instead.
 */
package org.test.flashtest.browser;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

import org.test.flashtest.viewer.text.util.WaitingThread;

/**
 * Computes the encoding of a file
 */
final class CharsetDetectTask extends WaitingThread {
	// Enclosing instance
	final SearchActivity activity;
	
	/**
	 * Volatile because work() sets it from another thread while run checks it before each read.
	 */
	volatile boolean cancelled;
	File file;
	
	String charset;

	public CharsetDetectTask(final SearchActivity activity, final File file){
		super();
		this.activity = activity;
		this.cancelled = false;
		this.file = null;
		this.charset = null;
		this.file = file;
	}
	
	@Override
	public final void work(){
		// Cancelling only sets the flag and wakes the thread. run notices it before its next read
		// and throws, so the error toast path runs with the message "it's cancelled by user."
		cancelled = true;
		wakeUp();
	}
	
	@Override
	public final void run() {
		final Context context = activity.getApplicationContext();
		try {
			int processedSize = 0;
			boolean asciiOnly = true;
			final org.test.charset.CharsetDetector cd = new org.test.charset.CharsetDetector();
			cd.setListener(new SearchEncodingCallback(this));
			InputStream in = context.getContentResolver().openInputStream(Uri.fromFile(file));
			try {
				final byte[] buf = new byte[16384];
				int len;
				// The loop keeps reading while no charset has been set; a charset set during
				// reading ends it at the next check.
				while(charset == null) {
					if(cancelled) throw new Exception("it's cancelled by user.");
					len = in.read(buf);
					if(len == -1) break;	// end of file reached without a result
					// Once a chunk holds a non-ASCII byte, asciiOnly stays false. That chunk and
					// every later one go to the detector, but the earlier all-ASCII chunks are
					// never fed to it.
					if(asciiOnly) asciiOnly = org.test.charset.CharsetDetector.isAscii(buf, len);
					// A true result from cd.feed(buf, len) stops reading early.
					if(asciiOnly == false) if(cd.feed(buf, len)) break;
					processedSize += len;
					// The limit is 65536 bytes, which is four full 16384-byte reads. Shorter reads
					// add up to it more slowly.
					if(processedSize >= 64*1024) break;	// read at most 64 KB
				}
				cd.finish();
			} finally {
				in.close();
			}

			// An all-ASCII result overrides anything else. An empty file never clears asciiOnly,
			// so it also ends up as "ASCII".
			if(asciiOnly) charset = "ASCII";
			
			String[] encodings;
			// check probing
			if (charset != null) {
				// A known charset becomes a single-choice list; otherwise the detector's
				// candidates are offered.
				encodings = new String[] {charset};
			} else {
				encodings = cd.getProbableCharsets();
			}
			Arrays.sort(encodings, new SearchCaseInsensitiveComparator(CharsetDetectTask.this));
			activity.encodings = encodings;
			// The dialog is closed and its reference cleared before the encoding prompt is posted.
			if(activity.readingDialog != null){
				activity.readingDialog.dismiss();
				activity.readingDialog = null;
			}
	
			activity.uiHandler.post(new EncodingPickRunnable(CharsetDetectTask.this));
		} catch (Exception e) {
			e.printStackTrace();
			final String msg = e.getMessage();
			activity.uiHandler.post(new MessageToastRunnable(this, msg));
		}
	}
}
