/*
 * End-to-end Robolectric tests for the image viewers, the GIF player and the SWF page. The setup
 * writes three 40x30 PNGs to a temporary folder and builds a plain host activity. FileOpener is
 * called on that host, and the intent it starts is read from the host's shadow and built into the
 * real viewer activity. The helpers drive the viewer like a user: swipe dispatches synthetic touch
 * gestures and setAnimation picks a transition on the preferences screen. shown reads back which
 * file the visible slot was decoded from.
 */
package org.test.flashtest.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.test.flashtest.AppTestSupport.until;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.test.flashtest.R;
import org.test.flashtest.fileopen.FileOpener;
import org.test.flashtest.pref.AniImageviewPreferences;
import org.test.flashtest.viewer.gif.GifDecoder;
import org.test.flashtest.viewer.image.RotateFlipAnimation;

@RunWith(RobolectricTestRunner.class)
public class ImageViewersTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Opaque ARGB colours of the three GIF frames, in order. gif uses them to paint the frames,
	 * and the GIF test uses them to check the decoded pixels and the order of play.
	 */
	private static final List<Integer> GIF_COLORS = List.of(0xFFFF0000, 0xFF00FF00, 0xFF0000FF);
	private File dir;
	private Activity host;

	@Before
	public void folder() throws Exception {
		// The three PNGs are identical and black, and their names give the order a, b, c. Opening
		// b.png puts the viewer at index 1, with a neighbour on each side.
		dir = tmp.newFolder("pics");
		for (String name : new String[] { "a.png", "b.png", "c.png" }) {
			ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(dir, name));
		}
		// The host serves as the Context for FileOpener and as the activity whose started intents
		// the tests pick up.
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void aniViewerFlingsWithTheChosenTransition() {
		AniImageViewerActivity ani = openFromExplorer();
		assertEquals("b.png", shown(ani));
		// A swipe from x=250 to x=50 moves left and goes to the next picture, index 1 to 2. The
		// opposite direction goes back.
		swipe(ani, 250, 50); // fade (default)
		until(() -> ani.currentIndex == 2 && !ani.busy);
		assertEquals("c.png", shown(ani));
		swipe(ani, 50, 250);
		until(() -> ani.currentIndex == 1 && !ani.busy);
		assertEquals("b.png", shown(ani));

		// The wait passes only once the already open viewer has picked up the preference change
		// and installed the rotating in-animation on its flipper.
		setAnimation("spin");
		until(() -> ani.flipper.getInAnimation() instanceof RotateFlipAnimation);
		swipe(ani, 50, 250);
		until(() -> ani.currentIndex == 0 && !ani.busy);
		assertEquals("a.png", shown(ani));

		setAnimation("no_use");
		until(() -> AniImageViewerActivity.animationDisabled);
		// With animation off the move completes at once, so the index is asserted without waiting;
		// from index 0 a backward swipe gives index 2.
		swipe(ani, 50, 250); // wraps to the last one, without animation
		assertEquals(2, ani.currentIndex);
		assertEquals("c.png", shown(ani));

		setAnimation("fade"); // the neighbours follow the moves made without animation
		until(() -> !AniImageViewerActivity.animationDisabled);
		// From index 2 a forward swipe wraps to index 0. It can show a.png only if the neighbour
		// slots were refilled after the unanimated move.
		swipe(ani, 250, 50);
		until(() -> ani.currentIndex == 0 && !ani.busy);
		assertEquals("a.png", shown(ani));
	}

	@Test
	public void aniViewerTapInfoButtonAndMenu() {
		AniImageViewerActivity ani = openFromExplorer();
		View info = ani.findViewById(R.id.infobtn);
		// Equal start and end points make a tap rather than a fling.
		swipe(ani, 150, 150); // a tap hides the controls, the next one shows them again
		until(() -> info.getVisibility() == View.GONE && ani.gallery.getVisibility() == View.GONE);
		swipe(ani, 150, 150);
		until(() -> info.getVisibility() == View.VISIBLE && ani.gallery.getVisibility() == View.VISIBLE);
		// The details are gathered while a progress dialog is showing. The activity clears
		// progressDialog when done, and the newest alert dialog then holds the text.
		info.performClick();
		assertTrue(ani.progressDialog.isShowing());
		until(() -> ani.progressDialog == null);
		AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
		String msg = ((TextView) details.findViewById(R.id.messageTv)).getText().toString();
		// The message starts with a path line, a name line and a date line; a size line comes
		// later.
		assertTrue(msg, msg.startsWith("path: " + new File(dir, "b.png").getAbsolutePath() + "\nname: b.png\ndate: "));
		assertTrue(msg, msg.contains("size: "));

		// The fullscreen menu item turns the stored IMGVIEW_FULLSCREEN off (it reads as true when
		// unset) and sets the force-not-fullscreen flag on the window.
		shadowOf(ani).clickMenuItem(R.id.menu_fullscreen);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(ani).getBoolean("IMGVIEW_FULLSCREEN", true));
		assertTrue((ani.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) != 0);
		shadowOf(ani).clickMenuItem(R.id.menu_settings);
		assertEquals(AniImageviewPreferences.class.getName(),
				shadowOf(ani).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void gifViewerPlaysFramesWithTheirDelays() throws Exception {
		File gif = gif();
		GifDecoder decoder = new GifDecoder();
		assertEquals(GifDecoder.STATUS_OK, decoder.read(new FileInputStream(gif)));
		assertEquals(3, decoder.getFrameCount());
		for (int i = 0; i < 3; i++) {
			// gif stores delays in hundredths of a second (10, 20, 30), and the decoder reports
			// them in milliseconds: 100, 200, 300.
			assertEquals((i + 1) * 100, decoder.getDelay(i));
			// Pixel (i, 3) has y < 8, so it lies in the solid stripe of frame i's colour.
			assertEquals((int) GIF_COLORS.get(i), decoder.getFrame(i).getPixel(i, 3));
			// Pixel (25, 11) is below the stripe, and (25+11) % 5 = 1, so it is off the diagonals
			// and white.
			assertEquals(0xFFFFFFFF, decoder.getFrame(i).getPixel(25, 11));
		}

		Intent intent = new Intent().setClassName(host, "org.test.flashtest.viewer.ImageViewerActivity")
				.putExtra("showImageFilePath", gif.getPath()).putExtra("showImageFileDir", dir.getPath());
		assertNotNull(host.getPackageManager().resolveActivity(intent, 0)); // started by name: the manifest has it
		ActivityController<ImageViewerActivity> controller = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup();
		ImageViewerActivity viewer = controller.get();
		List<Integer> seen = new ArrayList<Integer>();
		until(() -> { // one task at a time, so that no frame update is skipped
			// Each poll runs one main-looper task and samples pixel (0,3) of the bitmap shown.
			// Bitmaps with a created-from path were decoded from a file and are skipped. A colour
			// is recorded only when it differs from the last one, and the loop stops after four.
			shadowOf(Looper.getMainLooper()).runOneTask();
			Bitmap shown = ((BitmapDrawable) viewer.zoomView.getDrawable()).getBitmap();
			int c = shown.getPixel(0, 3);
			if (shadowOf(shown).getCreatedFromPath() == null && (seen.isEmpty() || seen.get(seen.size() - 1) != c)) seen.add(c);
			return seen.size() == 4;
		}); // the first one shown is the file's first frame, decoded as any picture
		for (int i = 1; i < 4; i++) { // frames follow one another in order, looping
			// Each colour must be the next one in GIF_COLORS, modulo 3. For example, blue at index
			// 2 must be followed by red at index 0, so four samples cover a full loop and its
			// wrap.
			assertEquals(GIF_COLORS.get((GIF_COLORS.indexOf(seen.get(i - 1)) + 1) % 3), seen.get(i));
		}
		// Four entries: the three PNGs plus anim.gif.
		until(() -> viewer.adapter != null && viewer.adapter.getCount() == 4); // the scan is not held up
		viewer.infoButton.performClick();
		until(() -> viewer.progressDialog == null);
		String msg = ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.messageTv)).getText().toString();
		assertTrue(msg, msg.startsWith("path: " + gif.getAbsolutePath() + "\nname: anim.gif\n"));
		controller.pause().stop().destroy(); // stops the playing task
	}

	@Test
	public void swfOpensItsPageAfterTheNoticeAndShowsInfo() throws Exception {
		File swf = new File(dir, "movie.swf");
		// A minimal eight-byte file that begins with the uncompressed SWF signature "FWS".
		Files.write(swf.toPath(), new byte[] { 'F', 'W', 'S', 10, 30, 0, 0, 0 });
		FileOpener.openFlashFile(host, swf, false);
		// Dismissing the notice with its ignore button is what makes the host start the WebView
		// activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.ignoreBtn).performClick();
		Intent intent = shadowOf(host).getNextStartedActivity();
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView view = (WebView) web.findViewById(R.id.webview);
		assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("<embed src=\"file://" + swf.getAbsolutePath() + "\""));

		shadowOf(web).clickMenuItem(R.id.showinfo);
		// The info action first shows a ProgressDialog. The wait ends when a different alert
		// dialog, the one with the result, is the latest.
		until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		String msg = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(msg, msg.startsWith("path: " + swf.getAbsolutePath()));
	}

	private AniImageViewerActivity openFromExplorer() {
		FileOpener.openImageFile(host, new File(dir, "b.png"), false);
		Intent intent = shadowOf(host).getNextStartedActivity();
		AniImageViewerActivity ani = Robolectric.buildActivity(AniImageViewerActivity.class, intent).setup().get();
		// Waits until the folder scan has loaded, b.png is current, and both neighbour slots hold
		// drawables, so the first swipe has a picture to move to.
		until(() -> ani.adapter != null && ani.adapter.loaded && ani.currentIndex == 1
				&& ani.pictures[ani.nextSlot].getDrawable() != null && ani.pictures[ani.prevSlot].getDrawable() != null);
		return ani;
	}

	private static String shown(AniImageViewerActivity ani) {
		// The flipper's displayed child must be the slot the activity calls current. The file name
		// then comes from the path Robolectric records for the decoded bitmap.
		assertEquals(ani.currentSlot, ani.flipper.getDisplayedChild());
		return new File(shadowOf(((BitmapDrawable) ani.pictures[ani.currentSlot].getDrawable()).getBitmap()).getCreatedFromPath()).getName();
	}

	private static void swipe(Activity a, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Down, a move to the midpoint and up are sent 10 ms apart at y=200; the x values alone
		// decide fling direction or tap.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	/** Picks the type on the Settings screen as a user does. */
	private static void setAnimation(String type) {
		AniImageviewPreferences prefs = Robolectric.buildActivity(AniImageviewPreferences.class).setup().get();
		ListPreference list = (ListPreference) prefs.findPreference("animationtype");
		// Clicking position 0 of the preference screen opens the dialog of its first entry, which
		// is expected to be the animation type list.
		prefs.getPreferenceScreen().onItemClick(null, null, 0, 0);
		// Chooses the entry whose stored value equals type.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(list.findIndexOfValue(type));
		list.getDialog().dismiss(); // the platform posts this to the dialog's window, which Robolectric never runs
	}

	/** An animated GIF written by the JDK's encoder: frame i is striped in GIF_COLORS[i] and white, delay (i+1)*100 ms. */
	private File gif() throws Exception {
		File f = new File(dir, "anim.gif");
		ImageWriter w = ImageIO.getImageWritersByFormatName("gif").next();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(f)) {
			w.setOutput(out);
			// prepareWriteSequence and endWriteSequence bracket the frames, so the frames are
			// written into a single multi-image GIF stream.
			w.prepareWriteSequence(null);
			for (int i = 0; i < GIF_COLORS.size(); i++) {
				BufferedImage img = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
				for (int y = 0; y < 24; y++) {
					for (int x = 0; x < 32; x++) {
						// Rows 0 to 7 are solid, and below them only the pixels where (x+y) % 5 ==
						// 0 get the colour; everything else is white.
						img.setRGB(x, y, y < 8 || (x + y) % 5 == 0 ? GIF_COLORS.get(i) : 0xFFFFFF);
					}
				}
				IIOMetadata md = w.getDefaultImageMetadata(new ImageTypeSpecifier(img), null);
				String format = md.getNativeMetadataFormatName();
				IIOMetadataNode root = (IIOMetadataNode) md.getAsTree(format);
				// The graphic control extension carries the per-frame delay in hundredths of a
				// second, so (i+1)*10 gives 100, 200 and 300 ms. It also sets no disposal and no
				// transparency.
				IIOMetadataNode gce = new IIOMetadataNode("GraphicControlExtension");
				gce.setAttribute("disposalMethod", "none");
				gce.setAttribute("userInputFlag", "FALSE");
				gce.setAttribute("transparentColorFlag", "FALSE");
				gce.setAttribute("delayTime", String.valueOf((i + 1) * 10));
				gce.setAttribute("transparentColorIndex", "0");
				root.appendChild(gce);
				// The edited tree is written back so that writeToSequence uses the delay.
				md.setFromTree(format, root);
				w.writeToSequence(new IIOImage(img, null, md), null);
			}
			w.endWriteSequence();
		}
		return f;
	}
}

