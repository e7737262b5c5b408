package com.example.sadeep.winternightd.note;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.example.sadeep.winternightd.activities.BaseModeActivity;
import com.example.sadeep.winternightd.field.FieldFactory;
import com.example.sadeep.winternightd.field.FieldHost;
import com.example.sadeep.winternightd.field.media.StoredImage;
import com.example.sadeep.winternightd.field.view.FieldView;
import com.example.sadeep.winternightd.field.view.ImageField;
import com.example.sadeep.winternightd.highlight.TextPosition;
import com.example.sadeep.winternightd.note.textblock.table.TableDimensions;
import com.example.sadeep.winternightd.notebook.NotebookView;
import com.example.sadeep.winternightd.notebook.NotebookViews;
import com.example.sadeep.winternightd.serial.FieldDataBuffer;
import com.example.sadeep.winternightd.serial.FieldDataSnapshot;
import com.example.sadeep.winternightd.toolbar.NoteStateMachine;

import java.io.InputStream;
import java.util.UUID;

/**
 * One note: a vertical list whose children are its FieldViews, in order. Stored through a
 * FieldDataSnapshot of all its fields.
 */
public final class Note extends LinearLayout {

    /**
     * The note's id and the time it was last stored (or made).
     */
    public static final class Page {
        public String noteId;
        public long timestamp;

        /**
         * A fresh id made now.
         */
        public Page() {
            this("n" + UUID.randomUUID().toString().replace("-", ""), System.currentTimeMillis());
        }

        public Page(String noteId, long timestamp) {
            this.noteId = noteId;
            this.timestamp = timestamp;
        }
    }

    /**
     * Attach box choices in button order: checkbox, bullet, numbered, heading, table, image.
     */
    private static final int[] ATTACHMENT_TYPES = {1855431776, 807450317, 340657775, 581749275, 1786423781, 786419732};
    private static final int IMAGE_TYPE = 786419732, TABLE_TYPE = 1786423781, PICK_IMAGE = 7041;

    public Page page;
    /**
     * 0 shown, 1 saved, 2 deleted.
     */
    public int state;
    public int modified;
    /**
     * The bottom bar that edits this note; null for notes shown in the list.
     */
    public NoteStateMachine editor;
    NotebookView notebook;
    private boolean editable;

    public Note(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        page = new Page();
    }

    public FieldView getFieldAt(int index) {
        return (FieldView) getChildAt(index);
    }

    public FieldView getField(int index) {
        return getFieldAt(index);
    }

    public FieldView getChild(int index) {
        return getFieldAt(index);
    }

    public int getFieldCount() {
        return getChildCount();
    }

    public boolean isInNotebook() {
        return notebook != null;
    }

    /**
     * The list row showing this note, or null outside the list.
     */
    public NotebookViews.NoteRow getNoteHolder() {
        for (ViewParent p = getParent(); p != null; p = p.getParent()) {
            if (p instanceof NotebookViews.NoteRow) return (NotebookViews.NoteRow) p;
        }
        return null;
    }

    public void notifyContentChanged() {
        modified = 1;
    }

    /**
     * The nearest list or scroll view holding this note, or null.
     */
    public View getScrollableParent() {
        for (ViewParent p = getParent(); p != null; p = p.getParent()) {
            if (p instanceof RecyclerView || p instanceof ScrollView) return (View) p;
        }
        return null;
    }

    /**
     * The field under a window point and the zone or text offset in it (FieldView.hitTest); offset
     * -3 when no field is there.
     */
    public TextPosition getPositionAt(Point point) {
        for (int i = 0; i < getFieldCount(); i++) {
            FieldView field = getFieldAt(i);
            int[] location = new int[2];
            field.getLocationInWindow(location);
            if (point.y >= location[1] && point.y < location[1] + field.getHeight()) {
                return new TextPosition(i, field.hitTest(point));
            }
        }
        return new TextPosition(0, -3);
    }

    public void setCursorVisible(boolean visible) {
        for (int i = 0; i < getFieldCount(); i++) getFieldAt(i).setCursorVisible(visible);
    }

    /**
     * Removes the range from start to end: text inside text fields, whole fields where a line is
     * taken from edge to edge (-2 to -1). What is left of the last line joins the first.
     */
    public void applySelection(TextPosition start, TextPosition end) {
        if (start.line == end.line) {
            cut(start.line, start.offset, end.offset);
        } else {
            FieldView first = getFieldAt(start.line);
            FieldView last = getFieldAt(end.line);
            cut(end.line, -2, end.offset);
            for (int i = end.line - 1; i > start.line; i--) removeViewAt(i);
            cut(start.line, start.offset, -1);
            if (first.getParent() == this && last.getParent() == this && first instanceof FieldHost && last instanceof FieldHost) {
                TextView box = ((FieldHost) first).getMainTextBox();
                box.setText(TextUtils.concat(box.getText(), ((FieldHost) last).getMainTextBox().getText()));
                removeView(last);
            }
        }
        if (getFieldCount() == 0) {
            addView(FieldFactory.createField(getContext(), 1422342676, editable, null));
        }
    }

    // Cuts [from, to) out of one field; -2 and -1 are its edges, and edge to edge removes it.
    private void cut(int line, int from, int to) {
        FieldView field = getFieldAt(line);
        if (from == -2 && to == -1) {
            removeView(field);
        } else if (field instanceof FieldHost) {
            TextView box = ((FieldHost) field).getMainTextBox();
            CharSequence text = box.getText();
            int a = edge(from, text.length()), b = edge(to, text.length());
            if (a < b) box.setText(TextUtils.concat(text.subSequence(0, a), text.subSequence(b, text.length())));
        }
    }

    private static int edge(int offset, int length) {
        return offset == -1 ? length : Math.max(0, Math.min(offset, length));
    }

    /**
     * Focuses the field at the position with the cursor at its offset (-2 start, -1 end).
     */
    public void setCursor(TextPosition position) {
        if (getFieldCount() == 0) return;
        FieldView field = getFieldAt(Math.max(0, Math.min(position.line, getFieldCount() - 1)));
        if (field instanceof FieldHost && ((FieldHost) field).getMainTextBox() instanceof EditText) {
            EditText box = (EditText) ((FieldHost) field).getMainTextBox();
            box.requestFocus();
            box.setSelection(position.offset == -1 ? box.length() : Math.max(0, Math.min(position.offset, box.length())));
        } else {
            field.requestFocus();
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        for (int i = 0; i < getFieldCount(); i++) getFieldAt(i).setIsEditable(editable);
    }

    public boolean getIsEditable() {
        return editable;
    }

    /**
     * All fields written in order into one snapshot.
     */
    public FieldDataSnapshot getSnapshot() {
        int size = 0;
        for (int i = 0; i < getFieldCount(); i++) size += getFieldAt(i).getWritableByteArraySize();
        FieldDataBuffer buffer = new FieldDataBuffer(size);
        for (int i = 0; i < getFieldCount(); i++) getFieldAt(i).writeTo(buffer);
        return new FieldDataSnapshot(buffer);
    }

    /**
     * Replaces the fields with the stored ones, keeping this note's editability.
     */
    public void copyFrom(FieldDataSnapshot snapshot) {
        removeAllViews();
        FieldDataBuffer buffer = new FieldDataBuffer(snapshot);
        while (buffer.typeReadIndex < buffer.types.size()) {
            addView(FieldFactory.createFieldFromBuffer(getContext(), buffer, editable));
        }
        setEditable(editable);
    }

    /**
     * Adds the field chosen in the attach box after the focused field. An image is picked first,
     * and arrives through the activity's onActivityResultListener.
     */
    public void setAttachment(int position) {
        int type = ATTACHMENT_TYPES[position];
        if (type == IMAGE_TYPE) {
            pickImage();
            return;
        }
        insertField(FieldFactory.createField(getContext(), type, true, type == TABLE_TYPE ? new TableDimensions(3, true) : null));
    }

    private void pickImage() {
        final BaseModeActivity activity = (BaseModeActivity) getContext();
        activity.onActivityResultListener = new PreferenceManager.OnActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                    return false;
                }
                Bitmap bitmap;
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    return false;
                }
                if (bitmap == null) return false;
                ImageField field = (ImageField) FieldFactory.createField(getContext(), IMAGE_TYPE, true, null);
                field.setImageBitmap(new StoredImage(bitmap));
                insertField(field);
                return true;
            }
        };
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, PICK_IMAGE);
    }

    private void insertField(FieldView field) {
        View focused = getFocusedChild();
        addView(field, focused == null ? getFieldCount() : indexOfChild(focused) + 1);
        field.setIsEditable(editable);
        if (field instanceof FieldHost) ((FieldHost) field).getMainTextBox().requestFocus();
        notifyContentChanged();
    }

    /**
     * A field learns its place once it is in the note; later fields renumber.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        ((FieldView) child).onAttach();
        ((FieldView) child).refreshFollowing();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        for (int i = 0; i < getFieldCount(); i++) getFieldAt(i).onLoad();
    }
}
