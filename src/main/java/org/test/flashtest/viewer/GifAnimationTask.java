/*
 * Decodes a GIF from a file path and plays it frame by frame on the activity's zoomView.
 * doInBackground decodes with GifDecoder, then loops, choosing each next frame by the decoder's
 * per-frame delay and handing it to onProgressUpdate, which swaps the bitmap on the UI thread.
 * keepRunning is the shared stop flag: stop, onCancelled, onPostExecute and any decode or playback
 * error clear it, and the loop exits at its next check. setFrame must supply a bitmap before
 * execute, because playback reads its size first.
 */
package org.test.flashtest.viewer;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.test.flashtest.viewer.gif.GifDecoder;

final class GifAnimationTask extends AsyncTask {

	private Bitmap frame;
	private Bitmap nextFrame;
	private String path;
	private int resourceId;
	private GifDecoder decoder;
	private int frameIndex;
	/**
	 * Start time of the current frame; each step adds that frame's delay instead of resetting it
	 * to now.
	 */
	private long nextFrameTime;
	private int frameWidth;
	private int frameHeight;
	private int decodeState;// 0: not decoded, 1: no image size, 2: decoded
	/**
	 * 0 before start, 1 while decoding, 2 once playback begins.
	 */
	private int playState = 0;
	private boolean ready;
	/**
	 * Volatile because stop runs on a different thread from the playback loop.
	 */
	private volatile boolean keepRunning = true;
	private ImageViewerActivity activity;

	public GifAnimationTask(ImageViewerActivity activity) {
		this.decodeState = 0;
		this.playState = 0;
		this.ready = false;
		this.activity = activity;
	}

	public void setFrame(Bitmap bmpFrame) {
		this.frame = bmpFrame;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Object result) {
		keepRunning = false;
	}

	@Override
	protected void onCancelled() {
		stop();
		super.onCancelled();
	}

	/**
	 * Runs on the UI thread; the bitmap is not updated after stop, when the frame is unchanged, or
	 * when it is recycled.
	 */
	protected void onProgressUpdate(Object... args) {
		if (!keepRunning)
			return;

		// Nothing changed. No action needed.
		if (frame == nextFrame)
			return;

		frame = nextFrame;

		if (frame != null && !frame.isRecycled())
			activity.zoomView.setImageBitmap(frame);
	}

	private Void playAnimation(String... arrPaths) {
		if (!keepRunning) {
			this.cancel(true);
			return null;
		}

		try {
			resourceId = 0;
			// Only the first path is used.
			path = arrPaths[0];
			decodeState = 0;
			playState = 0;
			ready = true;
			// Throws if setFrame was not called, and the outer catch then stops the task.
			frameWidth = frame.getWidth();
			frameHeight = frame.getHeight();
			decoder = new GifDecoder();
			frameIndex = 0;
			playState = 1;

			InputStream is = openStream();
			decoder.read(is);

			if (!keepRunning) {
				this.cancel(true);
				return null;
			}

			// With a zero width or height nothing is played, and the task returns without
			// cancelling itself.
			if (decoder.width == 0 || decoder.height == 0) {
				decodeState = 1;
			} else {
				decodeState = 2;
			}

			if (decodeState == 2) {

				// First Frame
				nextFrame = decoder.getFrame(0);
				publishProgress();
				nextFrameTime = System.currentTimeMillis();
				playState = 2;

				try {
					while (keepRunning && !isCancelled()) {

						if (!ready) {
							Thread.sleep(500);
						} else {
							long time = System.currentTimeMillis();

							// With 100 ms delays from time 0: at 101 frame 1 shows and
							// nextFrameTime becomes 100, and at 201 frame 2 shows. After a stall,
							// each pass advances one frame until playback catches up.
							if (nextFrameTime + decoder.getDelay(frameIndex) < time) {
								nextFrameTime += decoder.getDelay(frameIndex);

								frameIndex++;
								// Wraps back to frame 0, so playback loops until stopped.
								if (frameIndex >= decoder.getFrameCount()) {
									frameIndex = 0;
								}

								nextFrame = decoder.getFrame(frameIndex);
								if (nextFrame != null)
									publishProgress();
							}
						}
					} // while

				} catch (Exception ex) {
					// Any error during playback stops the task.
					keepRunning = false;
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			keepRunning = false;
		} catch (OutOfMemoryError ex) {
			// An out-of-memory error while decoding or playing stops the task instead of
			// propagating.
			ex.printStackTrace();
			keepRunning = false;
		}

		if (!keepRunning) {
			this.cancel(true);
		}

		return null;
	}

	/**
	 * Prefers the file at path. If that cannot be opened, it falls back to the raw resource when
	 * resourceId is positive, and otherwise returns null.
	 */
	private InputStream openStream() {
		InputStream is = null;
		if (path != null) {
			try {
				is = new FileInputStream(path);
				return is;
			} catch (FileNotFoundException e) {
			}
		}

		if (resourceId > 0)
			is = activity.getResources().openRawResource(resourceId);
		return is;
	}

	public void stop() {
		this.keepRunning = false;

		if (decoder != null) {
			// Also clears the decoder's running flag.
			decoder.running = false;
		}
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		// The cast needs the argument array itself to be a String[], e.g. execute(new String[] {
		// path }).
		return playAnimation((String[]) arg0);
	}
}
