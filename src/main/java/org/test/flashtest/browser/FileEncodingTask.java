/*
 * Finds the text encoding of a file on a worker thread for FileBrowserActivity and passes the
 * candidates to the UI thread through the activity's handler. run reads at most 64 KB in 16 KB
 * chunks, checking for pure ASCII before handing non-ASCII data to a CharsetDetector with an
 * EncodingCallback built from this task. A single known charset, or else the detector's probable
 * list sorted without regard to case, goes into activity.encodings. Then the encoding dialog is
 * closed and EncodingPromptTask is posted. Any exception, including a cancel through work(), posts
 * ErrorToastTask with its message instead.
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
final class FileEncodingTask extends WaitingThread {
	// Enclosing instance
	final FileBrowserActivity activity;
	
	/**
	 * Volatile so that a cancel set by work() on another thread is seen by the reading loop.
	 */
	volatile boolean cancelled;
	File file;
	
	String charset;

	public FileEncodingTask(final FileBrowserActivity activity, final File file){
		super();
		this.activity = activity;
		this.cancelled = false;
		this.file = null;
		this.charset = null;
		this.file = file;
	}
	
	@Override
	public final void work(){
		// Only flags the cancel and wakes the thread. The loop throws at its next check, so the
		// user gets the error toast instead of a prompt.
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
			cd.setListener(new EncodingCallback(this));
			InputStream in = context.getContentResolver().openInputStream(Uri.fromFile(file));
			try {
				final byte[] buf = new byte[16384];
				int len;
				// Reading stops as soon as charset becomes non-null, at end of file, when the
				// detector reports it is done, or at the size limit.
				while(charset == null) {
					if(cancelled) throw new Exception("it's cancelled by user.");
					len = in.read(buf);
					if(len == -1) break;	// end of file reached without a result
					// ASCII checking stops after the first chunk that fails it, so the detector
					// never sees earlier all-ASCII chunks.
					if(asciiOnly) asciiOnly = org.test.charset.CharsetDetector.isAscii(buf, len);
					// Once asciiOnly turns false it stays false, and a true result from cd.feed ends
					// reading.
					if(asciiOnly == false) if(cd.feed(buf, len)) break;
					processedSize += len;
					// 64*1024 is 65536 bytes, four full reads of the 16384-byte buffer.
					if(processedSize >= 64*1024) break;	// read at most 64 KB
				}
				cd.finish();
			} finally {
				in.close();
			}

			// This replaces any detected charset. An empty file also gets "ASCII", because no
			// chunk ever cleared the flag.
			if(asciiOnly) charset = "ASCII";
			
			String[] encodings;
			// check probing
			if (charset != null) {
				encodings = new String[] {charset};
			} else {
				encodings = cd.getProbableCharsets();
			}
			// The sort works in place on whichever array was picked, so the prompt lists the names
			// alphabetically without regard to case.
			Arrays.sort(encodings, new CaseInsensitiveComparator(FileEncodingTask.this));
			activity.encodings = encodings;
			// The dialog is closed and the reference dropped before the prompt is posted.
			if(activity.encodingDialog != null){
				activity.encodingDialog.dismiss();
				activity.encodingDialog = null;
			}
	
			activity.handler.post(new EncodingPromptTask(FileEncodingTask.this));
		} catch (Exception e) {
			e.printStackTrace();
			final String msg = e.getMessage();
			activity.handler.post(new ErrorToastTask(this, msg));
		}
	}
}
