/*
 * Shows a text file line by line in a ListView whose row count is lineCount, which grows while a
 * background TextLoaderTask reads the file. onCreate either opens the file at once with the given
 * encoding or starts an EncodingDetector first. openWithEncoding stops any earlier loader, clears
 * the chunk files in tmpDir, and starts over with a new ChunkCache and LoadState. Each row gets
 * its text through lineText. Bookmarks go to a SQLite table shared with ActBookmark, and onDestroy
 * releases the loader, the database and tmpDir.
 */
package org.test.flashtest.viewer.text.LongText;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

import org.test.flashtest.R;
import org.test.flashtest.model.AppConfig;
import org.test.flashtest.pref.TempDirs;
import org.test.flashtest.viewer.text.util.TagLogger;

/**
 * Long-text viewer. Intent: data = file Uri; "encoding" (absent: detected, asking if several fit),
 * "codefile" (the file holds one HTML fragment per line), "lno" (1-based line to show when loaded).
 */
public class ActText extends Activity {
    private static TagLogger log = new TagLogger("ActText");

    File tmpDir;
    View loadingView;
    Handler handler;
    ListView listView;
    BaseAdapter lineAdapter;
    /**
     * These are 1-based: the first and last visible lines and the tapped line, where 0 means none
     * is selected. They feed the title, paging and new bookmarks.
     */
    int topLine = 1, bottomLine, selectedLine;
    SQLiteDatabase database;
    String[] encodings;
    String encoding;

    private Uri uri;
    private boolean codefile;
    private int lineCount;
    private LoadState loadState;
    private ChunkCache chunkCache;
    private EncodingDetector detector;

    /**
     * Bookmarks live in the app's database; ActText and ActBookmark open it the same way.
     */
    static SQLiteDatabase openBookmarkDatabase(Context context) {
        SQLiteDatabase db = context.openOrCreateDatabase("SwfViewer.db", Context.MODE_PRIVATE, null);
        // IF NOT EXISTS lets every open run this statement; ctime orders the bookmark list, newest
        // first.
        db.execSQL("CREATE TABLE IF NOT EXISTS bookmark(_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, lno INTEGER, fname TEXT, caption TEXT, ctime INTEGER)");
        return db;
    }

    /**
     * Sends message 0 through the activity's handler, so the refresh is handled on the handler's
     * thread rather than the caller's.
     */
    static void refresh(ActText activity) {
        activity.handler.sendEmptyMessage(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the title-bar progress is used while loading.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.text_viewer);
        Intent intent = getIntent();
        uri = intent.getData();
        // A bookmark reopens a formatted code file without the extra: FileOpener writes those files,
        // and only those, into the temp folder.
        codefile = intent.getBooleanExtra("codefile", String.valueOf(uri.getPath()).startsWith(TempDirs.tempDirPath + "/"));
        encoding = intent.getStringExtra("encoding");
        listView = (ListView) findViewById(R.id.textList);
        loadingView = findViewById(R.id.textLoading);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnScrollListener(new ScrollListener(this));
        listView.setOnItemClickListener(new ListItemClickListener(this));
        lineAdapter = new LineAdapter();
        listView.setAdapter(lineAdapter);
        handler = new MessageHandler(this);
        // The folder name carries this instance's hash code, so two open viewers keep separate
        // chunk files.
        tmpDir = new File(getCacheDir(), "text" + Integer.toHexString(hashCode()));
        tmpDir.mkdirs();
        database = openBookmarkDatabase(this);
        setTitle(uri.getLastPathSegment());
        if (encoding != null) {
            openWithEncoding();
        } else {
            detector = new EncodingDetector(this, uri);
            detector.start();
        }
    }

    void openWithEncoding() {
        // The old loader is waited for before the chunk files are deleted.
        stopLoader();
        File[] old = tmpDir.listFiles();
        for (int i = 0; old != null && i < old.length; i++)
            old[i].delete();
        chunkCache = new ChunkCache(this);
        lineCount = 0;
        // lineCount drops to zero and the list is told at once, so no rows from the previous load
        // show while the new one starts.
        lineAdapter.notifyDataSetChanged();
        loadState = new LoadState(this);
        if (loadState.failed)
            return;
        try {
            loadState.reader = new LineNumberReader(new InputStreamReader(getContentResolver().openInputStream(uri), encoding));
        } catch (Exception e) {
            e.printStackTrace();
            // A file that cannot be opened, or an unknown encoding name, ends here. The error goes
            // through the handler and no loader starts.
            handler.post(new ErrorTask(loadState, e.getMessage()));
            return;
        }
        setProgressBarIndeterminate(true);
        setProgressBarVisibility(true);
        loadingView.setVisibility(View.VISIBLE);
        loadState.loader = new TextLoaderTask(loadState);
        loadState.loader.start();
    }

    private void stopLoader() {
        if (loadState != null && loadState.loader != null) {
            // Only a started loader is waited for. Its reader is closed after the thread ends, and
            // close errors are ignored.
            loadState.loader.waitForEnd(log, "loader");
            try {
                loadState.reader.close();
            } catch (Exception e) {
            }
        }
    }

    void handleRefreshMessage() {
        // The adapter reports lineCount, not loadState.lineCount, so the list grows only when this
        // copies the value and notifies the list.
        lineCount = loadState.lineCount;
        lineAdapter.notifyDataSetChanged();
        updateLineInfo();
    }

    void onLoaded(int count) {
        lineCount = count;
        lineAdapter.notifyDataSetChanged();
        updateLineInfo();
        int lno = getIntent().getIntExtra("lno", 0);
        // lno is 1-based and 0 means none, so lno 25 scrolls to list position 24.
        if (lno > 0)
            handler.post(new ScrollToPosition(this, lno - 1));
    }

    void updateLineInfo() {
        // Builds a title such as "log.txt 120/5000 [130]": the top line, the line count and, when
        // set, the selected line.
        setTitle(uri.getLastPathSegment() + " " + topLine + "/" + lineCount
                + (selectedLine > 0 ? " [" + selectedLine + "]" : ""));
    }

    /**
     * A code file's line is an HTML fragment: shown coloured, or as plain text without the
     * highlight effect.
     */
    private CharSequence lineText(TextSlice slice, int position) {
        // Every call first hands the slice and position to chunkCache.accept; plain files then
        // show the slice directly.
        chunkCache.accept(slice, position);
        if (!codefile)
            return slice;
        CharSequence html = Html.fromHtml(slice.toString());
        return AppConfig.getInstance().effectHighlight ? html : html.toString();
    }

    private final class LineAdapter extends BaseAdapter {
        public int getCount() { return lineCount; }
        public Object getItem(int position) { return null; }
        public long getItemId(int position) { return position; }

        public View getView(int position, View view, ViewGroup parent) {
            TextViewHolder holder;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.text_row, parent, false);
                holder = new TextViewHolder();
                holder.textView = view.findViewById(R.id.rowText);
                holder.infoView = view.findViewById(R.id.rowLineNo);
                // Each row view keeps one TextSlice and reuses it for whatever position it shows
                // next.
                holder.slice = new TextSlice();
                view.setTag(holder);
            } else {
                holder = (TextViewHolder) view.getTag();
            }
            holder.textView.setText(lineText(holder.slice, position));
            // Settings are read on every bind, so the refresh in onResume applies changes made in
            // Pref_ActText.
            boolean numbers = AppConfig.getInstance().showLineNumber;
            holder.infoView.setVisibility(numbers ? View.VISIBLE : View.GONE);
            holder.infoView.setText(Integer.toString(position + 1));
            return view;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        lineAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.text_viewer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_text_gotoline:
            EditText edit = new EditText(this);
            edit.setInputType(InputType.TYPE_CLASS_NUMBER);
            new AlertDialog.Builder(this).setTitle(R.string.text_goto_line).setView(edit)
                    .setPositiveButton(android.R.string.ok, new GotoLineListener(this, edit))
                    .setNegativeButton(android.R.string.cancel, null).show();
            return true;
        case R.id.menu_text_bookmark_add:
            Bookmark bookmark = new Bookmark();
            bookmark.uri = uri;
            bookmark.line = (selectedLine > 0 ? selectedLine : topLine) - 1;
            bookmark.label = uri.getLastPathSegment();
            // The caption defaults to that line's text, or to empty when the line is not loaded
            // yet.
            bookmark.caption = bookmark.line < lineCount ? lineText(new TextSlice(), bookmark.line).toString() : "";
            Dialog dialog = BookmarkDialogs.createDialog(this);
            dialog.show();
            BookmarkDialogs.bindDialog(dialog, bookmark, new NewBookmarkSaver(this));
            return true;
        case R.id.menu_text_settings:
            startActivity(new Intent(this, Pref_ActText.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (AppConfig.getInstance().enablePageUpDown
                && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            int page = Math.max(1, bottomLine - topLine);
            listView.setSelection(Math.max(0, Math.min(lineCount - 1, topLine - 1 + (keyCode == KeyEvent.KEYCODE_VOLUME_UP ? -page : page))));
            // Consuming the key stops the volume from changing while paging is on.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (detector != null)
            detector.waitForEnd(log, "detector");
        stopLoader();
        database.close();
        // Chunk files are deleted first, since File.delete removes only an empty folder.
        File[] chunks = tmpDir.listFiles();
        for (int i = 0; chunks != null && i < chunks.length; i++)
            chunks[i].delete();
        tmpDir.delete();
        super.onDestroy();
    }
}
