/*
 * Shows the bookmark table through a cursor that stays open as long as the activity. Taps go to
 * BookmarkItemClickListener. A long press copies the row into selected, so the edit or delete
 * chosen in the follow-up dialog works on that row. Caption saves and deletions are done by helper
 * listeners that are given this activity.
 */
package org.test.flashtest.viewer.text.LongText;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;

import org.test.flashtest.R;

/**
 * Lists the bookmarks, newest first. A tap returns the bookmark's uri and line to the caller; a
 * long press offers to edit the caption or to delete the bookmark.
 */
public class ActBookmark extends ListActivity
        implements AdapterView.OnItemLongClickListener, DialogInterface.OnClickListener {
    Cursor cursor;
    SQLiteDatabase database;
    Bookmark selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = ActText.openBookmarkDatabase(this);
        // lno is stored 0-based and the place column shows it 1-based, so fname notes.txt with lno
        // 9 reads "notes.txt 10". SimpleCursorAdapter needs the _id column.
        cursor = database.rawQuery("SELECT _id, uri, lno, fname, fname || ' ' || (lno + 1) AS place, caption"
                + " FROM bookmark ORDER BY ctime DESC", null);
        setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
                new String[] { "place", "caption" }, new int[] { android.R.id.text1, android.R.id.text2 }));
        getListView().setOnItemClickListener(new BookmarkItemClickListener(this));
        getListView().setOnItemLongClickListener(this);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The id argument is the row's _id from the adapter; the cursor is moved only to read the
        // other columns.
        cursor.moveToPosition(position);
        selected = new Bookmark();
        selected.id = id;
        selected.uri = Uri.parse(cursor.getString(cursor.getColumnIndex("uri")));
        selected.line = cursor.getInt(cursor.getColumnIndex("lno"));
        selected.label = cursor.getString(cursor.getColumnIndex("fname"));
        selected.caption = cursor.getString(cursor.getColumnIndex("caption"));
        new AlertDialog.Builder(this).setTitle(selected.label).setItems(R.array.text_bookmark_actions, this).show();
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Item 0 edits the caption; any other item asks before deleting.
        if (which == 0) {
            Dialog edit = BookmarkDialogs.createDialog(this);
            edit.show();
            BookmarkDialogs.bindDialog(edit, selected, new BookmarkCaptionSaver(this));
        } else {
            new AlertDialog.Builder(this).setMessage(R.string.text_bookmark_delete)
                    .setPositiveButton(android.R.string.ok, new DeleteBookmarkListener(this))
                    .setNegativeButton(android.R.string.cancel, new CancelListener(this)).show();
        }
    }

    @Override
    protected void onDestroy() {
        // The cursor is closed before the database it reads from.
        cursor.close();
        database.close();
        super.onDestroy();
    }
}
