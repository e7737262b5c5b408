package com.example.sadeep.winternightd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.sadeep.winternightd.activities.NotebookActivity;
import com.example.sadeep.winternightd.database.DatabaseProvider;
import com.example.sadeep.winternightd.database.NoteCursorWrapper;
import com.example.sadeep.winternightd.database.NotebookDataHandler;
import com.example.sadeep.winternightd.field.FieldFactory;
import com.example.sadeep.winternightd.field.FieldHost;
import com.example.sadeep.winternightd.field.media.StoredImage;
import com.example.sadeep.winternightd.field.view.CheckBoxField;
import com.example.sadeep.winternightd.field.view.FieldView;
import com.example.sadeep.winternightd.field.view.ImageField;
import com.example.sadeep.winternightd.field.view.IndentedField;
import com.example.sadeep.winternightd.note.Note;
import com.example.sadeep.winternightd.note.NoteFactory;
import com.example.sadeep.winternightd.note.NoteRef;
import com.example.sadeep.winternightd.note.textblock.table.TableBlock;
import com.example.sadeep.winternightd.note.textblock.table.TableDimensions;
import com.example.sadeep.winternightd.serial.FieldDataBuffer;
import com.example.sadeep.winternightd.serial.FieldDataSnapshot;
import com.example.sadeep.winternightd.spans.SpanFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private static final String ID = "b0123456789abcdef0123456789abcdef";

    private NotebookActivity start() {
        Intent intent = new Intent().putExtra("notebookUUID", ID).putExtra("title", "Work");
        NotebookActivity activity = Robolectric.buildActivity(NotebookActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static FieldView field(Note note, int type, Object extra, CharSequence text) {
        FieldView field = FieldFactory.createField(note.getContext(), type, true, extra);
        note.addView(field);
        field.setIsEditable(true);
        if (text != null) ((FieldHost) field).getMainTextBox().setText(text);
        return field;
    }

    private static Cursor notes() {
        return DatabaseProvider.getReadableDatabase().rawQuery("SELECT * FROM " + ID + " ORDER BY cvtime DESC", null);
    }

    private static Note readBack(NotebookActivity activity, int position) {
        NoteCursorWrapper rows = new NoteCursorWrapper(notes());
        NoteRef ref = rows.getRef(position);
        return NoteFactory.create(activity, rows.getRow(position), null, ref);
    }

    private static void describe(View v, StringBuilder out) {
        if (v instanceof EditText) out.append('[').append(((EditText) v).getText()).append(']');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) describe(((ViewGroup) v).getChildAt(i), out);
    }

    // What the user sees of each field: kind, indent, text with spans, checked state, table cells, image size.
    private static List<String> describe(Note note) {
        List<String> fields = new ArrayList<>();
        for (int i = 0; i < note.getFieldCount(); i++) {
            FieldView f = note.getFieldAt(i);
            StringBuilder s = new StringBuilder(f.getClass().getSimpleName() + " " + (f instanceof IndentedField ? ((IndentedField) f).getIndent() : "-"));
            if (f instanceof FieldHost) {
                Spanned text = (Spanned) ((FieldHost) f).getMainTextBox().getText();
                TreeSet<String> spans = new TreeSet<>();
                for (SpanFactory.HighlightSpan span : text.getSpans(0, text.length(), SpanFactory.HighlightSpan.class)) {
                    spans.add(span.getType() + ":" + text.getSpanStart(span) + "-" + text.getSpanEnd(span));
                }
                s.append(" ").append(text).append(" ").append(spans);
            }
            if (f instanceof CheckBoxField) s.append(" checked=").append(((CheckBox) f.getChildAt(0)).isChecked());
            if (f instanceof TableBlock) describe(f, s.append(' '));
            if (f instanceof ImageField) {
                Bitmap b = ((BitmapDrawable) ((ImageView) f.getChildAt(0)).getDrawable()).getBitmap();
                s.append(" ").append(b.getWidth()).append("x").append(b.getHeight());
            }
            fields.add(s.toString());
        }
        return fields;
    }

    // N6/N8 storage: a note with one field of every type is stored and read back through the notes query unchanged.
    @Test
    public void everyFieldSurvivesStoring() {
        NotebookActivity activity = start();
        Note note = new Note(activity);
        SpannableStringBuilder text = new SpannableStringBuilder("Hello world");
        text.setSpan(SpanFactory.create(SpanFactory.BOLD), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(SpanFactory.create(SpanFactory.ITALIC), 6, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(SpanFactory.create(SpanFactory.UNDERLINE), 2, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        field(note, 1422342676, null, text);
        ((CheckBox) field(note, 1855431776, null, "Milk").getChildAt(0)).setChecked(true);
        ((IndentedField) field(note, 807450317, null, "Bullet")).setIndent(2);
        field(note, 340657775, null, "One");
        field(note, 581749275, null, "Heading");
        FieldView table = field(note, 1786423781, new TableDimensions(2, true), null);
        List<String> cells = Arrays.asList("A", "B", "1", "2");
        List<EditText> boxes = new ArrayList<>();
        for (View v : table.getFocusables(View.FOCUS_FORWARD)) boxes.add((EditText) v);
        for (int i = 0; i < cells.size(); i++) boxes.get(i).setText(cells.get(i));
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        StoredImage image = new StoredImage(bitmap);
        ((ImageField) field(note, 786419732, null, null)).setImageBitmap(image);
        activity.notebook.getNotebookDataHandler().saveNote(note);

        Note back = readBack(activity, 0);
        assertEquals(note.page.noteId, back.page.noteId);
        assertEquals(Arrays.asList("NoteTextBlock 0 Hello world [0:0-5, 1:6-11, 2:2-8]",
                "CheckBoxField 0 Milk [] checked=true", "CircleMarkerField 2 Bullet []", "NumberedListField 0 One []",
                "SplitField 0 Heading []", "TableBlock - [A][B][1][2][][]", "ImageField 0 20x10"), describe(back));
        assertEquals(Arrays.asList(image.name), new FieldDataBuffer(back.getSnapshot()).stringLists[0]);
    }

    // Serial rule: buffer -> snapshot -> buffer keeps every queue in order.
    @Test
    public void bufferSnapshotRoundTrip() {
        FieldDataBuffer buffer = new FieldDataBuffer(4);
        buffer.writeInt(7);
        buffer.writeInt(-300000);
        buffer.writeString(false, "a b");
        buffer.writeString(false, "");
        buffer.writeString(true, "line\nbreak");
        buffer.intLists[1].add(-5);
        buffer.intLists[1].add(42);
        buffer.types.add(1422342676);
        buffer.types.add(786419732);
        FieldDataBuffer back = new FieldDataBuffer(new FieldDataSnapshot(buffer));
        assertEquals(Arrays.asList(7, -300000), back.intLists[0]);
        assertEquals(Arrays.asList("a b", ""), back.stringLists[0]);
        assertEquals(Arrays.asList("line\nbreak"), back.stringLists[1]);
        assertEquals(Arrays.asList(-5, 42), back.intLists[1]);
        assertEquals(Arrays.asList(1422342676, 786419732), back.types);
        assertEquals(7, back.readInt());
        assertEquals("line\nbreak", back.readString(true));
        assertEquals("a b", back.readString(false));
    }

    // NotebookDataHandler rule: storing a stored note again updates its one row and keeps its cvtime.
    @Test
    public void saveAgainUpdatesRow() {
        NotebookActivity activity = start();
        NotebookDataHandler handler = activity.notebook.getNotebookDataHandler();
        Note note = new Note(activity);
        field(note, 1422342676, null, "first");
        handler.saveNote(note);
        Cursor c = notes();
        c.moveToFirst();
        long cvtime = c.getLong(c.getColumnIndexOrThrow("cvtime"));
        ((FieldHost) note.getFieldAt(0)).getMainTextBox().setText("second");
        handler.saveNote(note);
        c = notes();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(cvtime, c.getLong(c.getColumnIndexOrThrow("cvtime")));
        assertTrue(c.getLong(c.getColumnIndexOrThrow("timestamp")) >= cvtime);
        assertEquals("second", ((FieldHost) readBack(activity, 0).getFieldAt(0)).getMainTextBox().getText().toString());
    }
}
