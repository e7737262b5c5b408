package com.example.sadeep.winternightd.note;

import android.content.Context;

import com.example.sadeep.winternightd.notebook.NotebookView;
import com.example.sadeep.winternightd.serial.FieldDataSnapshot;

/**
 * Builds the read-only Note that a list row shows for a stored note.
 */
public final class NoteFactory {
    public static Note create(Context context, FieldDataSnapshot row, NotebookView notebook, NoteRef ref) {
        Note note = new Note(context);
        note.notebook = notebook;
        note.page = new Note.Page(ref.id, ref.timestamp);
        note.copyFrom(row);
        return note;
    }
}
