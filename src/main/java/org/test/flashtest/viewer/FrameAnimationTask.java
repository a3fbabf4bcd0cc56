/*
 * Plays an animated GIF on a background thread. It decodes the file named by the first argument
 * with GifDecoder, then loops, advancing frameIndex whenever the current frame's delay has passed
 * and publishing each new frame. onProgressUpdate puts that frame into the activity's picture at
 * currentSlot on the UI thread, and the bitmap passed to the constructor stays shown until the
 * first frame replaces it. stop() clears running and deactivates the decoder, and the loop,
 * onCancelled and onPostExecute all turn on that flag.
 */
package org.test.flashtest.viewer;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.test.flashtest.viewer.gif.GifDecoder;

final class FrameAnimationTask extends AsyncTask {

    private Bitmap currentFrame;
    private Bitmap nextFrame;
    private int state;
    private int loadState;
    private int resourceId;
    private String filePath;

    private int frameWidth;
    private int frameHeight;
    private GifDecoder frameSet;
    private boolean playing;
    private int frameIndex;
    private long lastFrameTime;

    /**
     * Volatile because stop() runs on another thread, such as the UI thread through onCancelled,
     * while the playback loop reads it.
     */
    private volatile boolean running = true;

    private AniImageViewerActivity activity;

    FrameAnimationTask(AniImageViewerActivity activity, Bitmap frame) {
        this.activity = activity;
        this.currentFrame = frame;
    }

    private Void playAnimation(String... args) {
        if (!running) {
            this.cancel(true);
            return null;
        }

        try {
            resourceId = 0;
            filePath = args[0];

            state = 0;
            loadState = 0;
            playing = true;
            // A null starting frame throws here, and the outer catch then ends the task with
            // running cleared.
            frameWidth = currentFrame.getWidth();
            frameHeight = currentFrame.getHeight();
            frameSet = new GifDecoder();
            frameIndex = 0;
            loadState = 1;
            frameSet.read(openSource());
            if (running) {
                // A zero width or height from the decoder counts as a failed read: state becomes 1
                // and nothing is played.
                if (frameSet.width != 0 && frameSet.height != 0) {
                    state = 2;
                } else {
                    state = 1;
                }
                if (state == 2) {
                    nextFrame = frameSet.getFrame(0);
                    this.publishProgress();
                    lastFrameTime = System.currentTimeMillis();
                    loadState = 2;

                    try {
                        while (running) {
                            if (playing) {
                                long millis = System.currentTimeMillis();
                                // The loop checks the clock without sleeping while playing. Adding
                                // the delay to lastFrameTime instead of resetting it to now keeps
                                // timing from drifting: with 100 ms delays and a check at 105 ms,
                                // the next frame is due at 200, not 205.
                                if ((lastFrameTime + frameSet
                                        .getDelay(frameIndex)) < millis) {
                                    lastFrameTime += frameSet
                                            .getDelay(frameIndex);
                                    frameIndex++;
                                    if (frameIndex >= frameSet.getFrameCount()) {
                                        frameIndex = 0;
                                    }

                                    nextFrame = frameSet.getFrame(frameIndex);
                                    if (nextFrame != null) {
                                        this.publishProgress();
                                    }
                                }
                            } else {
                                Thread.sleep(500);
                            }
                        }
                    } catch (Exception e) {
                        running = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            running = false;
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
            running = false;
        }

        if (!running) {
            this.cancel(true);
            return null;

        }
        return null;
    }

    /**
     * Prefers filePath. If that file can't be opened, it tries the raw resource when resourceId is
     * positive; otherwise it returns null, which goes straight to GifDecoder.read.
     */
    private InputStream openSource() {
        if (filePath != null) {
            try {
                return new FileInputStream(filePath);
            } catch (FileNotFoundException e) {
            }
        }
        if (resourceId > 0) {
            return activity.getResources().openRawResource(resourceId);
        }
        return null;
    }

    public final void stop() {
        running = false;
        if (frameSet != null) {
            frameSet.active = false;
        }
    }

    @Override
    protected final Object doInBackground(Object... args) {
        return playAnimation((java.lang.String[]) args);
    }

    @Override
    protected final void onCancelled() {
        stop();
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(Object res) {
        running = false;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
        // Skips a publish whose frame is the very object already shown, and never hands a recycled
        // bitmap to the view.
        if (running && currentFrame != nextFrame) {
            currentFrame = nextFrame;
            if (currentFrame != null && !currentFrame.isRecycled()) {
                activity.pictures[activity.currentSlot].setImageBitmap(currentFrame);
            }
        }
    }
}
