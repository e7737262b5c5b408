package com.example.sadeep.winternightd.storage;

import android.database.Cursor;

/**
 * Holds the cursor of a notebooks query; rows are read by column index in NotebookStore's order.
 */
public final class NotebookCursor {
    public final Cursor cursor;

    public NotebookCursor(Cursor cursor) {
        this.cursor = cursor;
    }
}
