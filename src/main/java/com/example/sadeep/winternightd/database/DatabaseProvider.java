package com.example.sadeep.winternightd.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite database, opened at app start. It holds the notebooks table; each
 * notebook's notes table is made by NotebookDataHandler.
 */
public final class DatabaseProvider {

    private static SQLiteOpenHelper helper;
    private static Context appContext;

    /**
     * Opens the database once per application; later calls with the same application do nothing.
     */
    public static void init(Context context) {
        if (helper == null || appContext != context.getApplicationContext()) {
            appContext = context.getApplicationContext();
            helper = new SQLiteOpenHelper(appContext, "notes.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS notebooks (notebookId TEXT PRIMARY KEY, title TEXT, timestamp INTEGER, picture TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    public static SQLiteDatabase getReadableDatabase() {
        return helper.getReadableDatabase();
    }

    public static SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }
}
