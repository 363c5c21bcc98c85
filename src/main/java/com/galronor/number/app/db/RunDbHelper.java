/*
 * Opens run.db at version 1 and creates two tables on first open. aims holds goals; run holds one
 * finished session per row, with start as epoch milliseconds, time in milliseconds, a step count
 * and the path in kilometres.
 */
package com.galronor.number.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RunDbHelper extends SQLiteOpenHelper {

    public RunDbHelper(Context context) {
        super(context, "run.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE aims (title TEXT, type TEXT, aims REAL, condition INTEGER)");
        db.execSQL("CREATE TABLE run (type TEXT, start INTEGER, time INTEGER, walk INTEGER, path REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
