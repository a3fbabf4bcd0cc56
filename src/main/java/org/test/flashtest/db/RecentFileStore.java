/*
 * Keeps a history of opened file paths in one SQLite table, each row holding a path and a
 * timestamp text. A caller must call open first; it builds a RecentFileDbHelper that reads
 * createTableSql when the table is created, and while the database is closed every other method
 * does nothing, returns false or returns an empty list. addRecentFile refreshes or inserts a row
 * keyed by the path, getRecentFiles trims the table to its newest hundred rows before reading them
 * back as FileItem objects, and close releases helper and database together.
 */
package org.test.flashtest.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.test.flashtest.fileopen.FileOpener;
import org.test.flashtest.model.FileItem;

public final class RecentFileStore {
    private static SimpleDateFormat dateFormat;
    private static SimpleDateFormat shortDateFormat;
    /**
     * Package-visible so RecentFileDbHelper.onCreate can run it; the constructor sets it before
     * open can create the helper, so it is ready whenever the table is created.
     */
    final String createTableSql;
    private final String dbName;
    private final int dbVersion;
    private Context context;
    private RecentFileDbHelper dbHelper;
    private SQLiteDatabase database;

    static {
        // Stored timestamps use this zero-padded, fixed-width pattern, so sorting the text column
        // in string order gives chronological order; the second pattern only formats the summary
        // shown for each item.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        shortDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    }

    public RecentFileStore(Context context) {
        dbName = "SwfViewer.db";
        dbVersion = 1;
        createTableSql = String.format("CREATE TABLE %s (%s integer not null primary key autoincrement, %s TEXT, %s TEXT);",
                new Object[]{"TB_LATEST_INFO", "_id", "COL_URI", "COL_SAVE_DATE"});
        this.context = null;
        this.dbHelper = null;
        this.database = null;
        this.context = context;
    }

    /**
     * Returns the _id of the first row whose COL_URI equals path, or -1 when the database is
     * closed or no row matches; the path is bound as a query argument rather than spliced into the
     * SQL.
     */
    private int findIdByUri(String tableName, String path) {
        if (!isDatabaseOpen()) {
            return -1;
        }
        Cursor findCursor = this.database.query(true, tableName, new String[]{"_id", "COL_URI"}, "COL_URI = ?", new String[]{path}, null, null, null, null);
        int rowId = -1;
        if (findCursor.moveToFirst()) {
            rowId = findCursor.getInt(findCursor.getColumnIndex("_id"));
        }
        findCursor.close();
        return rowId;
    }

    /**
     * Requires the helper, the handle and an open handle; close and failed opens null the fields,
     * so this returns false afterwards.
     */
    private boolean isDatabaseOpen() {
        return this.dbHelper != null && this.database != null && this.database.isOpen();
    }

    /**
     * Returns this when a writable database is ready, or null for a missing context, a null or
     * closed handle, or an SQLException, clearing the fields in those cases so a later call starts
     * over. Calling it again while open reuses the existing handle.
     */
    public final RecentFileStore open() {
        if (this.context == null) {
            return null;
        }
        try {
            if (!isDatabaseOpen()) {
                this.dbHelper = new RecentFileDbHelper(this, this.context);
                this.database = this.dbHelper.getWritableDatabase();
                if (this.database == null) {
                    this.dbHelper = null;
                    return null;
                } else if (!this.database.isOpen()) {
                    this.dbHelper = null;
                    this.database = null;
                    return null;
                }
            }
            return this;
        } catch (SQLException e) {
            this.dbHelper = null;
            this.database = null;
            return null;
        }
    }

    // Updates the save date of a known path, otherwise inserts a new row
    public final boolean addRecentFile(Uri uri) {
        // Stores uri.getPath(), not the full URI, so two URIs with the same path share one row;
        // one timestamp is taken up front and used by whichever branch runs.
        if (!isDatabaseOpen()) {
            return false;
        }
        String dateStr = dateFormat.format(new Date());
        // True when the path already has a row; this lookup, not any write result, picks between
        // the update and insert branches.
        boolean addResult = (isDatabaseOpen() && findIdByUri("TB_LATEST_INFO", uri.getPath()) >= 0) ? true : false;
        if (addResult) {
            ContentValues initialValues = new ContentValues();
            initialValues.put("COL_SAVE_DATE", dateStr);
            // update returns the number of rows changed, so a result of 0 makes the call report
            // false.
            if (this.database.update("TB_LATEST_INFO", initialValues, "COL_URI = ?", new String[]{uri.getPath()}) <= 0) {
                addResult = false;
            } else {
                addResult = true;
            }
            return addResult;
        }
        // Re-checks that the path is still absent before inserting, and returns false if a row is
        // found.
        if (!isDatabaseOpen() || findIdByUri("TB_LATEST_INFO", uri.getPath()) >= 0) {
            return false;
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put("COL_URI", uri.getPath());
        initialValues.put("COL_SAVE_DATE", dateStr);
        // insert returns the new row id, or -1 on failure, which is reported as false.
        if (this.database.insert("TB_LATEST_INFO", null, initialValues) < 0) {
            addResult = false;
        } else {
            addResult = true;
        }
        return addResult;
    }

    /**
     * Closes the helper first, then the handle, and nulls both so isDatabaseOpen returns false and
     * open can start over.
     */
    public final void close() {
        if (isDatabaseOpen()) {
            this.dbHelper.close();
            this.dbHelper = null;
            this.database.close();
            this.database = null;
        }
    }

    /**
     * Deletes every row but keeps the table; does nothing when the database is closed.
     */
    public final void clear() {
        if (isDatabaseOpen()) {
            this.database.delete("TB_LATEST_INFO", null, null);
        }
    }

    /**
     * Returns FileItem entries newest first, at most maxLatestHistoryCount of them. Before
     * reading, it counts rows and, if there are more than the limit, deletes the excess with the
     * oldest save dates. Example: 130 rows give a DELETE of the 30 rows with the smallest
     * COL_SAVE_DATE, leaving 100.
     */
    public final Vector getRecentFiles() {
        Vector<FileItem> fileInfos = new Vector();
        int maxLatestHistoryCount = 100;
        if (!isDatabaseOpen()) {
            return new Vector();
        }
        int count = 0;
        if (isDatabaseOpen()) {
            // count stays 0 if the count query yields no row or throws, which skips the trim
            // below.
            String selectQuery = String.format("SELECT count(*) FROM %s ", new Object[]{"TB_LATEST_INFO"});
            Cursor cursor = this.database.rawQuery(selectQuery, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
            // Drop the oldest entries beyond the history limit
            if (count > maxLatestHistoryCount) {
                try {
                    // The number of rows to remove is formatted into the SQL text as an integer,
                    // not bound as an argument.
                    selectQuery = String.format("DELETE FROM %s WHERE %s in (SELECT %s FROM TB_LATEST_INFO  ORDER BY COL_SAVE_DATE asc limit %d)", new Object[]{"TB_LATEST_INFO", "_id", "_id", Integer.valueOf(count - maxLatestHistoryCount)});
                    this.database.execSQL(selectQuery);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        }
        // limit and offset are bound as strings; offset 0 with limit 100 reads the newest hundred
        // rows by save date.
        String sql = String.format("SELECT * FROM %s ORDER BY %s desc limit ? offset ? ", new Object[]{"TB_LATEST_INFO", "COL_SAVE_DATE"});
        Cursor cursor2 = this.database.rawQuery(sql, new String[]{String.valueOf(maxLatestHistoryCount), String.valueOf(0)});
        if (cursor2 != null) {
            try {
                while (cursor2.moveToNext()) {
                    String uri = cursor2.getString(cursor2.getColumnIndex("COL_URI"));
                    String saveDate = cursor2.getString(cursor2.getColumnIndex("COL_SAVE_DATE"));
                    // Each row is built in its own try, so a row whose date text fails to parse is
                    // logged and skipped while the other rows are still returned.
                    try {
                        FileItem item = new FileItem();
                        // The stored column holds a path, so it becomes a File, and the item's
                        // name and absolute path come from that File rather than the raw text.
                        File file = new File(uri);
                        item.name = file.getName();
                        item.path = file.getAbsolutePath();
                        item.type = 0;
                        String lname = item.name.toLowerCase();
                        int index = lname.lastIndexOf(46);
                        // Matching runs on the lowercased name; a match at index 0 or at the final
                        // index leaves type at 0, so only a nonempty suffix is compared. Example:
                        // a suffix of "swf" gives type 32, and a suffix not listed and not
                        // accepted by FileOpener.isCodeFileExtension stays 0.
                        if (index > 0 && index < lname.length() - 1) {
                            String ext = lname.substring(index + 1);
                            if (ext.equals("swf")) {
                                item.type = 32;
                            } else if (ext.equals("gif")) {
                                item.type = 16;
                            } else if (ext.equals("png")) {
                                item.type = 18;
                            } else if (ext.equals("jpg")) {
                                item.type = 17;
                            } else if (ext.equals("bmp")) {
                                item.type = 19;
                            } else if (ext.equals("mp3")) {
                                item.type = 48;
                            } else if (ext.equals("wav")) {
                                item.type = 49;
                            } else if (ext.equals("wma")) {
                                item.type = 50;
                            } else if (ext.equals("ogg")) {
                                item.type = 51;
                            } else if (ext.equals("pdf")) {
                                item.type = 33;
                            } else if (ext.equals("mp4")) {
                                item.type = 64;
                            } else if (ext.equals("3gp")) {
                                item.type = 65;
                            } else if (ext.equals("wmv")) {
                                item.type = 66;
                            } else if (ext.equals("avi")) {
                                item.type = 67;
                            } else if (ext.equals("asf")) {
                                item.type = 69;
                            } else if (ext.equals("txt")) {
                                item.type = 96;
                            } else if (ext.equals("xml")) {
                                item.type = 97;
                            } else if (ext.equals("doc") || ext.equals("docx")) {
                                item.type = 101;
                            } else if (ext.equals("ppt") || ext.equals("pptx")) {
                                item.type = 102;
                            } else if (ext.equals("xls")) {
                                item.type = 103;
                            } else if (ext.equals("pdf")) {
                                item.type = 33;
                            } else if (ext.equals("apk")) {
                                item.type = 35;
                            } else if (ext.equals("htm") || ext.equals("html")) {
                                item.type = 36;
                            } else if (ext.equals("zip")) {
                                item.type = 80;
                            } else if (ext.equals("jar")) {
                                item.type = 81;
                            } else if (ext.equals("tar")) {
                                item.type = 83;
                            } else if (FileOpener.isCodeFileExtension(ext)) {
                                item.type = 112;
                            }
                        }
                        // Re-parses the stored long-format text and reformats it with the short
                        // pattern; a parse failure throws into the per-row catch.
                        item.summary = shortDateFormat.format(dateFormat.parse(saveDate));
                        // Checked at read time, so paths whose files are gone are still returned,
                        // with exists set to false.
                        item.exists = file.exists();
                        fileInfos.add(item);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } catch (Exception e22) {
                e22.printStackTrace();
            } finally {
                cursor2.close();
            }
        }
        return fileInfos;
    }
}
