/*
 * Full-screen picture viewer that opens one image file from a folder and steps through the
 * folder's images, either by animated flips or by loading the neighbour directly. Start-up reads
 * the file, folder and index from the launching intent, or from a saved bundle, and finishes the
 * activity when the file is not a readable regular file. Three ViewTouchImage views inside a
 * ViewFlipper act as a ring of slots for the current, next and previous pictures. After each flip,
 * finishAnimation rotates the slot indices and preloads the new neighbour through PictureLoadTask.
 * The busy flag keeps a second flip from starting until it is cleared. A gallery strip and an info
 * button are shown or hidden on touch, and animation settings are reloaded whenever the
 * "animationtype" preference changes.
 */
package org.test.flashtest.viewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.File;

import org.test.flashtest.ImageViewerApp;
import org.test.flashtest.R;
import org.test.flashtest.browser.FileEntry;
import org.test.flashtest.pref.AniImageviewPreferences;
import org.test.flashtest.pref.PreferenceStore;
import org.test.flashtest.viewer.image.PictureLoader;
import org.test.flashtest.viewer.image.RotateFlipAnimation;
import org.test.flashtest.viewer.zoom.ViewTouchImage;

public class AniImageViewerActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Extra and bundle keys: the intent is looked up under X_INTENT in a saved bundle, and the
     * three others are read as extras from that intent.
     */
    private final static String X_INTENT = "intent";
    private final static String X_FILE_PATH = "showImageFilePath";
    private final static String X_FILE_DIR = "showImageFileDir";
    private final static String X_INDEX = "selectedImageIndex";

    /**
     * The info button's visibility doubles as the on/off state of the whole control set in
     * setControlsVisible.
     */
    private ImageView infoButton;
    Gallery gallery;
    ViewFlipper flipper;
    boolean running;
    /**
     * idleTicks starts at 60 and each touch-down drops it to 3. flipDirection holds the last flip
     * direction (1 forward, -1 back), and flip uses it to skip swapping animations when the
     * direction repeats. currentIndex is -1 until an image is shown and again after onDestroy. The
     * three slot fields are distinct indices 0 to 2 into pictures and pictureLoaders.
     */
    int idleTicks, flipDirection = 1, currentIndex = -1, currentSlot, prevSlot, nextSlot;
    BitmapDrawable loadingIcon;
    /**
     * Only the two in-animations get animationListener, so each flip reports its end once.
     */
    Animation prevInAnim, prevOutAnim, nextInAnim, nextOutAnim;
    /**
     * Set when a flip starts and cleared in finishAnimation's finally block or by clearBusy; while
     * set, further flip requests are ignored.
     */
    boolean busy = false;
    final private int viewCount = 1;
    /**
     * Non-null exactly while a reading dialog is on screen, which is what keeps showReadingDialog
     * from stacking dialogs.
     */
    ProgressDialog progressDialog = null;
    private Bitmap bitmap = null;
    private FrameAnimationTask animationTask;
    private String folderPath = "";
    AniImageGalleryAdapter adapter;
    File currentFile = null;
    /**
     * Starts true to match FLAG_FULLSCREEN set in onCreate; the menu toggles it and stores it
     * through PreferenceStore.
     */
    private boolean fullscreen = true;
    /**
     * One of "translate_both", "translate_new", "fade", "pivot", "spin", "carrousel" or "no_use",
     * matched in loadAnimations.
     */
    String animationType = "fade";

    private AutoHideThread hideThread = null;
    private int initialIndex = 0;

    /**
     * Static, so the value is shared by every instance; onCreate resets it to false and
     * loadAnimations sets it true for "no_use". While true, nextImage and previousImage skip
     * flipping and load the neighbour directly.
     */
    public static boolean animationDisabled = false;

    /**
     * Indexed by currentSlot, nextSlot and prevSlot; each slot's loader holds the path and loaded
     * state of the picture in the view with the same index.
     */
    ViewTouchImage[] pictures = new ViewTouchImage[3];
    PictureLoader[] pictureLoaders = new PictureLoader[3];

    /**
     * At most one background load per direction, replaced and stopped by loadPictureInBackground
     * and stopped again in onPause when finishing.
     */
    private PictureLoadTask nextLoadTask = null;
    private PictureLoadTask prevLoadTask = null;

    Handler handler = new ControlsHandler(this);

    /**
     * Shared by all in-animations built in loadAnimations.
     */
    Animation.AnimationListener animationListener = new AnimationEndListener(this);

    /**
     * Window flags and the no-title feature are requested before setContentView, which Android
     * requires for requestWindowFeature. Slots start as current 0, next 1 and previous 2, matching
     * pic0, pic1 and pic2 in the flipper.
     */
    @Override
    public void onCreate(Bundle paramBundle) {

        super.onCreate(paramBundle);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.ani_imageviwer);

        gallery = (Gallery) findViewById(R.id.gallery);
        infoButton = (ImageView) findViewById(R.id.infobtn);

        // Load intent
        Intent localIntent = null;
        // An intent saved in the bundle takes priority over the launching one.
        if (paramBundle != null) {
            localIntent = (Intent) paramBundle.getParcelable(X_INTENT);
        }
        if (localIntent == null) {
            localIntent = getIntent();
        }

        // Check intent data
        boolean showImageFileParamCheck = false;
        // Both the path and the directory extras must be present; the index is optional and
        // defaults to 0.
        if (localIntent.hasExtra(X_FILE_PATH) && localIntent.hasExtra(X_FILE_DIR)) {
            String showImageFilePath = localIntent.getStringExtra(X_FILE_PATH);
            String showImageFileDir = localIntent.getStringExtra(X_FILE_DIR);
            int selectedImageIndex = localIntent.getIntExtra(X_INDEX, 0);
            File file = new File(showImageFilePath);
            if (file.isFile() && file.canRead()) {
                try {
                    folderPath = showImageFileDir;
                    currentFile = file;
                    initialIndex = selectedImageIndex;

                    showImageFileParamCheck = true;
                } catch (Exception e) {
                    showImageFileParamCheck = false;
                }
            }
        }
        // Without a readable start file there is nothing to show, so the activity closes before
        // any view or thread is set up.
        if (!showImageFileParamCheck) {
            finish();
            return;
        }

        gallery.setVisibility(View.GONE);
        gallery.setSelected(true);
        gallery.setOnItemClickListener(new AniGalleryItemClickListener(this));

        infoButton.setVisibility(View.GONE);
        infoButton.setOnClickListener(new FileOpenClickListener(this));

        loadingIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.file_loading_icon);

        // Startup timer
        running = true;
        // A long first countdown, compared with the value 3 set on every later touch.
        idleTicks = 60;
        hideThread = new AutoHideThread(this);
        hideThread.start();

        // Unregistered in onPause only when the activity is finishing.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);

        // Initialize picture views
        AniImageViewerActivity.animationDisabled = false;
        currentSlot = 0;
        pictures[currentSlot] = (ViewTouchImage) findViewById(R.id.pic0);
        nextSlot = 1;
        pictures[nextSlot] = (ViewTouchImage) findViewById(R.id.pic1);
        prevSlot = 2;
        pictures[prevSlot] = (ViewTouchImage) findViewById(R.id.pic2);
        flipper = (ViewFlipper) findViewById(R.id.flipper);

        // Animation setup runs through the application's executor, both here and again whenever
        // the preference changes.
        ImageViewerApp.getInstance().execute(new AniPrefUpdateRunnable(this));
    }

    /**
     * Clean-up happens only when the activity is really finishing, not on a temporary pause.
     * Pending loads are stopped, and drawable callbacks are detached so the views no longer
     * receive invalidation calls from them.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (isFinishing()) {
            if (prevLoadTask != null) {
                prevLoadTask.stopLoading();
                prevLoadTask = null;
            }
            if (nextLoadTask != null) {
                nextLoadTask.stopLoading();
                nextLoadTask = null;
            }

            // Detach drawables from the picture views
            for (ImageView image : pictures) {
                if (image != null) {
                    Drawable currentDrawable = image.getDrawable();
                    if (currentDrawable != null) {
                        currentDrawable.setCallback(null);
                    }

                }
            }

            PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    /**
     * The adapter doubles as a first-resume marker. The start image is shown while the adapter is
     * still null, so hasItemAt fails and no neighbours are preloaded yet. The gallery adapter is
     * then built over the folder, and any exception is only printed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adapter == null) {
            try {
                showImage(currentFile, initialIndex);
                adapter = new AniImageGalleryAdapter(this, this, new File(folderPath));
                gallery.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * previous true means the previous neighbour. Each direction keeps at most one task: a new
     * request stops the earlier task for the same direction before replacing it.
     */
    private void loadPictureInBackground(int index, int slot, final boolean previous) {
        if (previous) {
            if (prevLoadTask != null) prevLoadTask.stopLoading();
            prevLoadTask = new PictureLoadTask(this);
            prevLoadTask.execute(index, slot);
        } else {
            if (nextLoadTask != null) nextLoadTask.stopLoading();
            nextLoadTask = new PictureLoadTask(this);
            nextLoadTask.execute(index, slot);
        }
    }

    /**
     * Reuses the current slot's loader when one exists, first detaching the old drawable's
     * callback, then decodes the picture by calling load on the calling thread. Neighbours are
     * preloaded only when the adapter has finished loading with at least three items
     * (hasItemAt(2)). With fewer items, the previous and next pictures would be the same file or
     * the current one.
     */
    private void showImage(File file, int position, boolean scrollGallery) {
        currentFile = file;
        currentIndex = position;

        if (pictureLoaders[currentSlot] == null) {
            pictureLoaders[currentSlot] = new PictureLoader(file.getAbsolutePath());
        } else {
            if (pictures[currentSlot].getDrawable() != null) {
                pictures[currentSlot].getDrawable().setCallback(null);
            }
            pictureLoaders[currentSlot].setPath(file.getAbsolutePath());
        }

        pictures[currentSlot].setImageBitmap(pictureLoaders[currentSlot].load(getApplicationContext()));

        // Preload images
        if (hasItemAt(2)) {
            preloadPrevious();
            preloadNext();
        }

        if (scrollGallery) {
            gallery.setSelection(position);
        }
    }

    /**
     * Loads the picture of the given gallery position into the given slot.
     */
    static void loadPicture(AniImageViewerActivity activity, int position, int slot) {
        // Nothing happens while the adapter is null. The slot gets a fresh loader for the entry's
        // absolute path, and only the loader is loaded; no view is updated here.
        if (activity.adapter != null) {
            FileEntry fe = (FileEntry) activity.adapter.getItem(position);
            activity.pictureLoaders[slot] = new PictureLoader(fe.absolutePath);
            activity.pictureLoaders[slot].load(activity.getApplicationContext());
        }
    }

    /**
     * Shows a progress dialog and reads the file in the background.
     */
    static void showReadingDialog(AniImageViewerActivity activity, File file) {
        // When a dialog is already showing the call does nothing, so the file-info task is not
        // started a second time. The dialog cannot be cancelled, and it stays until
        // dismissProgressDialog runs.
        if (activity.progressDialog == null) {
            activity.progressDialog = new ProgressDialog(activity);
            activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            activity.progressDialog.setMessage("Reading a file...");
            activity.progressDialog.setCancelable(false);
            activity.progressDialog.show();
            ImageViewerApp.getInstance().execute(new AniFileInfoRunnable(activity, file));
        }
    }

    static void updateControls(AniImageViewerActivity activity, boolean isVisible) {
        activity.setControlsVisible(isVisible);
    }

    public final void showImage(File file, int position) {
        showImage(file, position, false);
    }

    /**
     * Showing or hiding is skipped when the info button already has the requested state. The
     * gallery is touched only when the folder has more than one item, so a single image never
     * shows the strip.
     */
    private void setControlsVisible(boolean isVisible) {
        if (isVisible) {
            if (!infoButton.isShown()) {
                if (getItemCount() > 1) {
                    gallery.setVisibility(View.VISIBLE);
                }
                infoButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (infoButton.isShown()) {
                if (getItemCount() > 1) {
                    gallery.setVisibility(View.GONE);
                }
                infoButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent evt) {
        // Masking drops the pointer-index bits, so any first-finger press resets the idle
        // countdown before the event reaches the views.
        int action = evt.getAction() & MotionEvent.ACTION_MASK;
        //Normal events
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                idleTicks = 3;
                break;
        }
        return super.dispatchTouchEvent(evt);
    }

    /**
     * Both controls' drawing rects are moved to their on-screen positions in the window and tested
     * against the touch point. A touch on either control keeps the controls shown. Elsewhere, the
     * touch toggles them: hidden controls appear and visible ones hide. Always reports the event
     * as consumed.
     */
    public final boolean handleTouch(MotionEvent evt) {
        int evx = (int) evt.getX();
        int evy = (int) evt.getY();
        idleTicks = 3;

        //Check touch on which element
        Rect galleryRect = new Rect();
        gallery.getDrawingRect(galleryRect);
        int[] loc = new int[2];
        gallery.getLocationInWindow(loc);
        galleryRect.offsetTo(loc[0], loc[1]);

        Rect infoRect = new Rect();
        infoButton.getDrawingRect(infoRect);
        infoButton.getLocationInWindow(loc);
        infoRect.offsetTo(loc[0], loc[1]);

        if (galleryRect.contains(evx, evy) | infoRect.contains(evx, evy)) {
            setControlsVisible(true);
        } else {
            if (infoButton.isShown() == false) {
                setControlsVisible(true);
            } else {
                setControlsVisible(false);
            }
        }

        return true;
    }

    /**
     * True only when the adapter exists, has finished loading and holds more than pos items. For
     * example, hasItemAt(2) needs at least three items.
     */
    private boolean hasItemAt(int pos) {
        return adapter != null && adapter.getCount() > pos && adapter.loaded;
    }

    private int getItemCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    /**
     * Animations are swapped only when the direction changes, because loadAnimations already set
     * the pair for the current flipDirection. Values other than 1 and -1 do nothing.
     */
    private void flip(int dir) {
        switch (dir) {
            case -1:
                if (flipDirection != -1) {
                    flipper.setInAnimation(prevInAnim);
                    flipper.setOutAnimation(prevOutAnim);
                }
                flipper.showPrevious();
                flipDirection = -1;
                break;
            case 1:
                if (flipDirection != 1) {
                    flipper.setInAnimation(nextInAnim);
                    flipper.setOutAnimation(nextOutAnim);
                }
                flipper.showNext();
                flipDirection = 1;
                break;
        }
    }

    /**
     * Moves index and slots on after a flip animation and preloads the following picture.
     */
    static void finishAnimation(AniImageViewerActivity activity) {
        // Forward wraps the index from the last item to 0 (count 5: 4 becomes 0) and moves every
        // slot up by one modulo 3. With current 0, next 1 and previous 2 this gives current 1,
        // next 2 and previous 0, so the old current picture becomes the previous one.
        try {
            if (activity.flipDirection == 1) {
                if (activity.currentIndex + 1 >= activity.adapter.getCount()) {
                    activity.currentIndex = 0;
                } else {
                    activity.currentIndex++;
                }
                activity.prevSlot = (activity.prevSlot + 1) % 3;
                activity.currentSlot = (activity.currentSlot + 1) % 3;
                activity.nextSlot = (activity.nextSlot + 1) % 3;
                // Resync the slots with the child the flipper actually shows
                if (activity.currentSlot != activity.flipper.getDisplayedChild()) {
                    activity.currentSlot = activity.flipper.getDisplayedChild();
                    activity.prevSlot = (activity.currentSlot + 2) % 3;
                    activity.nextSlot = (activity.currentSlot + 1) % 3;
                }
                activity.preloadNext();
            } else {
                // Backward wraps the index from 0 to count - 1 and moves every slot down by one,
                // with 0 wrapping to 2. Current 0, next 1 and previous 2 become current 2, next 0
                // and previous 1.
                if (activity.currentIndex - 1 < 0) {
                    activity.currentIndex = activity.adapter.getCount() - 1;
                } else {
                    activity.currentIndex--;
                }
                activity.prevSlot = activity.prevSlot == 0 ? 2 : activity.prevSlot - 1;
                activity.currentSlot = activity.currentSlot == 0 ? 2 : activity.currentSlot - 1;
                activity.nextSlot = activity.nextSlot == 0 ? 2 : activity.nextSlot - 1;
                // Resync the slots with the child the flipper actually shows
                if (activity.currentSlot != activity.flipper.getDisplayedChild()) {
                    activity.currentSlot = activity.flipper.getDisplayedChild();
                    activity.prevSlot = (activity.currentSlot + 2) % 3;
                    activity.nextSlot = (activity.currentSlot + 1) % 3;
                }
                // After a backward flip only the new previous neighbour needs loading, because the
                // old current picture is already in the next slot.
                activity.preloadPrevious();
            }
            activity.gallery.setSelection(activity.currentIndex);
        } catch (Exception e) {
            Log.e(activity.getClass().getName(), "__finishAnim() exception", e);
            Toast.makeText(activity, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        } catch (OutOfMemoryError e) {
            Log.e(activity.getClass().getName(), "__finishAnim() error", e);
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            activity.busy = false;
        }
        // Every slot view that holds a drawable gets dithering, bitmap filtering and a
        // high-quality drawing cache.
        for (ImageView view : activity.pictures) {
            if (view.getDrawable() != null) {
                view.getDrawable().setDither(true);
                view.getDrawable().setFilterBitmap(true);
                view.setDrawingCacheEnabled(true);
                view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            }
        }
    }

    /**
     * Dismiss the progress dialog if it is visible
     */
    final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    static void clearBusy(AniImageViewerActivity activity) {
        activity.busy = false;
    }

    /**
     * The neighbour index wraps, so at index 0 in a folder of 5 the previous picture is index 4.
     * The old drawable is cast to BitmapDrawable and detached only when it still holds a bitmap,
     * then the load runs as the previous-direction task.
     */
    final void preloadPrevious() {
        int i = currentIndex - 1;
        if (i < 0) {
            i = adapter.getCount() - 1;
        }

        // Detach the old drawable
        if (pictures[prevSlot].getDrawable() != null && ((BitmapDrawable) pictures[prevSlot].getDrawable()).getBitmap() != null) {
            pictures[prevSlot].getDrawable().setCallback(null);
        }
        loadPictureInBackground(i, prevSlot, true);
    }

    /**
     * Mirrors preloadPrevious: the last index wraps to 0 and the load runs as the next-direction
     * task into nextSlot.
     */
    final void preloadNext() {
        int i = currentIndex + 1;
        if (i >= adapter.getCount()) {
            i = 0;
        }

        // Detach the old drawable
        if (pictures[nextSlot].getDrawable() != null && ((BitmapDrawable) pictures[nextSlot].getDrawable()).getBitmap() != null) {
            pictures[nextSlot].getDrawable().setCallback(null);
        }

        loadPictureInBackground(i, nextSlot, false);
    }

    static void resetIdleTicks(AniImageViewerActivity activity) {
        activity.idleTicks = 3;
    }

    /**
     * Builds the flip animations for the selected animation type.
     */
    static void loadAnimations(AniImageViewerActivity activity) {
        // Each type sets all four animations. Fade shares one out-animation for both directions,
        // and carrousel delays its in-animations by 200 ms.
        Context context = activity.getApplicationContext();
        if ("translate_both".equals(activity.animationType)) {
            activity.nextInAnim = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
            activity.nextInAnim.setAnimationListener(activity.animationListener);
            activity.nextOutAnim = AnimationUtils.loadAnimation(context, R.anim.push_left_out);
            activity.prevInAnim = AnimationUtils.loadAnimation(context, R.anim.push_right_in);
            activity.prevInAnim.setAnimationListener(activity.animationListener);
            activity.prevOutAnim = AnimationUtils.loadAnimation(context, R.anim.push_right_out);
        } else if ("translate_new".equals(activity.animationType)) {
            activity.nextInAnim = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
            activity.nextInAnim.setAnimationListener(activity.animationListener);
            activity.nextOutAnim = AnimationUtils.loadAnimation(context, R.anim.push_back);
            activity.prevInAnim = AnimationUtils.loadAnimation(context, R.anim.pull_front);
            activity.prevInAnim.setAnimationListener(activity.animationListener);
            activity.prevOutAnim = AnimationUtils.loadAnimation(context, R.anim.push_right_out);
        } else if ("fade".equals(activity.animationType)) {
            activity.nextInAnim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            activity.nextInAnim.setAnimationListener(activity.animationListener);
            activity.nextOutAnim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
            activity.prevInAnim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            activity.prevInAnim.setAnimationListener(activity.animationListener);
            activity.prevOutAnim = activity.nextOutAnim;
        } else if ("pivot".equals(activity.animationType)) {
            activity.nextInAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_left_in);
            activity.nextInAnim.setAnimationListener(activity.animationListener);
            activity.nextOutAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_left_out);
            activity.prevInAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_right_in);
            activity.prevInAnim.setAnimationListener(activity.animationListener);
            activity.prevOutAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_right_out);
        } else if ("spin".equals(activity.animationType)) {
            // The spin pivots around the display centre, for example (360, 640) on a 720 x 1280
            // screen.
            Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            float centerX = display.getWidth() / 2.0F;
            float centerY = display.getHeight() / 2.0F;
            // The outgoing view turns away over 500 ms. The incoming one waits 500 ms and then
            // turns in, so the two halves play one after the other for 1000 ms in all.
            activity.nextInAnim = new RotateFlipAnimation(90.0F, 0.0F, centerX, centerY, false);
            activity.nextInAnim.setDuration(500L);
            activity.nextInAnim.setFillAfter(false);
            activity.nextInAnim.setFillBefore(true);
            activity.nextInAnim.setStartOffset(500L);
            activity.nextInAnim.setInterpolator(new DecelerateInterpolator());
            activity.nextInAnim.setAnimationListener(activity.animationListener);
            activity.nextOutAnim = new RotateFlipAnimation(0.0F, -90.0F, centerX, centerY, true);
            activity.nextOutAnim.setDuration(500L);
            activity.nextOutAnim.setFillAfter(false);
            activity.nextOutAnim.setFillBefore(true);
            activity.nextOutAnim.setInterpolator(new AccelerateInterpolator());
            activity.prevInAnim = new RotateFlipAnimation(-90.0F, 0.0F, centerX, centerY, false);
            activity.prevInAnim.setDuration(500L);
            activity.prevInAnim.setFillAfter(false);
            activity.prevInAnim.setFillBefore(true);
            activity.prevInAnim.setStartOffset(500L);
            activity.prevInAnim.setInterpolator(new DecelerateInterpolator());
            activity.prevInAnim.setAnimationListener(activity.animationListener);
            activity.prevOutAnim = new RotateFlipAnimation(0.0F, 90.0F, centerX, centerY, true);
            activity.prevOutAnim.setDuration(500L);
            activity.prevOutAnim.setFillAfter(false);
            activity.prevOutAnim.setFillBefore(true);
            activity.prevOutAnim.setInterpolator(new AccelerateInterpolator());
        } else if ("carrousel".equals(activity.animationType)) {
            activity.nextInAnim = AnimationUtils.loadAnimation(context, R.anim.carrousel_right_in);
            activity.nextInAnim.setAnimationListener(activity.animationListener);
            activity.nextInAnim.setStartOffset(200L);
            activity.nextOutAnim = AnimationUtils.loadAnimation(context, R.anim.carrousel_left_out);
            activity.prevInAnim = AnimationUtils.loadAnimation(context, R.anim.carrousel_left_in);
            activity.prevInAnim.setStartOffset(200L);
            activity.prevInAnim.setAnimationListener(activity.animationListener);
            activity.prevOutAnim = AnimationUtils.loadAnimation(context, R.anim.carrousel_right_out);
        } else if ("no_use".equals(activity.animationType)) {
            animationDisabled = true;
            return;
        }
        animationDisabled = false;
        // Installs the pair that matches the last flip direction, which flip relies on when it
        // skips re-setting animations for a repeated direction.
        if (activity.flipDirection == 1) {
            activity.flipper.setInAnimation(activity.nextInAnim);
            activity.flipper.setOutAnimation(activity.nextOutAnim);
        } else {
            activity.flipper.setInAnimation(activity.prevInAnim);
            activity.flipper.setOutAnimation(activity.prevOutAnim);
        }
        activity.flipper.setPersistentDrawingCache(ViewGroup.PERSISTENT_NO_CACHE);
    }

    /**
     * The animated path needs the next slot's picture already loaded and animations enabled. If a
     * flip is already running, the request is ignored. Otherwise, with a current image and more
     * than one item, the index wraps forward and the picture is loaded directly into the current
     * slot, scrolling the gallery to match.
     */
    public final void nextImage() {
        if (pictureLoaders[nextSlot] != null && pictureLoaders[nextSlot].isLoaded() && !animationDisabled) {
            if (!busy) {
                busy = true;
                flip(1);
            }
        } else {
            if (currentIndex >= 0 && getItemCount() > 1) {
                if (currentIndex + 1 >= adapter.getCount()) {
                    currentIndex = 0;
                } else {
                    currentIndex++;
                }
                FileEntry fe = (FileEntry) adapter.getItem(currentIndex);
                if (fe != null) {
                    try {
                        showImage(fe.file, currentIndex, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Backward counterpart of nextImage: it flips when the previous slot is loaded, and otherwise
     * wraps from 0 to the last item and loads that picture directly.
     */
    public final void previousImage() {
        if (pictureLoaders[prevSlot] != null && pictureLoaders[prevSlot].isLoaded() && !animationDisabled) {
            if (!busy) {
                busy = true;
                flip(-1);
            }
        } else {
            if (currentIndex >= 0 && getItemCount() > 1) {
                if (currentIndex - 1 < 0) {
                    currentIndex = adapter.getCount() - 1;
                } else {
                    currentIndex--;
                }
                FileEntry fe = (FileEntry) adapter.getItem(currentIndex);
                if (fe != null) {
                    try {
                        showImage(fe.file, currentIndex, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // OptionMenu items
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.imageview_menu, menu);
        return true;
    }

    /**
     * A check icon on the fullscreen item marks the current mode.
     */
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
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

        switch (item.getItemId()) {
            // One flag is added and the opposing one cleared, so the two never conflict. The decor
            // view is then laid out again and the choice is stored.
            case R.id.menu_fullscreen : {
                fullscreen = !fullscreen;
                if (fullscreen) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                } else {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }

                getWindow().getDecorView().requestLayout();
                PreferenceStore.setImgViewFullscreen(this, fullscreen);
                break;
            }
            case R.id.menu_settings : {
                Intent intent = new Intent(this, AniImageviewPreferences.class);
                startActivity(intent);
                break;
            }
        }

        return true;
    }

    /**
     * When the adapter holds at least one loaded item, the current picture is shown again after a
     * configuration change and the gallery is scrolled back to it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (currentIndex >= 0 && hasItemAt(0)) {
            FileEntry fe = (FileEntry) adapter.getItem(currentIndex);
            if (fe != null) {
                try {
                    showImage(fe.file, currentIndex, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The dialog is dismissed before the thread, animation task, bitmap and adapter are
        // released.
        dismissProgressDialog();

        // Shutdown auto hide thread
        running = false;
        if (hideThread != null) {
            hideThread.interrupt();
            hideThread = null;
        }
        // Shutdown image animation
        if (animationTask != null) {
            animationTask.stop();
            animationTask = null;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        // Shutdown adapter
        if (adapter != null) {
            adapter.cancelAndClear();
            adapter = null;
        }
        // Resetting to -1 makes the direct-load path of nextImage and previousImage do nothing
        // from here on.
        currentIndex = -1;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Only a change to the animation type triggers a reload; other keys are ignored.
        if ("animationtype".equals(key)) {
            ImageViewerApp.getInstance().execute(new AniPrefUpdateRunnable(this));
        }
    }
}
