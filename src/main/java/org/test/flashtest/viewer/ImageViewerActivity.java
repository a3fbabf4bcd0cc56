/*
 * Shows one image file full screen, with a gallery built by ImageGalleryAdapter from its
 * directory. onCreate reads the file path, directory and start index from the saved or launching
 * intent, and finishes unless the file is a readable regular file; onResume then shows that image
 * and builds the adapter once. loadImage is the single path for display: it stops any GIF task,
 * recycles the previous bitmap, decodes a scaled one and starts a GifAnimationTask for .gif files.
 * The info button and gallery start hidden; updateControls shows them and ImageViewerHandler hides
 * them on message 1.
 */
package org.test.flashtest.viewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;

import org.test.flashtest.R;
import org.test.flashtest.browser.FileEntry;
import org.test.flashtest.fileopen.FileOpener;
import org.test.flashtest.pref.PreferenceStore;
import org.test.flashtest.viewer.zoom.ViewTouchImage;

public class ImageViewerActivity extends Activity {

    /**
     * Set to 60 in onCreate and back to 3 on every touch-down and by resetIdleTicks.
     */
    int hideCountdown;

    private final int initialFlag = 1;
    boolean running;
    Handler handler;
    ViewTouchImage zoomView;

    Gallery gallery;
    ImageGalleryAdapter adapter;
    ImageView infoButton;

    BitmapDrawable loadingIcon;

    /**
     * Gallery position of the shown image. It is -1 until the first load and again after
     * onDestroy, and onConfigurationChanged does nothing while it is negative.
     */
    int selectedIndex = -1;

    File currentFile = null;
    /**
     * Owned here: recycled before each replacement and in onDestroy, so nothing may draw it
     * afterwards.
     */
    private Bitmap currentBitmap = null;

    private ControlsHideThread hideThread = null;

    /**
     * Non-null while a file-info read runs; the info button ignores taps until dismissProgress
     * clears it.
     */
    ProgressDialog progressDialog = null;

    private GifAnimationTask gifTask;

    private boolean fullscreen = true;

    private String fileDir = "";
    private int startIndex = 0;

    public ImageViewerActivity() {
        super();

        // Created in the constructor, so it is bound to the thread that builds the activity and
        // exists before onCreate starts the hide thread.
        handler = new ImageViewerHandler(this);
    }

    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;

        }
    }

    private void loadImage(File file, int position, boolean selectGallery) {
        if (gifTask != null) {
            gifTask.stop();
            gifTask = null;
        }

        // Stopping the GIF task and recycling the old bitmap before decoding releases that memory
        // before the next decode allocates its own.
        if (currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
        }

        currentFile = file;
        // Decodes scaled to 1024 first. On OutOfMemoryError it retries at 800, and if that throws
        // any Error it shows the imgview_fail drawable instead.
        try {
            currentBitmap = FileOpener.loadScaledBitmap(file
                    .getAbsolutePath(), 1024);
        } catch (OutOfMemoryError er) {
            try {
                currentBitmap = FileOpener.loadScaledBitmap(file
                        .getAbsolutePath(), 800);
            } catch (Error e) {
                currentBitmap = BitmapFactory.decodeResource(
                        ImageViewerActivity.this.getResources(),
                        R.drawable.imgview_fail);
            }
        }
        zoomView.setImageBitmap(currentBitmap);
        selectedIndex = position;
        // Only onConfigurationChanged passes true; after a gallery tap the item is already
        // selected there.
        if (selectGallery) {
            gallery.setSelection(position);
        }
        // The extension test is case-insensitive, so "A.GIF" also gets a GifAnimationTask seeded
        // with the decoded bitmap.
        if (file.getAbsolutePath().toLowerCase().endsWith(".gif")) {
            gifTask = new GifAnimationTask(this);
            gifTask.setFrame(currentBitmap);
            // Its own thread: the task loops until stopped and would block the serial executor.
            gifTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { file.getAbsolutePath() });
        }
    }

    /**
     * Returns 0 when there is no adapter, that is before the first onResume and after onDestroy.
     */
    final int getItemCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    /**
     * Shows the info button, and the gallery when it holds more than one item.
     */
    static void updateControls(ImageViewerActivity activity, boolean isVisible) {
        if (isVisible && !activity.infoButton.isShown()) {
            if (activity.getItemCount() > 1) {
                activity.gallery.setVisibility(View.VISIBLE);
            }
            activity.infoButton.setVisibility(View.VISIBLE);
        }
    }

    static void resetIdleTicks(ImageViewerActivity activity) {
        activity.hideCountdown = 3;
    }

    public final void showImage(File file, int position) {
        loadImage(file, position, false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Masking drops the pointer index bits. Every touch-down restarts the countdown before the
        // event is dispatched as usual.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                hideCountdown = 3;

                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloads the current entry and reselects it in the gallery, only when a position is set
        // and the adapter reports it has finished loading.
        if (selectedIndex >= 0) {
            boolean isLoaded = adapter != null && adapter.getCount() > 0
                    && adapter.loaded;
            if (isLoaded) {
                FileEntry item = (FileEntry) adapter.getItem(selectedIndex);
                if (item != null) {
                    try {
                        loadImage(item.file, selectedIndex, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Window flags and requestWindowFeature come before setContentView, since requesting a
        // feature after content is set throws.
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.imageviewer);
        zoomView = (ViewTouchImage) findViewById(R.id.zoomview);
        gallery = (Gallery) findViewById(R.id.gallery);
        infoButton = (ImageView) findViewById(R.id.infobtn);

        Intent intent = null;
        boolean ok = false;
        // A saved "intent" parcelable takes priority over the launching intent.
        if (icicle != null) {
            intent = (Intent) icicle.getParcelable("intent");
        }
        if (intent == null) {
            intent = getIntent();
        }
        // Both extras are required; a missing start index defaults to 0.
        if (intent.hasExtra("showImageFilePath")
                && intent.hasExtra("showImageFileDir")) {
            String filePath = intent
                    .getStringExtra("showImageFilePath");
            String fileDirPath = intent
                    .getStringExtra("showImageFileDir");
            int startIndex = intent.getIntExtra(
                    "selectedImageIndex", 0);

            File file = new File(filePath);
            // Anything but a readable regular file leaves ok false, so the activity finishes
            // without listeners or hide thread.
            if (file.isFile() && file.canRead()) {
                try {
                    fileDir = fileDirPath;
                    currentFile = file;
                    this.startIndex = startIndex;
                    ok = true;
                } catch (Exception e) {
                    ok = false;
                }
            }
        }

        if (!ok) {
            finish();
        } else {
            gallery.setVisibility(View.GONE);
            gallery.setSelected(true);
            gallery.setOnItemClickListener(new ImageGalleryItemClickListener(this));
            infoButton.setVisibility(View.GONE);
            infoButton.setOnClickListener(new InfoButtonClickListener(this));

            loadingIcon = (BitmapDrawable) this.getResources().getDrawable(
                    R.drawable.file_loading_icon);
            running = true;
            hideCountdown = 60;
            hideThread = new ControlsHideThread(this);
            hideThread.start();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.imageview_menu, menu);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();

        // Clearing running and interrupting the hide thread stops its loop. The adapter is
        // cancelled and dropped, so getItemCount returns 0 from here on.
        running = false;
        if (hideThread != null) {
            hideThread.interrupt();
            hideThread = null;
        }
        if (gifTask != null) {
            gifTask.stop();
            gifTask = null;
        }
        if (currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
        }

        if (adapter != null) {
            adapter.cancelAndClear();
            adapter = null;
        }
        selectedIndex = -1;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_fullscreen:
                // Each mode sets one window flag and clears the opposite one, then requests a
                // layout so the change shows at once. The choice is saved through PreferenceStore.
                fullscreen = !fullscreen;
                if (fullscreen) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow()
                            .clearFlags(
                                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                } else {
                    getWindow()
                            .addFlags(
                                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }

                getWindow().getDecorView().requestLayout();

                PreferenceStore.setImgViewFullscreen(this, fullscreen);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_fullscreen);
        if (fullscreen) {
            item.setIcon(R.drawable.file_check_icon);
        } else {
            item.setIcon(null);
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A null adapter marks the first resume, so later resumes keep the shown image and
        // gallery. If loadImage throws, no adapter is made and the next resume tries again.
        if (adapter == null) {
            try {
                loadImage(currentFile, startIndex, false);

                adapter = new ImageGalleryAdapter(this, this, new File(fileDir));
                gallery.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
