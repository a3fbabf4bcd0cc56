package org.test.flashtest.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.test.flashtest.AppTestSupport;
import org.test.flashtest.ImageViewerApp;
import org.test.flashtest.model.FileItem;

@RunWith(RobolectricTestRunner.class)
public class RecentFileStoreTest extends AppTestSupport {

	private static void nextSecond() throws InterruptedException {
		long s = System.currentTimeMillis() / 1000;
		while (System.currentTimeMillis() / 1000 == s) Thread.sleep(20);
	}

	private static String names(Vector v) {
		StringBuilder b = new StringBuilder();
		for (Object o : v) b.append(((FileItem) o).name).append(':').append(((FileItem) o).type).append(' ');
		return b.toString().trim();
	}

	@Test
	public void recordsNewestFirstWithTypeAndClears() throws Exception {
		RecentFileStore store = ImageViewerApp.getHelper();
		assertTrue(store.addRecentFile(Uri.fromFile(new File("/x/a.JPG"))));
		nextSecond();
		assertTrue(store.addRecentFile(Uri.fromFile(new File("/x/b.mp3"))));
		nextSecond();
		assertTrue(store.addRecentFile(Uri.fromFile(new File("/x/Main.java"))));
		assertEquals("Main.java:112 b.mp3:48 a.JPG:17", names(store.getRecentFiles()));
		FileItem top = (FileItem) store.getRecentFiles().get(0);
		assertEquals("/x/Main.java", top.path);
		assertTrue(top.summary, top.summary.matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		// opening a known file again moves it to the top, without a second row
		nextSecond();
		assertTrue(store.addRecentFile(Uri.fromFile(new File("/x/a.JPG"))));
		assertEquals("a.JPG:17 Main.java:112 b.mp3:48", names(store.getRecentFiles()));
		store.clear();
		assertEquals(0, store.getRecentFiles().size());
	}

	@Test
	public void listIsTrimmedToTheNewestHundred() throws Exception {
		RecentFileStore store = ImageViewerApp.getHelper();
		for (int i = 0; i < 103; i++) store.addRecentFile(Uri.fromFile(new File("/x/old" + i + ".txt")));
		nextSecond();
		store.addRecentFile(Uri.fromFile(new File("/x/new.txt")));
		Vector list = store.getRecentFiles();
		assertEquals(100, list.size());
		assertEquals("new.txt", ((FileItem) list.get(0)).name);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("SwfViewer.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(100, DatabaseUtils.queryNumEntries(db, "TB_LATEST_INFO"));
		db.close();
	}
}
