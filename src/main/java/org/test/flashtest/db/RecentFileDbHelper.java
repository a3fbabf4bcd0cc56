/*
 * Manages the SwfViewer.db SQLite file at version 1: on first creation it runs the owning store's
 * createTableSql, and when a higher version is opened it drops TB_LATEST_INFO and recreates it,
 * discarding all stored history.
 */
package org.test.flashtest.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class RecentFileDbHelper extends SQLiteOpenHelper {
    private RecentFileStore owner;

    public RecentFileDbHelper(RecentFileStore recentFileStore, Context context) {
        super(context, "SwfViewer.db", null, 1);
        this.owner = recentFileStore;
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(this.owner.createTableSql);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL(String.format("DROP TABLE IF EXISTS %s", new Object[]{"TB_LATEST_INFO"}));
        onCreate(sqLiteDatabase);
    }
}
