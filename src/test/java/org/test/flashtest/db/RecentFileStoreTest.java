/*
 * Fills the recent-file store past its limit and checks that both the returned list and the
 * underlying table are cut to 100 rows, with the newest entry first.
 */
package org.test.flashtest.db;

import static org.junit.Assert.assertEquals;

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

/** The history's own rule; recording, order and clearing are tested through the tabs (SearchHistoryTest). */
@RunWith(RobolectricTestRunner.class)
public class RecentFileStoreTest extends AppTestSupport {
	@Test
	public void listIsTrimmedToTheNewestHundred() throws Exception {
		RecentFileStore store = ImageViewerApp.getHelper();
		for (int i = 0; i < 103; i++) store.addRecentFile(Uri.fromFile(new File("/x/old" + i + ".txt")));
		// Waits for the clock's second to change, so the last entry's timestamp is strictly newer
		// than all 103 earlier ones and its first place cannot come from a tie.
		long s = System.currentTimeMillis() / 1000;
		while (System.currentTimeMillis() / 1000 == s) Thread.sleep(20); // the store keeps whole seconds
		store.addRecentFile(Uri.fromFile(new File("/x/new.txt")));
		Vector list = store.getRecentFiles();
		assertEquals(100, list.size());
		assertEquals("new.txt", ((FileItem) list.get(0)).name);
		// The table is read directly, so the trim must happen in storage and not only in the
		// returned list.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("SwfViewer.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(100, DatabaseUtils.queryNumEntries(db, "TB_LATEST_INFO"));
		db.close();
	}
}
