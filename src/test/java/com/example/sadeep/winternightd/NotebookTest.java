/*
 * Robolectric tests of the notebook screen's note list, all against the single notebook table
 * named by ID. start opens NotebookActivity on that notebook. write fills the default note's first
 * field and sends it. rows returns the laid-out NoteRows from top to bottom, and stored rebuilds
 * every table row through NoteCursorWrapper and NoteFactory. A row's getMode is 0 when plain, 1
 * after a double tap (edit) and 2 after a single tap (settings); the tests idle the looper after
 * each action so delayed work runs before checks.
 */
package com.example.sadeep.winternightd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.sadeep.winternightd.activities.NotebookActivity;
import com.example.sadeep.winternightd.database.DatabaseProvider;
import com.example.sadeep.winternightd.database.NoteCursorWrapper;
import com.example.sadeep.winternightd.field.FieldHost;
import com.example.sadeep.winternightd.field.view.CheckBoxField;
import com.example.sadeep.winternightd.note.Note;
import com.example.sadeep.winternightd.note.NoteFactory;
import com.example.sadeep.winternightd.notebook.NoteItemViews;
import com.example.sadeep.winternightd.notebook.NotebookViews.NoteRow;
import com.example.sadeep.winternightd.textbox.InlineEditText;
import com.example.sadeep.winternightd.textbox.ReadOnlyText;
import com.whatsnoted.beta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotebookTest {

    /**
     * "b" plus 32 hex digits; it is concatenated unquoted into SQL as the table name.
     */
    private static final String ID = "b0123456789abcdef0123456789abcdef";

    /**
     * Calling start again on the same database simulates a restart, with rows loaded from storage.
     */
    private static NotebookActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotebookActivity.class)
                .putExtra("notebookUUID", ID).putExtra("title", "Work");
        NotebookActivity a = Robolectric.buildActivity(NotebookActivity.class, intent).setup().get();
        idle(100);
        return a;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Text goes into field 0 of the default note, and idling 1000 ms lets the send and the list
     * update complete.
     */
    private static void write(NotebookActivity a, String text) {
        ((FieldHost) a.defaultNote.getFieldAt(0)).getMainTextBox().setText(text);
        a.bottomBar.toolbar.findViewById(R.id.send).performClick();
        idle(1000);
    }

    /**
     * One tap at (10, 10) with 30 ms between DOWN and UP in event time.
     */
    private static void tap(View v, long t) {
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /**
     * Both taps are dispatched 100 ms apart before any idling, so they form a single double-tap
     * gesture; idling afterwards runs the resulting mode change.
     */
    private static void doubleTap(NoteRow row) {
        long t = SystemClock.uptimeMillis();
        tap(row.getNoteSpace(), t);
        tap(row.getNoteSpace(), t + 100);
        idle(1000);
    }

    /**
     * After one tap the looper is idled 1000 ms, so any tap handling posted with a delay has run.
     */
    private static void singleTap(NoteRow row) {
        tap(row.getNoteSpace(), SystemClock.uptimeMillis());
        idle(1000);
    }

    private static String text(Note note) {
        return ((FieldHost) note.getFieldAt(0)).getMainTextBox().getText().toString();
    }

    /**
     * Child order need not match screen order, so rows are sorted by getTop; rows not laid out are
     * not included.
     */
    private static List<NoteRow> rows(NotebookActivity a) {
        List<NoteRow> rows = new ArrayList<>();
        for (int i = 0; i < a.notebook.getChildCount(); i++) {
            if (a.notebook.getChildAt(i) instanceof NoteRow) rows.add((NoteRow) a.notebook.getChildAt(i));
        }
        rows.sort(Comparator.comparingInt(View::getTop));
        return rows;
    }

    /**
     * Each cursor index gives a row and a ref, and NoteFactory builds a Note with null as its
     * third argument. The cursor is closed once all notes are built.
     */
    private static List<Note> stored(NotebookActivity a) {
        Cursor c = DatabaseProvider.getReadableDatabase().rawQuery("SELECT * FROM " + ID, null);
        NoteCursorWrapper w = new NoteCursorWrapper(c);
        List<Note> notes = new ArrayList<>();
        for (int i = 0; i < c.getCount(); i++) notes.add(NoteFactory.create(a, w.getRow(i), null, w.getRef(i)));
        c.close();
        return notes;
    }

    /**
     * The date label is the first child of the lower chamber's content.
     */
    private static TextView label(NoteRow row) {
        return (TextView) ((ViewGroup) row.getLowerChamber().getChamberContent()).getChildAt(0);
    }

    // Title in the action bar, stored notes listed read-only, newest lowest.
    @Test
    public void showsNotesNewestFirst() {
        NotebookActivity a = start();
        write(a, "older");
        write(a, "newer");
        // Restarting loads both notes from storage rather than from the rows added live.
        a = start();
        assertEquals("Work", a.getSupportActionBar().getTitle());
        List<NoteRow> rows = rows(a);
        assertEquals(2, rows.size());
        // "older" is the top row, so the newest note is lowest.
        assertEquals("older", text(rows.get(0).getNote()));
        assertEquals("newer", text(rows.get(1).getNote()));
        for (NoteRow row : rows) {
            assertTrue(((FieldHost) row.getNote().getFieldAt(0)).getMainTextBox() instanceof ReadOnlyText);
            assertTrue(row.getLowerChamber().getChamberContent() instanceof NoteItemViews.NoteItemDisplay.DisplayDateLabel);
        }
    }

    // A note written in the bottom bar and sent is stored and listed, also after a restart.
    @Test
    public void addsNote() {
        NotebookActivity a = start();
        write(a, "hello");
        assertEquals(1, stored(a).size());
        assertEquals("hello", text(stored(a).get(0)));
        assertEquals("hello", text(rows(a).get(0).getNote()));
        // After sending, the default note's field is cleared for the next note.
        assertEquals("", text(a.defaultNote));
    }

    // Double tap edits; send stores (green label), cancel restores the stored text.
    @Test
    public void editsNote() {
        NotebookActivity a = start();
        write(a, "first");
        NoteRow row = rows(a).get(0);
        doubleTap(row);
        // A double tap puts the row in mode 1, selects its note, hides the bottom bar's parent and
        // swaps in edit chambers with an InlineEditText.
        assertEquals(1, row.getMode());
        assertSame(row.getNote(), a.selectedNote);
        assertEquals(View.GONE, ((View) a.bottomBar.getParent()).getVisibility());
        assertTrue(row.getUpperChamber().getChamberContent() instanceof NoteItemViews.EditMode.LargeSpacer);
        View panel = row.getLowerChamber().getChamberContent();
        assertTrue(panel instanceof NoteItemViews.EditMode.AttachmentMenuPanel);
        TextView box = ((FieldHost) row.getNote().getFieldAt(0)).getMainTextBox();
        assertTrue(box instanceof InlineEditText);
        box.setText("second");
        panel.findViewById(R.id.send).performClick();
        idle(1000);
        assertEquals("second", text(stored(a).get(0)));
        assertEquals(0, row.getMode());
        // After sending, the row's note has state 1, and its label takes this colour value.
        assertEquals(1, row.getNote().state);
        assertSame(a.defaultNote, a.selectedNote);
        assertEquals(View.VISIBLE, ((View) a.bottomBar.getParent()).getVisibility());
        assertEquals(0xFF66CC66, label(row).getCurrentTextColor());

        doubleTap(row);
        ((FieldHost) row.getNote().getFieldAt(0)).getMainTextBox().setText("scratch");
        // Cancel discards "scratch" and restores the stored "second".
        row.getLowerChamber().getChamberContent().findViewById(R.id.cancel).performClick();
        idle(1000);
        assertEquals(0, row.getMode());
        assertEquals("second", text(row.getNote()));
        assertSame(a.defaultNote, a.selectedNote);
    }

    // Single tap opens settings; Edit edits; Delete asks, No keeps, Yes removes and collapses.
    @Test
    public void settingsAndDelete() {
        NotebookActivity a = start();
        write(a, "gone");
        NoteRow row = rows(a).get(0);
        singleTap(row);
        assertEquals(2, row.getMode());
        assertTrue(row.getUpperChamber().getChamberContent() instanceof NoteItemViews.SettingsMode.DateLabel);
        View panel = row.getLowerChamber().getChamberContent();
        assertTrue(panel instanceof NoteItemViews.SettingsMode.SettingsPanel);
        // Edit in the settings panel switches the row to mode 1; Cancel returns it to mode 0
        // before the delete steps.
        panel.findViewById(R.id.edit).performClick();
        idle(1000);
        assertEquals(1, row.getMode());
        row.getLowerChamber().getChamberContent().findViewById(R.id.cancel).performClick();
        idle(1000);

        singleTap(row);
        row.getLowerChamber().getChamberContent().findViewById(R.id.delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button keeps both the stored row and the visible row.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1000);
        assertEquals(1, stored(a).size());
        assertEquals(View.VISIBLE, row.getVisibility());

        // The row is still in settings mode, so the same Delete button is pressed again and this
        // time confirmed.
        row.getLowerChamber().getChamberContent().findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1000);
        assertEquals(0, stored(a).size());
        assertEquals(View.GONE, row.getVisibility());
        // Deleting removes the table row, sets the view GONE and leaves the note's state at 2.
        assertEquals(2, row.getNote().state);
    }

    // Ticking a shown note's checkbox stores it again and stamps its date label now.
    @Test
    public void ticksCheckbox() {
        NotebookActivity a = start();
        // Attachment 0 adds a checkbox as field 1 of the note.
        a.defaultNote.setAttachment(0);
        write(a, "milk");
        // A timestamp of 0 makes the stored date differ from the current time, so the label must
        // change when ticked.
        DatabaseProvider.getWritableDatabase().execSQL("UPDATE " + ID + " SET timestamp = 0");
        a = start();
        NoteRow row = rows(a).get(0);
        String before = label(row).getText().toString();
        CheckBoxField field = (CheckBoxField) row.getNote().getFieldAt(1);
        // The pattern's '' gives a literal apostrophe before the two-digit year.
        SimpleDateFormat format = new SimpleDateFormat("MMM d, ''yy h:mm a");
        String now = format.format(System.currentTimeMillis());
        ((CheckBox) field.getChildAt(0)).performClick();
        assertTrue(((CheckBox) ((CheckBoxField) stored(a).get(0).getFieldAt(1)).getChildAt(0)).isChecked());
        String after = label(row).getText().toString();
        // Either minute is accepted, since the clock may cross a minute boundary between the two
        // reads.
        assertTrue(after.equals(now) || after.equals(format.format(System.currentTimeMillis())));
        assertNotEquals(before, after);
    }

    // When the root view shrinks by more than 130 px, a list at its bottom stays there.
    @Test
    public void keyboardKeepsListAtBottom() {
        NotebookActivity a = start();
        // Eight notes are enough for the test to expect the list scrolled to its bottom.
        for (int i = 0; i < 8; i++) write(a, "note " + i);
        assertTrue(a.notebook.isScrolledToBottom());
        int height = a.rootView.getHeight();
        // Shrinking the root view by 200 px exceeds the 130 px threshold.
        a.rootView.getLayoutParams().height = height - 200;
        a.rootView.requestLayout();
        idle(100);
        assertEquals(height - 200, a.rootView.getHeight());
        assertTrue(a.notebook.isScrolledToBottom());
    }

    // While the row's toolbar is outside the root view, the popup toolbar shows and sends.
    @Test
    public void floatingToolbar() {
        NotebookActivity a = start();
        write(a, "short");
        NoteRow row = rows(a).get(0);
        doubleTap(row);
        NoteItemViews.EditMode.AttachmentMenuPanel panel = (NoteItemViews.EditMode.AttachmentMenuPanel) row.getLowerChamber().getChamberContent();
        assertFalse(panel.menuPopup.isShowing());
        // Thirty lines make the edited row taller than the root view, pushing its toolbar out of
        // sight, so the popup toolbar shows.
        String tall = String.join("\n", Collections.nCopies(30, "line"));
        ((FieldHost) row.getNote().getFieldAt(0)).getMainTextBox().setText(tall);
        idle(1000);
        assertTrue(panel.menuPopup.isShowing());
        // Send from the popup stores the text, returns the row to mode 0 and hides the popup.
        panel.menuPopup.getContentView().findViewById(R.id.send).performClick();
        idle(1000);
        assertEquals(tall, text(stored(a).get(0)));
        assertEquals(0, row.getMode());
        assertFalse(panel.menuPopup.isShowing());
    }

    // Rule: a row that enters a mode puts the other rows back in mode 0.
    @Test
    public void otherRowsDeselected() {
        NotebookActivity a = start();
        write(a, "one");
        write(a, "two");
        NoteRow first = rows(a).get(0), second = rows(a).get(1);
        singleTap(first);
        assertEquals(2, first.getMode());
        // Double-tapping the second row while the first is in settings mode puts the first back in
        // mode 0.
        doubleTap(second);
        assertEquals(1, second.getMode());
        assertEquals(0, first.getMode());
    }
}
