/*
 * The base horizontal layout for fields in a note. A field's parent is its Note, so its index, its
 * neighbours and its removal all go through that parent. Serialization appends the field's type
 * code to a FieldDataBuffer and then subclass data; copy writes the field into a new buffer and
 * rebuilds it through FieldFactory, so each writeTo and readFrom pair must match in order. Touch
 * events pass through a gesture detector, whose single tap stops the selection highlighter, before
 * normal dispatch.
 */
package com.example.sadeep.winternightd.field.view;

import android.content.Context;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sadeep.winternightd.field.FieldFactory;
import com.example.sadeep.winternightd.field.FieldHost;
import com.example.sadeep.winternightd.highlight.SelectionHighlighter;
import com.example.sadeep.winternightd.note.Note;
import com.example.sadeep.winternightd.serial.FieldDataBuffer;
import com.example.sadeep.winternightd.textbox.InlineEditText;

public abstract class FieldView extends LinearLayout {
    private boolean editable;
    /**
     * Subclass constructors assign this after super(), so the last constructor in the chain
     * decides the code that writeTo records.
     */
    protected int fieldType;
    private GestureDetector gestureDetector;

    public FieldView(final Context context) {
        super(context);
        this.fieldType = 1044930821;
        this.setOrientation(HORIZONTAL);
        this.setPadding(0, 0, 0, 0);
        this.setBackgroundColor(0);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        this.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        this.gestureDetector = new GestureDetector(this.getContext(), new GestureDetector.SimpleOnGestureListener() {
            public final boolean onDoubleTap(final MotionEvent motionEvent) {
                return super.onDoubleTap(motionEvent);
            }

            public final boolean onDown(final MotionEvent motionEvent) {
                return false;
            }

            public final boolean onFling(final MotionEvent motionEvent, final MotionEvent motionEvent2, final float velocityX, final float velocityY) {
                return false;
            }

            public final void onLongPress(final MotionEvent motionEvent) {
            }

            public final boolean onScroll(final MotionEvent motionEvent, final MotionEvent motionEvent2, final float distanceX, final float distanceY) {
                return false;
            }

            public final void onShowPress(final MotionEvent motionEvent) {
            }

            // A single tap ends selection highlighting; the return value has no effect because
            // dispatchTouchEvent ignores the detector's result.
            public final boolean onSingleTapUp(final MotionEvent motionEvent) {
                SelectionHighlighter.stop();
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent motionEvent) {
        // The detector only observes the event; every event still goes on to normal dispatch.
        this.gestureDetector.onTouchEvent(motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

    // Left fifth gives -2, right fifth -1, anything between -3.
    public final int hitTest(final Point point) {
        final int x = point.x;
        final int y = point.y;
        // x and y are window coordinates, since the default case compares them with
        // getLocationInWindow. For example, at window x 0 with width 500, x 80 gives -2, x 450
        // gives -1 and x 250 gives -3.
        if (this instanceof FieldHost) {
            return ((FieldHost) this).hitZone(x, y);
        }
        final int[] location = new int[2];
        this.getLocationInWindow(location);
        if (x < location[0] + this.getWidth() / 5) {
            return -2;
        }
        if (x > location[0] + this.getWidth() * 4 / 5) {
            return -1;
        }
        return -3;
    }

    public void onAttach() {
    }

    public void onBackspace(final InlineEditText inlineEditText) {
        // At index 0 nothing happens; otherwise the field just above removes itself from the note.
        if (this.getFieldIndex() != 0) {
            this.getNote().getFieldAt(this.getFieldIndex() - 1).removeSelf();
        }
    }

    public void onLoad() {
    }

    public boolean onTextSplit(final TextView textView) {
        return false;
    }

    public Object resolveDrop(final int start, final int end) {
        // Only a drop spanning both edge zones, from -2 to -1 as hitTest returns them, yields a
        // copy of this field; any other span gives null.
        if (start == -2 && end == -1) {
            return this.copy();
        }
        return null;
    }

    public void readFrom(final FieldDataBuffer fieldDataBuffer) {
    }

    public final void refreshFollowing() {
        if (this.getNote() != null) {
            // Calls onLoad on this field and on every later one, so state that depends on
            // position, such as list numbers, is recomputed; a detached field does nothing.
            for (int i = this.getFieldIndex(); i < this.getNote().getFieldCount(); ++i) {
                this.getNote().getFieldAt(i).onLoad();
            }
        }
    }

    public final void refreshNote() {
        final Note note = this.getNote();
        // Refreshes only when the note exists and has an editor attached.
        if (note != null && note.editor != null) {
            note.editor.refresh();
        }
    }

    public void removeSelf() {
        this.getNote().removeView(this);
    }

    public void setCursorVisible(final boolean visible) {
    }

    public final FieldView copy() {
        // The size only sets the buffer's raw byte array; the type code and values go into its
        // lists.
        final FieldDataBuffer fieldDataBuffer = new FieldDataBuffer(this.getWritableByteArraySize());
        this.writeTo(fieldDataBuffer);
        // The type code written first is read back to pick the class, and readFrom then restores
        // the rest; the copy keeps this field's editable flag.
        return FieldFactory.createFieldFromBuffer(this.getContext(), fieldDataBuffer, this.getIsEditable());
    }

    public int getFieldIndex() {
        // Needs the field to be attached; indexOfChild gives -1 if the Note does not contain this
        // view.
        return this.getNote().indexOfChild(this);
    }

    public int getFieldType() {
        return this.fieldType;
    }

    public boolean getIsEditable() {
        return this.editable;
    }

    public Note getNote() {
        Note note;
        if (this.getParent() == null) {
            note = null;
        } else {
            // A parent, when present, is taken to be a Note, and any other parent type fails the
            // cast.
            note = (Note) this.getParent();
        }
        return note;
    }

    public int getWritableByteArraySize() {
        return 0;
    }

    public void setIsEditable(final boolean editable) {
        this.editable = editable;
    }

    public void writeTo(final FieldDataBuffer fieldDataBuffer) {
        // Base data is only the type code; subclasses call super first and then append their own
        // values in the order readFrom reads them.
        fieldDataBuffer.types.add(this.getFieldType());
    }
}
