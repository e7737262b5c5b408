/*
 * Shows one block of note text in a TextBoxHolder whose TextView is either an InlineEditText or a
 * ReadOnlyText. It handles how that block takes part in the note: saving and loading its text with
 * span data through FieldDataBuffer, mapping between window points and character offsets,
 * splitting at a line break, merging with the following field, and copying ranges out. Edits that
 * add or drop fields freeze or disable note layout first and turn it back on after, with part of
 * the work posted to the view's message queue so it runs once the current call returns.
 * setIsEditable swaps the TextView type in place while keeping text, spans and style.
 */
package com.example.sadeep.winternightd.field.view;

import android.content.Context;
import android.graphics.Point;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.sadeep.winternightd.activities.NotebookActivity;
import com.example.sadeep.winternightd.field.FieldFactory;
import com.example.sadeep.winternightd.field.FieldHost;
import com.example.sadeep.winternightd.misc.Dimens;
import com.example.sadeep.winternightd.misc.FileUtils;
import com.example.sadeep.winternightd.misc.NoteContainingActivityRootView;
import com.example.sadeep.winternightd.serial.FieldDataBuffer;
import com.example.sadeep.winternightd.spans.SpanSnapshot;
import com.example.sadeep.winternightd.textbox.InlineEditText;
import com.example.sadeep.winternightd.textbox.ReadOnlyText;
import com.example.sadeep.winternightd.textbox.TextBoxHolder;

public class NoteTextBlock extends IndentedField implements FieldHost {
    /**
     * Owns the single text view; its editable flag decides whether editBox or readOnlyView is the
     * live one, and getMainTextBox returns that one.
     */
    protected TextBoxHolder contentHolder;

    public NoteTextBlock(final Context context) {
        this(false, context);
    }

    public NoteTextBlock(final boolean editable, final Context context) {
        super(context);
        // type id of a text block field
        fieldType = 1422342676;
        contentHolder = new TextBoxHolder(getContext(), editable, this);
        addView(contentHolder.getView());
        setClipChildren(false);
        setPadding(Dimens.density * 6, 0, 0, 0);
        // Calls the base setter directly: the holder was just built with the matching view, so the
        // swap in this class's override has nothing to do.
        super.setIsEditable(editable);
    }

    /**
     * Turns a window point into a character offset in the text box by subtracting the box's window
     * origin; e.g. a touch at (120, 340) over a box at (20, 300) asks the layout for the offset at
     * (100, 40).
     */
    @Override
    public final int hitZone(final int x, final int y) {
        final TextView tv = getMainTextBox();
        final int[] location = new int[2];
        tv.getLocationInWindow(location);
        return tv.getOffsetForPosition(x - location[0], y - location[1]);
    }

    /**
     * Works the other way from hitZone: returns the window point of offset i on its line's
     * baseline, adding the box origin and its left and top padding; with origin (20, 300),
     * baseline 30 and top padding 4, y is 334.
     */
    @Override
    public final Point getFieldPosition(final int i) {
        final TextView tv = getMainTextBox();
        final int[] location = new int[2];
        tv.getLocationInWindow(location);
        final Layout layout = tv.getLayout();
        final int baseLine = layout.getLineBaseline(layout.getLineForOffset(i)) + location[1];
        return new Point((int) layout.getPrimaryHorizontal(i) + location[0] + tv.getPaddingLeft(),
                baseLine + tv.getPaddingTop());
    }

    /**
     * After the base data, writes the span count, then start, end and type for each span, then the
     * plain text, taken from whichever of editBox or readOnlyView is live; readFrom must read in
     * exactly this order.
     */
    @Override
    public void writeTo(final FieldDataBuffer buffer) {
        super.writeTo(buffer);
        final SpanSnapshot spans = SpanSnapshot.fromSpanned((Spanned) (contentHolder.editable ? contentHolder.editBox.getText() : contentHolder.readOnlyView.getText()));
        buffer.writeInt(spans.count);
        for (int i = 0; i < spans.count; ++i) {
            buffer.writeInt(spans.starts[i]);
            buffer.writeInt(spans.ends[i]);
            buffer.writeInt(spans.types[i]);
        }
        buffer.writeString(true, spans.text);
    }

    @Override
    public boolean onTextSplit(final TextView tv) {
        // Freezing the notebook's layout keeps it from laying out between adding the new field and
        // setting both texts; if the context is not a NotebookActivity the cast throws and the
        // freeze is skipped.
        try {
            ((NotebookActivity) getContext()).notebook.setLayoutFrozen(true);
        } catch (Exception e) {}
        // text after the cursor moves to the new field, the inserted line break is dropped
        final CharSequence txt2 = tv.getText().subSequence(tv.getSelectionStart(), tv.length());
        // Relies on the cursor sitting just after the inserted break, so the selection start is at
        // least 1.
        final CharSequence txt1 = tv.getText().subSequence(0, tv.getSelectionStart() - 1);
        // The new field has this field's type and is always editable.
        final NoteTextBlock next = (NoteTextBlock) FieldFactory.createField(getContext(), getFieldType(), true, null);
        getNote().addView(next, getFieldIndex() + 1);
        next.getMainTextBox().setText(txt2);
        getMainTextBox().setText(txt1);
        next.getMainTextBox().requestFocus();
        ((InlineEditText) next.getMainTextBox()).setSelection(0);
        try {
            ((NotebookActivity) getContext()).notebook.setLayoutFrozen(false);
        } catch (Exception e) {}
        next.setIndent(getIndent());
        return true;
    }

    /**
     * Picks what to hand out for a range: -2 as start with -1 as end defers to the base class; -2
     * with a real end gives a new empty copy of this field holding text 0..end; a start of 0 or
     * more with end -1 copies from start to the end of the text; two real offsets copy start..end.
     * Any other pair returns null. E.g. start 3, end -1 on "hello world" returns "lo world".
     */
    @Override
    public final Object resolveDrop(final int start, final int end) {
        Object copy = null;
        if (start == -2 && end == -1) {
            copy = super.resolveDrop(start, end);
        } else if (start == -2) {
            final NoteTextBlock newTextBlock = (NoteTextBlock) createEmptyCopy();
            copy = newTextBlock;
            final CharSequence txt = FileUtils.copyText(getMainTextBox().getText().subSequence(0, end));
            newTextBlock.getMainTextBox().setText(txt);
        } else if (start >= 0 && end == -1) {
            copy = FileUtils.copyText(getMainTextBox().getText().subSequence(start, getMainTextBox().length()));
        } else if (start >= 0) {
            copy = FileUtils.copyText(getMainTextBox().getText().subSequence(start, end));
        }
        return copy;
    }

    @Override
    public void readFrom(final FieldDataBuffer buffer) {
        // Reads in the same order as writeTo: span count, then start, end and type triples, then
        // the text, rebuilt into a Spannable for the live text box.
        super.readFrom(buffer);
        final TextView tv = contentHolder.getView();
        SpanSnapshot spans = new SpanSnapshot(buffer.readInt());
        for (int i = 0; i < spans.count; ++i) {
            spans.starts[i] = buffer.readInt();
            spans.ends[i] = buffer.readInt();
            spans.types[i] = buffer.readInt();
        }
        spans.text = buffer.readString(true);
        tv.setText(SpanSnapshot.toSpannable(spans));
    }

    /**
     * Keeps this block and removes the one after it: appends the following field's text to its
     * own, puts the cursor at the old end of its text, then removes the next field. E.g. "ab"
     * followed by "cd" becomes "abcd" with the cursor at 2.
     */
    @Override
    public final void removeSelf() {
        CharSequence nextFieldText = null;
        // Text is taken only when this block is not the last child and the next field is a
        // FieldHost; otherwise nextFieldText stays null and nothing is appended.
        if (getNote().getChildCount() - 1 != getFieldIndex()) {
            final FieldView next = getNote().getFieldAt(getFieldIndex() + 1);
            if (next instanceof FieldHost) {
                nextFieldText = ((FieldHost) next).getMainTextBox().getText();
            }
        }
        // Measured before the concat, so it marks where the appended text begins.
        final int cursorPosition = getMainTextBox().length();
        if (nextFieldText != null) {
            final CharSequence concatenated = TextUtils.concat(getMainTextBox().getText(), nextFieldText);
            getMainTextBox().setText(concatenated);
        }
        getMainTextBox().requestFocus();
        ((InlineEditText) getMainTextBox()).setSelection(cursorPosition);
        // The removal runs on a later pass of the message queue, after this call returns;
        // getFieldIndex is evaluated at that time, not now.
        postDelayed(new Runnable() {
            public final void run() {
                getNote().removeView(getNote().getFieldAt(getFieldIndex() + 1));
            }
        }, 1);
    }

    /**
     * Replaces this block with a fresh editable text block holding the same text: the new one is
     * added at this block's index and focused at offset 0, then on the next message-queue pass it
     * takes this block's indent and this block is removed. Layout stays disabled from the start
     * until that removal is done.
     */
    protected final void insertNoteBefore() {
        NoteContainingActivityRootView.disableLayout();
        // Uses the same type id the constructor sets, so the cast to NoteTextBlock holds.
        final NoteTextBlock prev = (NoteTextBlock) FieldFactory.createField(getContext(), 1422342676, true, null);
        prev.getMainTextBox().setText(getMainTextBox().getText());
        getNote().addView(prev, getFieldIndex());
        prev.getMainTextBox().requestFocus();
        ((InlineEditText) prev.getMainTextBox()).setSelection(0);
        post(new Runnable() {
            public final void run() {
                prev.setIndent(getIndent());
                getNote().removeView(NoteTextBlock.this);
                NoteContainingActivityRootView.enableLayout();
            }
        });
    }

    @Override
    public TextView getMainTextBox() {
        return contentHolder.getView();
    }

    @Override
    public int getWritableByteArraySize() {
        return super.getWritableByteArraySize();
    }

    /**
     * A new, empty field of this field's type and editability.
     */
    public FieldView createEmptyCopy() {
        return FieldFactory.createField(getContext(), getFieldType(), getIsEditable(), null);
    }

    public final boolean isEmpty() {
        return getMainTextBox().length() == 0;
    }

    @Override
    public void setCursorVisible(final boolean cursorVisible) {
        getMainTextBox().setCursorVisible(cursorVisible);
    }

    /**
     * When editability changes, builds the other kind of text view, copies text color, gravity,
     * typeface and text with spans into it, puts it at the old view's index in the same parent and
     * removes the old one. The base setter runs in every case.
     */
    @Override
    public void setIsEditable(final boolean isEditable) {
        if (contentHolder.editable != isEditable) {
            final TextView prev = contentHolder.editable ? contentHolder.editBox : contentHolder.readOnlyView;
            final TextView view = contentHolder.editable ? new ReadOnlyText(contentHolder.owner, contentHolder.context) : new InlineEditText(contentHolder.owner, contentHolder.context);
            view.setTextColor(prev.getTextColors());
            view.setGravity(prev.getGravity());
            view.setTypeface(prev.getTypeface());
            SpanSnapshot spanned = null;
            // If the old text is not a Spanned the cast throws and the new view starts empty.
            try {
                spanned = SpanSnapshot.fromSpanned((Spanned) prev.getText());
            }
            catch (Exception e) {
                SpannableStringBuilder t = new SpannableStringBuilder("");
                spanned = SpanSnapshot.fromSpanned(t);
            }
            view.setText(SpanSnapshot.toSpannable(spanned));
            // Both lines test the old editable value: an editable box is replaced by a read-only
            // one and vice versa. editable is updated only after them.
            contentHolder.readOnlyView = contentHolder.editable ? (ReadOnlyText) view : null;
            contentHolder.editBox = !contentHolder.editable ? (InlineEditText) view : null;
            // Adding at the old index before removing keeps the new view in the same place among
            // its siblings.
            final ViewGroup parent = (ViewGroup) prev.getParent();
            parent.addView(view, parent.indexOfChild(prev));
            parent.removeView(prev);
            contentHolder.editable = isEditable;
        }
        super.setIsEditable(isEditable);
    }
}
