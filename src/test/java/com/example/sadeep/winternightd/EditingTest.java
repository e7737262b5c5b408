/*
 * Robolectric tests of the note editor in NotebookActivity. Before each test, start opens a fixed
 * notebook and resets the HighlightState flags. Tests then drive activity.defaultNote through
 * touches, key events, the attach box and the toolbar. After each test, leaveSelection waits out
 * the highlighter's guard and stops SelectionHighlighter, whose state is static, so no selection
 * carries into the next test. texts() and spans() turn field structure and span ranges into short
 * strings, so one assertion checks a whole layout. Looper time matters throughout: attach idles
 * 1200 ms, and selection steps idle 800 ms to pass the 750 ms guard.
 */
package com.example.sadeep.winternightd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.*;
import android.support.v7.widget.GridLayout;
import android.text.Spanned;
import android.view.*;
import android.widget.*;

import com.example.sadeep.winternightd.activities.NotebookActivity;
import com.example.sadeep.winternightd.attachbox.AttachBoxPopup;
import com.example.sadeep.winternightd.field.FieldHost;
import com.example.sadeep.winternightd.field.view.*;
import com.example.sadeep.winternightd.highlight.SelectionHighlighter;
import com.example.sadeep.winternightd.misc.Dimens;
import com.example.sadeep.winternightd.note.Note;
import com.example.sadeep.winternightd.note.textblock.table.TableBlock;
import com.example.sadeep.winternightd.notebook.NotebookViews;
import com.example.sadeep.winternightd.panel.ExpandablePanel;
import com.example.sadeep.winternightd.spans.HighlightState;
import com.example.sadeep.winternightd.spans.SpanFactory;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.whatsnoted.beta.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;

import java.io.*;
import java.time.Duration;

// SelectionHighlighter times its 750 ms guard with System.currentTimeMillis; instrumenting its package puts that on the looper's clock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.example.sadeep.winternightd.highlight")
public class EditingTest {
    /**
     * Rebuilt before each test, and rebuilt again mid-test when attachFieldsStoredAndReadBack
     * reopens the notebook.
     */
    private NotebookActivity activity;
    /**
     * The bottom bar's editable note, which every helper that reads fields inspects.
     */
    private Note note;

    /**
     * Also called directly to reopen the same notebook. The id follows the "b" plus 32 hex digits
     * form used for notebook tables.
     */
    @Before
    public void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotebookActivity.class)
                .putExtra("notebookUUID", "b0123456789abcdef0123456789abcdef").putExtra("title", "Work");
        activity = Robolectric.buildActivity(NotebookActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        note = activity.defaultNote;
        // Sets every HighlightState flag to the same fixed value, so formatting state left by an
        // earlier test does not affect this one.
        HighlightState.setFlags(new int[]{-1, -1, -1});
    }

    @After
    public void leaveSelection() {
        // 800 ms is past the 750 ms guard, so stop() is not held back by a recent selection
        // change.
        idle(800);
        SelectionHighlighter.stop();
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task due in that span;
     * SystemClock.uptimeMillis moves with it.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * DOWN and UP at the view's centre, 50 ms apart in event time. The looper is not idled, so
     * delayed effects wait for the caller; an unlaid-out view has width 0 and is tapped at its
     * corner.
     */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    /**
     * Throws ClassCastException if the focused view is not an EditText, and returns null when
     * nothing has focus, so type() then fails.
     */
    private EditText focused() {
        return (EditText) activity.getWindow().getDecorView().findFocus();
    }

    /**
     * Replaces the current selection one character at a time, as a keyboard does. Focus is re-read
     * for every character, so after a "\n" moves the cursor into a new field the rest goes there:
     * "abc\ndef\nghi" ends up as three fields.
     */
    private void type(String text) {
        for (char c : text.toCharArray()) focused().getText().replace(focused().getSelectionStart(), focused().getSelectionEnd(), String.valueOf(c));
    }

    /**
     * Only ACTION_DOWN is dispatched; the tests expect the delete to act on the down event alone.
     */
    private static void backspace(EditText box) {
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    private static EditText box(FieldView field) {
        return (EditText) ((FieldHost) field).getMainTextBox();
    }

    /**
     * choice is the child index in the attach grid. The tests show 0 checkbox, 1 circle marker, 2
     * numbered item, 3 split field, 4 table and 5 image, each appended after the existing fields.
     */
    private void attach(int choice) {
        activity.bottomBar.toolbar.findViewById(R.id.attach).performClick();
        ((GridLayout) AttachBoxPopup.popupWindow.getContentView().findViewById(R.id.gridLayout)).getChildAt(choice).performClick();
        // The box closes at 201 ms; the attach button opens it again 900 ms after that.
        idle(1200);
    }

    /**
     * In a fresh notebook the sent note's row is at adapter position 1. findViewByPosition returns
     * null if that row is not laid out, which makes the cast fail.
     */
    private Note sendAndReadBack() {
        activity.bottomBar.toolbar.findViewById(R.id.send).performClick();
        ShadowLooper.idleMainLooper();
        return ((NotebookViews.NoteRow) activity.notebook.layoutManager.findViewByPosition(1)).getNote();
    }

    /**
     * The cell grid is two levels down in the table field. Its cells are children in row-major
     * order, three per row: a new table has 6 cells, or 2 rows.
     */
    private static ViewGroup grid(FieldView table) {
        return (ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(0);
    }

    // Each field as class initial, indent, #number for numbered items, and its text.
    private String texts() {
        // "N0#1:" reads as class initial N, indent 0, number 1, empty text. NoteTextBlock and
        // NumberedListField share the initial N, so the #number is what tells them apart.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < note.getFieldCount(); i++) {
            FieldView f = note.getFieldAt(i);
            b.append(i == 0 ? "" : "|").append(f.getClass().getSimpleName().charAt(0));
            if (f instanceof IndentedField) b.append(((IndentedField) f).getIndent());
            if (f instanceof NumberedListField) b.append('#').append(((NumberedListField) f).getNumber());
            if (f instanceof FieldHost) b.append(':').append(((FieldHost) f).getMainTextBox().getText());
        }
        return b.toString();
    }

    /**
     * Gives "start-end" for each span of the type, space separated, in getSpans order, or "" when
     * there are none; the text must be Spanned or the cast throws.
     */
    private static String spans(CharSequence text, Class<?> type) {
        Spanned s = (Spanned) text;
        StringBuilder b = new StringBuilder();
        for (Object span : s.getSpans(0, s.length(), type)) b.append(s.getSpanStart(span)).append('-').append(s.getSpanEnd(span)).append(' ');
        return b.toString().trim();
    }

    // Each attach box choice adds its field; all are stored and read back with their data; tables start no thread each.
    @Test
    public void attachFieldsStoredAndReadBack() throws IOException {
        // Timer thread names start with "Timer-", and the count covers the whole JVM; only the
        // growth during this test is checked.
        long timers = timerThreads();
        // Appends checkbox, circle marker, numbered item, split field and table after the initial
        // text field, as fields 1 to 5.
        for (int i = 0; i < 5; i++) attach(i);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 40x30 PNG, so the image field's decoded size can be checked after reading back.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://pics/1");
        // The shadow resolver serves these bytes when the image field opens the picked URI.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        attach(5);
        // The image choice asks for content through startActivityForResult; receiveResult then
        // hands the URI back as if the user had picked it.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        ((CheckBox) note.getFieldAt(1).getChildAt(0)).performClick();
        ((IndentedField) note.getFieldAt(2)).setIndent(2);
        // Field 4 is the split field; "Title" goes into its main box.
        tap(box(note.getFieldAt(4)));
        type("Title");
        ((TextView) grid(note.getFieldAt(5)).getChildAt(0)).setText("cell");

        // Kept so the table read back can be shown to be a different view instance.
        FieldView sentTable = note.getFieldAt(5);
        Note stored = sendAndReadBack();
        Class<?>[] types = {NoteTextBlock.class, CheckBoxField.class, CircleMarkerField.class, NumberedListField.class, SplitField.class, TableBlock.class, ImageField.class};
        assertEquals(types.length, stored.getFieldCount());
        for (int i = 0; i < types.length; i++) assertEquals(types[i], stored.getFieldAt(i).getClass());
        assertTrue(((CheckBox) stored.getFieldAt(1).getChildAt(0)).isChecked());
        assertEquals(2, ((IndentedField) stored.getFieldAt(2)).getIndent());
        assertEquals("Title", ((FieldHost) stored.getFieldAt(4)).getMainTextBox().getText().toString());
        // Writing "cell" into row 0 did not grow the table, because only the last row adds rows.
        assertEquals(6, grid(stored.getFieldAt(5)).getChildCount());
        assertEquals("cell", ((TextView) grid(stored.getFieldAt(5)).getChildAt(0)).getText().toString());
        // Removing that character from the first snapshot text leaves the media file's name inside
        // Dimens.mediaFolder.
        String name = stored.getSnapshot().texts[0].replace("\ueb92", "");
        assertTrue(new File(Dimens.mediaFolder, name).length() > 0);
        Bitmap image = ((BitmapDrawable) ((ImageView) stored.getFieldAt(6).getChildAt(0)).getDrawable()).getBitmap();
        assertEquals("40x30", image.getWidth() + "x" + image.getHeight());
        // All six attachments, the table included, may add at most one Timer thread between them.
        assertTrue(timerThreads() - timers <= 1);
        assertNotSame(sentTable, stored.getFieldAt(5));

        // A stored image that no longer decodes leaves the field empty when the notebook opens.
        try (FileOutputStream out = new FileOutputStream(new File(Dimens.mediaFolder, name))) {
            out.write("no image".getBytes());
        }
        // With invalid data disallowed, the shadow decoder returns null for these bytes instead of
        // making a bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Reopening rebuilds the activity from storage; the stored note is again the row at
        // position 1.
        start();
        Note reopened = ((NotebookViews.NoteRow) activity.notebook.layoutManager.findViewByPosition(1)).getNote();
        assertNull(((BitmapDrawable) ((ImageView) reopened.getFieldAt(6).getChildAt(0)).getDrawable()).getBitmap());
    }

    /**
     * java.util.Timer names its threads "Timer-" plus a number by default, which is what this
     * filter matches.
     */
    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    // Enter splits at the cursor; Backspace at the start un-indents, joins to the field before, or turns a list item into text; numbers follow indents; copy is equal.
    @Test
    public void enterAndBackspaceShapeFields() {
        EditText first = box(note.getFieldAt(0));
        tap(first);
        type("abcdef");
        // The cursor goes between "abc" and "def", so the Enter typed next splits the field there.
        first.setSelection(3);
        type("\n");
        assertEquals("N0:abc|N0:def", texts());
        EditText second = box(note.getFieldAt(1));
        // The new field takes focus with its cursor at offset 0.
        assertTrue(second.hasFocus() && second.getSelectionStart() == 0);
        ((IndentedField) note.getFieldAt(1)).setIndent(1);
        // The first Backspace at offset 0 of an indented field only removes the indent; the text
        // is untouched.
        backspace(second);
        assertEquals("N0:abc|N0:def", texts());
        // The second Backspace joins "def" onto the previous field; the join is posted, so the
        // looper is idled before checking.
        backspace(second);
        ShadowLooper.idleMainLooper();
        assertEquals("N0:abcdef", texts());
        // The cursor ends at the join point, 3, the old length of "abc".
        assertEquals(3, first.getSelectionStart());

        for (int i = 0; i < 4; i++) attach(2);
        assertEquals("N0:abcdef|N0#1:|N0#2:|N0#3:|N0#4:", texts());
        ((IndentedField) note.getFieldAt(2)).setIndent(1);
        ((IndentedField) note.getFieldAt(3)).setIndent(1);
        // Numbers restart per indent level and resume afterwards. Indent 1 counts #1, #2, and the
        // following indent-0 item continues the outer count as #2.
        assertEquals("N0:abcdef|N0#1:|N1#1:|N1#2:|N0#2:", texts());
        tap(box(note.getFieldAt(2)));
        type("x");
        focused().setSelection(0);
        // Backspace at the start of an unindented list item turns it into a text block of the same
        // indent. The fields after it renumber from 1, since a non-list field now breaks both
        // runs.
        backspace(focused());
        ShadowLooper.idleMainLooper();
        assertEquals("N0:abcdef|N0#1:|N1:x|N1#1:|N0#1:", texts());

        // The copy keeps class, indent and text.
        FieldView copy = note.getFieldAt(2).copy();
        assertEquals(NoteTextBlock.class, copy.getClass());
        assertEquals(1, ((IndentedField) copy).getIndent());
        assertEquals("x", ((FieldHost) copy).getMainTextBox().getText().toString());
    }

    // B/I toggles style typed and selected text, the panel follows the cursor, and the spans survive storing.
    @Test
    public void formatPanelStylesText() {
        ViewGroup container = activity.bottomBar.toolbar.findViewById(R.id.toolbarcontainer);
        ViewGroup panel = null;
        // The format panel is found by type among the toolbar children; its buttons are indexed by
        // the SpanFactory constants.
        for (int i = 0; i < container.getChildCount(); i++) if (container.getChildAt(i) instanceof ExpandablePanel) panel = (ViewGroup) container.getChildAt(i);
        View bold = panel.getChildAt(SpanFactory.BOLD), italic = panel.getChildAt(SpanFactory.ITALIC);
        EditText box = box(note.getFieldAt(0));
        tap(box);
        bold.performClick();
        type("bold");
        // Toggling bold off before " plain" ends the bold span at 4.
        bold.performClick();
        type(" plain");
        assertEquals("0-4", spans(box.getText(), SpanFactory.BoldSpan.class));
        box.setSelection(2);
        // With the cursor inside the bold run, the button background takes this active colour
        // value; at offset 8 it drops to 0.
        assertEquals(0xff00897b, ((ColorDrawable) bold.getBackground()).getColor());
        box.setSelection(8);
        assertEquals(0, ((ColorDrawable) bold.getBackground()).getColor());
        // Selecting 5 to 10, that is "plain", and pressing italic styles just that range.
        box.setSelection(5, 10);
        italic.performClick();
        assertEquals("5-10", spans(box.getText(), SpanFactory.ItalicSpan.class));

        // Lets the selection's delayed looper work, including the 750 ms guard, run out before
        // sending.
        idle(800);
        CharSequence stored = ((FieldHost) sendAndReadBack().getFieldAt(0)).getMainTextBox().getText();
        assertEquals("bold plain", stored.toString());
        assertEquals("0-4", spans(stored, SpanFactory.BoldSpan.class));
        assertEquals("5-10", spans(stored, SpanFactory.ItalicSpan.class));
    }

    // A selection dragged across fields shows handles and the select bar; typing, copy, paste and Cut move text and fields; home leaves it after 750 ms.
    @Test
    public void selectAcrossFields() {
        EditText first = box(note.getFieldAt(0));
        tap(first);
        // The two newlines leave three fields: "abc", "def" and "ghi".
        type("abc\ndef\nghi");
        ShadowLooper.idleMainLooper();
        // A non-empty range starts the highlighter, switches the action bar to "Select" and shows
        // Cut in the options menu.
        first.setSelection(1, 3);
        ShadowLooper.idleMainLooper();
        assertTrue(SelectionHighlighter.isActive());
        assertEquals("Select", activity.getSupportActionBar().getTitle());
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.action_cut).isVisible());
        // Three window roots: the activity plus two extra windows, the third of which holds the
        // end handle dragged below.
        String[] roots = WindowManagerGlobal.getInstance().getViewRootNames();
        assertEquals(3, roots.length);

        View endHandle = ((ViewGroup) WindowManagerGlobal.getInstance().getRootView(roots[2])).getChildAt(0);
        FieldView last = note.getFieldAt(2);
        int[] at = new int[2];
        last.getLocationInWindow(at);
        // The target is the pixel x of offset 3 in the last field, at a y a little below that
        // field's vertical middle.
        int x = ((FieldHost) last).getFieldPosition(3).x, y = at[1] + last.getHeight() / 2 + 14;
        endHandle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        endHandle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        endHandle.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(2, SelectionHighlighter.getEndCursor().line);
        assertEquals(3, SelectionHighlighter.getEndCursor().offset);
        assertEquals("1-3", spans(first.getText(), SpanFactory.DefaultBackgroundSpan.class));
        assertEquals(Dimens.highlightColor, ((ColorDrawable) note.getFieldAt(1).getBackground()).getColor());
        assertEquals("0-3", spans(box(last).getText(), SpanFactory.DefaultBackgroundSpan.class));

        // Home within 750 ms of the selection change leaves the selection active.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(SelectionHighlighter.isActive());
        idle(800);
        first.onTextContextMenuItem(android.R.id.copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy joins the selected parts of each field with newlines.
        assertEquals("bc\ndef\nghi", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Typing replaces the whole selection across fields, leaving the single field "aX" and
        // ending selection mode.
        type("X");
        assertEquals("N0:aX", texts());
        assertFalse(SelectionHighlighter.isActive());
        assertEquals("Work", activity.getSupportActionBar().getTitle());
        // Paste splits the clipboard text at its newlines back into fields after the cursor.
        focused().onTextContextMenuItem(android.R.id.paste);
        assertEquals("N0:aXbc|N0:def|N0:ghi", texts());
        ShadowLooper.idleMainLooper();

        // Selecting 1 to 3 of "def" covers "ef", so Cut leaves "d" and puts "ef" on the clipboard.
        box(note.getFieldAt(1)).setSelection(1, 3);
        idle(800);
        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.action_cut));
        assertEquals("N0:aXbc|N0:d|N0:ghi", texts());
        assertEquals("ef", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        box(note.getFieldAt(2)).setSelection(0, 2);
        idle(800);
        // After the guard has passed, home ends selection, restores the title and removes the
        // handle windows, leaving one root.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertFalse(SelectionHighlighter.isActive());
        assertEquals("Work", activity.getSupportActionBar().getTitle());
        assertEquals(1, WindowManagerGlobal.getInstance().getViewRootNames().length);
    }

    /**
     * Returns the index-th ShowcaseView among the content frame's direct children, counting in
     * child order, or null when there are fewer.
     */
    private ShowcaseView showcase(int index) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int c = 0; c < content.getChildCount(); c++) {
            if (content.getChildAt(c) instanceof ShowcaseView && index-- == 0) return (ShowcaseView) content.getChildAt(c);
        }
        return null;
    }

    // The first showcase leads, event by event, to "Adding fields" on the attach button and then to storage cleanup.
    @Test
    public void tutorialFollowsEvents() {
        assertTrue(showcase(0).isShowing());
        tap(box(note.getFieldAt(0)));
        // Tapping the text box and idling 1000 ms hides the first showcase.
        idle(1000);
        assertFalse(showcase(0).isShowing());
        type("hello");
        activity.bottomBar.toolbar.findViewById(R.id.send).performClick();
        // 900 ms after send the second showcase does not exist yet; 200 ms later it is showing, so
        // it appears somewhere between those times.
        idle(900);
        assertNull(showcase(1));
        idle(200);
        View attach = activity.bottomBar.toolbar.findViewById(R.id.attach);
        assertTrue(showcase(1).isShowing());
        assertEquals(new ViewTarget(attach).getPoint(), new Point(showcase(1).getShowcaseX(), showcase(1).getShowcaseY()));
        File docs = new File(Environment.getExternalStorageDirectory(), "WhatsNoteDocs");
        // mkdirs returning true shows the folder did not exist before, so its removal below is
        // caused by the tutorial.
        assertTrue(docs.mkdirs());
        attach.performClick();
        // Clicking attach hides the second showcase within 700 ms, but the folder is still there;
        // it is deleted within the next 200 ms.
        idle(700);
        assertFalse(showcase(1).isShowing());
        assertTrue(docs.exists());
        idle(200);
        assertFalse(docs.exists());
    }

    // Rule: plain fields are hit by fifths (-2 left, -3 middle, -1 right), text fields by offset; no field under the point gives -3.
    @Test
    public void hitTestZones() {
        tap(box(note.getFieldAt(0)));
        type("abc");
        // Attachment 4 adds a table as field 1, after the text field holding "abc".
        note.setAttachment(4);
        ShadowLooper.idleMainLooper();
        FieldView text = note.getFieldAt(0), table = note.getFieldAt(1);
        int[] at = new int[2];
        table.getLocationInWindow(at);
        // y sits 1 px inside the table's top edge. x at 1/10, 1/2 and 9/10 of the width falls in
        // the first, middle and last fifths.
        int w = table.getWidth(), y = at[1] + 1;
        assertEquals(-2, table.hitTest(new Point(at[0] + w / 10, y)));
        assertEquals(-3, table.hitTest(new Point(at[0] + w / 2, y)));
        assertEquals(-1, table.hitTest(new Point(at[0] + w * 9 / 10, y)));
        assertEquals(1, note.getPositionAt(new Point(at[0] + w / 10, y)).line);
        text.getLocationInWindow(at);
        // For the text field, x 0 gives offset 0, and the right edge gives 3, the end of "abc".
        assertEquals(0, text.hitTest(new Point(0, at[1] + 1)));
        assertEquals(3, text.hitTest(new Point(at[0] + w - 1, at[1] + 1)));
        // Window point (0, 0) has no field under it, so the offset is -3.
        assertEquals(-3, note.getPositionAt(new Point(0, 0)).offset);
    }

    // Rule: text in a table's last row adds a row; other rows and empty text do not.
    @Test
    public void tableGrowsFromLastRow() {
        note.setAttachment(4);
        // A new table has 6 cells in rows of 3, so cells 3 to 5 form the last row.
        ViewGroup grid = grid(note.getFieldAt(1));
        ((TextView) grid.getChildAt(0)).setText("head");
        ((TextView) grid.getChildAt(3)).setText("");
        assertEquals(6, grid.getChildCount());
        ((TextView) grid.getChildAt(4)).setText("x");
        assertEquals(9, grid.getChildCount());
        ((TextView) grid.getChildAt(5)).setText("y");
        assertEquals(9, grid.getChildCount());
        ((TextView) grid.getChildAt(6)).setText("z");
        assertEquals(12, grid.getChildCount());
    }
}
