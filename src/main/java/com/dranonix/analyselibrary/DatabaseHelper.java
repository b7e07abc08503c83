/*
 * Opens the SQLite database at schema version 1 and creates the events table with an autoincrement
 * _id and a non-null data text column. onUpgrade does nothing, since only version 1 is ever
 * requested.
 */
package com.dranonix.analyselibrary;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context, String dbName) {
        // The database file is named by the caller; ThinkingAnalyticsSDK passes the package name.
        super(context, dbName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + DbSchema.Table.EVENTS.getName()
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + DbSchema.DATA + " TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
