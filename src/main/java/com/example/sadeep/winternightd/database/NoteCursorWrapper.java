package com.example.sadeep.winternightd.database;

import android.database.Cursor;

import com.example.sadeep.winternightd.note.NoteRef;
import com.example.sadeep.winternightd.serial.FieldDataSnapshot;

/**
 * Reads rows of a notes query. The adapter's worker thread and the main thread share the cursor,
 * so each read moves and reads under one lock.
 */
public final class NoteCursorWrapper {
    public final Cursor cursor;

    public NoteCursorWrapper(Cursor cursor) {
        this.cursor = cursor;
    }

    public synchronized int getCount() {
        return cursor.getCount();
    }

    public synchronized NoteRef getRef(int position) {
        cursor.moveToPosition(position);
        return new NoteRef(cursor.getString(cursor.getColumnIndexOrThrow("noteId")),
                cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")));
    }

    /**
     * The stored fields of the row, as written by NotebookDataHandler.
     */
    public synchronized FieldDataSnapshot getRow(int position) {
        cursor.moveToPosition(position);
        return new FieldDataSnapshot(
                cursor.getString(cursor.getColumnIndexOrThrow("texts0")),
                cursor.getString(cursor.getColumnIndexOrThrow("texts1")),
                cursor.getBlob(cursor.getColumnIndexOrThrow("intBytes")),
                cursor.getString(cursor.getColumnIndexOrThrow("numberText")),
                cursor.getBlob(cursor.getColumnIndexOrThrow("bytes")),
                cursor.getBlob(cursor.getColumnIndexOrThrow("rawSnapshot")));
    }

    /**
     * The stored content of a note, for Note.copyFrom.
     */
    public FieldDataSnapshot getNote(int position) {
        return getRow(position);
    }
}
