package com.example.sadeep.winternightd.database;

import android.content.ContentValues;

import com.example.sadeep.winternightd.note.Note;
import com.example.sadeep.winternightd.serial.FieldDataSnapshot;

/**
 * One notebook's notes table, named by the notebook's "b..." id. A row holds a note's id, the
 * time it was first stored (cvtime), the time it was last stored and its FieldDataSnapshot.
 */
public final class NotebookDataHandler {
    public final String tableName;

    public NotebookDataHandler(String notebook) {
        this.tableName = notebook;
        DatabaseProvider.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + tableName
                + " (noteId TEXT PRIMARY KEY, cvtime INTEGER, timestamp INTEGER, texts0 TEXT, texts1 TEXT,"
                + " intBytes BLOB, numberText TEXT, bytes BLOB, rawSnapshot BLOB)");
    }

    /**
     * Stores a new note as a new row, or a changed one over its row.
     */
    public void saveNote(Note note) {
        if (!updateNote(note)) {
            ContentValues values = valuesOf(note);
            values.put("noteId", note.page.noteId);
            values.put("cvtime", note.page.timestamp);
            DatabaseProvider.getWritableDatabase().insert(tableName, null, values);
        }
    }

    /**
     * Stores a changed note over its row; false when the note has no row yet.
     */
    public boolean updateNote(Note note) {
        return DatabaseProvider.getWritableDatabase()
                .update(tableName, valuesOf(note), "noteId = ?", new String[]{note.page.noteId}) > 0;
    }

    private static ContentValues valuesOf(Note note) {
        note.page.timestamp = System.currentTimeMillis();
        FieldDataSnapshot snapshot = note.getSnapshot();
        ContentValues values = new ContentValues();
        values.put("timestamp", note.page.timestamp);
        values.put("texts0", snapshot.texts[0]);
        values.put("texts1", snapshot.texts[1]);
        values.put("intBytes", snapshot.intBytes);
        values.put("numberText", snapshot.numberText);
        values.put("bytes", snapshot.bytes);
        values.put("rawSnapshot", snapshot.rawSnapshot);
        return values;
    }
}
