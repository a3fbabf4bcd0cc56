/*
 * Robolectric tests for the long-text viewer ActText and the bookmark screens. Each test builds
 * ActMain, writes a generated file into the app's files directory and has FileOpener start the
 * viewer. open then builds ActText from the started intent, answers the charset picker if one
 * appears, and waits for the expected line count. The tests cover UTF-8 and EUC-KR decoding,
 * go-to-line and tap selection, code colouring with a plain fallback, adding, reopening, editing
 * and deleting bookmarks, and settings for line numbers and page keys.
 */
package org.test.flashtest.viewer.text.LongText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.test.flashtest.AppTestSupport;
import org.test.flashtest.R;
import org.test.flashtest.fileopen.FileOpener;
import org.test.flashtest.pref.TempDirs;

@RunWith(RobolectricTestRunner.class)
public class ActTextTest extends AppTestSupport {

    private static File write(String name, String charset, int lines, String format) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Writer w = new OutputStreamWriter(new FileOutputStream(f), charset);
        for (int i = 1; i <= lines; i++)
            w.write(String.format(format, i) + "\n");
        w.close();
        return f;
    }

    /**
     * Starts the activity FileOpener (or another screen) asked for, picks charset when the viewer
     * asks, and waits for count lines.
     */
    private static ActText open(Activity from, final int count, String charset) throws Exception {
        final ActText a = Robolectric.buildActivity(ActText.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // Either all lines load with no question asked, or the viewer offers several encodings in
        // a showing dialog; whichever comes first ends the wait.
        until(() -> a.lineAdapter.getCount() == count || a.encodings != null && a.encodings.length > 1
                && ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        if (a.lineAdapter.getCount() != count)
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Arrays.asList(a.encodings).indexOf(charset));
        // The loading view is hidden only once loading has finished, so both conditions are
        // awaited.
        until(() -> a.lineAdapter.getCount() == count && a.loadingView.getVisibility() == View.GONE);
        return a;
    }

    private static View rowView(ActText a, int position) {
        // A null convertView makes the adapter build a fresh row, so the row reflects the current
        // settings.
        return a.lineAdapter.getView(position, null, a.listView);
    }

    private static CharSequence row(ActText a, int position) {
        return ((TextView) rowView(a, position).findViewById(R.id.rowText)).getText();
    }

    /**
     * Enters a 1-based line number in the dialog's EditText and confirms it. Idling the main
     * looper runs whatever the confirmation posts.
     */
    private static void gotoLine(ActText a, String line) {
        shadowOf(a).clickMenuItem(R.id.menu_text_gotoline);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(line);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the bookmark list from ActMain and picks its newest entry, as a user does. */
    private static ActBookmark pickFirstBookmark(ActMain main) {
        // The bookmarks button starts ActBookmark. Clicking position 0 there sets its result
        // intent, and receiveResult hands that to ActMain, which starts ActText for open to pick
        // up.
        main.findViewById(R.id.btnBookmarks).performClick();
        Intent listIntent = shadowOf(main).getNextStartedActivity();
        ActBookmark list = Robolectric.buildActivity(ActBookmark.class, listIntent).setup().get();
        list.getListView().performItemClick(null, 0, list.getListView().getItemIdAtPosition(0));
        shadowOf(main).receiveResult(listIntent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        return list;
    }

    private static ActMain main() {
        return Robolectric.buildActivity(ActMain.class).setup().get();
    }

    @Test
    public void textFileShowsLinesGoesToLineAndSelectsOnTap() throws Exception {
        ActMain main = main();
        FileOpener.openCodeOrText(main, write("long.txt", "UTF-8", 5000, "line %d é"), false);
        ActText a = open(main, 5000, "UTF-8");
        assertEquals("line 1 é", row(a, 0).toString());
        assertEquals("line 5000 é", row(a, 4999).toString());
        gotoLine(a, "2500");
        assertEquals(2500, a.selectedLine);
        assertEquals(2499, a.listView.getCheckedItemPosition());
        gotoLine(a, "5001");
        // 5001 is beyond the file's 5000 lines, so the selection stays at 2500.
        assertEquals(2500, a.selectedLine);
        a.listView.performItemClick(null, 9, 9);
        assertEquals(10, a.selectedLine);
        assertEquals(9, a.listView.getCheckedItemPosition());
    }

    @Test
    public void eucKrFileIsDetectedAndDecoded() throws Exception {
        ActMain main = main();
        FileOpener.openCodeOrText(main, write("korean.txt", "EUC-KR", 3000, "%d번째 줄 한글 텍스트입니다"), false);
        ActText a = open(main, 3000, "EUC-KR");
        assertEquals("1번째 줄 한글 텍스트입니다", row(a, 0).toString());
        gotoLine(a, "1500");
        assertEquals("1500번째 줄 한글 텍스트입니다", row(a, a.listView.getCheckedItemPosition()).toString());
        assertEquals("3000번째 줄 한글 텍스트입니다", row(a, 2999).toString());
    }

    /** A formatted row: its text, and its first keyword in the formatter's keyword colour. */
    private static void assertColoured(String text, CharSequence row) {
        // No-break spaces are turned back into spaces before comparing. The first six characters
        // ("public") must carry the keyword colour 0xff7f0055.
        assertEquals(text, row.toString().replace('\u00a0', ' '));
        assertEquals(0xff7f0055, ((Spanned) row).getSpans(0, 6, ForegroundColorSpan.class)[0].getForegroundColor());
    }

    @Test
    public void codeFileIsShownColouredReopensSoFromBookmarkOrPlainWhenFormattingFails() throws Exception {
        ActMain main = main();
        File src = write("A.java", "UTF-8", 30, "public class A%d { }");
        Environment.getExternalStorageDirectory().mkdirs();
        FileOpener.openTextFileWithEncoding(main, src, "UTF-8");
        // peek leaves the intent in place so that open can still take it.
        assertTrue(shadowOf(main).peekNextStartedActivity().getBooleanExtra("codefile", false));
        ActText a = open(main, 30, null);
        assertColoured("public class A1 { }", row(a, 0));
        a.listView.performItemClick(null, 9, 9);
        shadowOf(a).clickMenuItem(R.id.menu_text_bookmark_add);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        pickFirstBookmark(main);
        ActText again = open(main, 30, null);
        assertColoured("public class A10 { }", row(again, 9));
        Robolectric.buildActivity(Pref_ActText.class).setup();
        // Switching highlighting off in the shared preferences must change rows built afterwards,
        // without reopening.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("pref_effect_highlight", false).commit();
        assertFalse(row(again, 9) instanceof Spanned);

        // Replacing the temp directory with a plain file makes the code-file path unusable. The
        // opener then falls back to starting the viewer on the source itself, with codefile false
        // and the file's Uri, which shows plain text.
        File tmp = new File(TempDirs.tempDirPath);
        FileOpener.deleteRecursively(tmp);
        assertTrue(tmp.createNewFile());
        FileOpener.openTextFileWithEncoding(main, src, "UTF-8");
        Intent plain = shadowOf(main).peekNextStartedActivity();
        assertFalse(plain.getBooleanExtra("codefile", true));
        assertEquals(Uri.fromFile(src), plain.getData());
        assertEquals("public class A1 { }", row(open(main, 30, null), 0).toString());
        // Removes the blocking file again.
        tmp.delete();
    }

    @Test
    public void bookmarkReopensFileAtItsLineAndCanBeEditedAndDeleted() throws Exception {
        ActMain main = main();
        File file = write("marks.txt", "UTF-8", 5000, "row %d");
        FileOpener.openCodeOrText(main, file, false);
        ActText a = open(main, 5000, "UTF-8");
        gotoLine(a, "1234");
        shadowOf(a).clickMenuItem(R.id.menu_text_bookmark_add);
        // The position label is the file name followed by the 1-based line.
        assertEquals("marks.txt 1234", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.posinfo)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();

        ActBookmark list = pickFirstBookmark(main);
        ListView lv = list.getListView();
        assertEquals(1, lv.getCount());
        ActText reopened = open(main, 5000, "UTF-8");
        until(() -> reopened.listView.getFirstVisiblePosition() > 1000);
        assertTrue(reopened.listView.getFirstVisiblePosition() <= 1233 && 1233 <= reopened.listView.getLastVisiblePosition());
        assertEquals("row 1234", row(reopened, 1233).toString());

        list.onItemLongClick(lv, null, 0, lv.getItemIdAtPosition(0));
        // In the long-press menu, item 0 edits and item 1 deletes.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("marks.txt 1234", ((TextView) edit.findViewById(R.id.posinfo)).getText().toString());
        ((EditText) edit.findViewById(R.id.caption)).setText("renamed");
        edit.findViewById(R.id.btnOK).performClick();
        // The list's cursor is read again to see the stored caption.
        list.cursor.moveToFirst();
        assertEquals("renamed", list.cursor.getString(list.cursor.getColumnIndex("caption")));
        list.onItemLongClick(lv, null, 0, lv.getItemIdAtPosition(0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the deletion reach the list before its count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, lv.getCount());

        main.findViewById(R.id.btnOpenFile).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals("row 1", row(open(main, 5000, "UTF-8"), 0).toString());
    }

    @Test
    public void settingsSwitchLineNumbersAndPageKeys() throws Exception {
        ActMain main = main();
        FileOpener.openCodeOrText(main, write("short.txt", "UTF-8", 300, "x%d"), false);
        ActText a = open(main, 300, null);
        assertEquals("1", ((TextView) rowView(a, 0).findViewById(R.id.rowLineNo)).getText().toString());
        Robolectric.buildActivity(Pref_ActText.class).setup();
        // Hiding line numbers and enabling page keys takes effect without reopening: new rows hide
        // the number column, and volume-down scrolls.
        PreferenceManager.getDefaultSharedPreferences(a).edit()
                .putBoolean("pref_show_linenumber", false).putBoolean("pref_enable_pageupdn", true).commit();
        assertEquals(View.GONE, rowView(a, 0).findViewById(R.id.rowLineNo).getVisibility());
        // Volume-down must be handled by the viewer and move the top line past 1.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        until(() -> a.topLine > 1);
    }
}
