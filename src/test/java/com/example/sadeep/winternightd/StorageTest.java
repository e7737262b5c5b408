/*
 * Checks through a NotebookActivity that saving an already stored note a second time leaves its
 * cvtime column unchanged.
 */
package com.example.sadeep.winternightd;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;

import com.example.sadeep.winternightd.activities.NotebookActivity;
import com.example.sadeep.winternightd.database.DatabaseProvider;
import com.example.sadeep.winternightd.database.NotebookDataHandler;
import com.example.sadeep.winternightd.field.FieldHost;
import com.example.sadeep.winternightd.note.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    /**
     * Serves both as the notebook UUID passed to the activity and as the table name in the raw SQL
     * below.
     */
    private static final String ID = "b0123456789abcdef0123456789abcdef";

    // NotebookDataHandler rule: storing a stored note again keeps the time it was first stored (cvtime).
    @Test
    public void saveAgainKeepsFirstStoredTime() {
        Intent intent = new Intent().putExtra("notebookUUID", ID).putExtra("title", "Work");
        NotebookActivity activity = Robolectric.buildActivity(NotebookActivity.class, intent).setup().get();
        // Lets tasks posted during setup run before the data handler and the default note are
        // read.
        ShadowLooper.idleMainLooper();
        NotebookDataHandler handler = activity.notebook.getNotebookDataHandler();
        Note note = activity.defaultNote;
        ((FieldHost) note.getFieldAt(0)).getMainTextBox().setText("first");
        handler.saveNote(note);
        // Sets cvtime to the marker value 0 in every row; if the second save rewrote cvtime, the
        // check below would see a different value.
        DatabaseProvider.getWritableDatabase().execSQL("UPDATE " + ID + " SET cvtime = 0");
        ((FieldHost) note.getFieldAt(0)).getMainTextBox().setText("second");
        // The same Note object is saved again, now with different text.
        handler.saveNote(note);
        Cursor c = DatabaseProvider.getReadableDatabase().rawQuery("SELECT cvtime FROM " + ID, null);
        c.moveToFirst();
        // Reads the first row: 0 means the second save left the first-stored time in place.
        assertEquals(0, c.getLong(0));
        c.close();
    }
}
