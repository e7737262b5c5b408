package com.example.sadeep.winternightd.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.sadeep.winternightd.database.DatabaseProvider;
import com.example.sadeep.winternightd.notebook.NotePage;

/**
 * Reads and writes the notebooks table of DatabaseProvider.
 */
public final class NotebookStore {

    public NotebookStore() {
    }

    /**
     * Every notebook, newest first, with columns notebookId, title, timestamp, picture in that
     * order.
     */
    public static Cursor queryAll() {
        return DatabaseProvider.getReadableDatabase().query("notebooks",
                new String[]{"notebookId", "title", "timestamp", "picture"},
                null, null, null, null, "timestamp DESC");
    }

    /**
     * Inserts the notebook's row, replacing any row with the same id.
     */
    public static void save(NotePage page) {
        ContentValues values = new ContentValues();
        values.put("notebookId", page.notebookId);
        values.put("title", page.title);
        values.put("timestamp", page.timestamp);
        values.put("picture", page.picture);
        DatabaseProvider.getWritableDatabase().insertWithOnConflict("notebooks", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
