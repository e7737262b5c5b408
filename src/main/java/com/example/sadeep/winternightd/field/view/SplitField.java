/*
 * A heading-style text block. When its text is split, the part after the cursor moves into a new
 * plain, editable text block inserted right below it, and the heading keeps the part before.
 * Notebook layout is frozen during the change, and focus moves to the new block.
 */
package com.example.sadeep.winternightd.field.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import com.example.sadeep.winternightd.activities.NotebookActivity;
import com.example.sadeep.winternightd.field.FieldFactory;
import com.example.sadeep.winternightd.misc.Dimens;
import com.example.sadeep.winternightd.textbox.InlineEditText;

/**
 * Text block drawn as a heading: centered and bold, with 7 density-scaled pixels of extra bottom
 * padding.
 */
public final class SplitField extends NoteTextBlock {
    public SplitField(final Context context) {
        super(context);
        this.fieldType = 581749275;
        this.getMainTextBox().setGravity(Gravity.CENTER_HORIZONTAL);
        this.getMainTextBox().setTextColor(-13732683);
        this.getMainTextBox().setTypeface(null, Typeface.BOLD);
        this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom() + 7 * Dimens.density);
    }

    @Override
    public final void onBackspace(final InlineEditText inlineEditText) {
        // Backspace calls insertNoteBefore instead of the indent or removal behaviour inherited
        // from above.
        this.insertNoteBefore();
    }

    @Override
    public final boolean onTextSplit(final TextView textView) {
        // The cast fails when the context is not a NotebookActivity; the split then goes ahead
        // without freezing.
        try {
            ((NotebookActivity) this.getContext()).notebook.setLayoutFrozen(true);
        } catch (Exception ex) {
        }
        final CharSequence after = textView.getText().subSequence(textView.getSelectionStart(), textView.length());
        // The character just before the cursor is dropped. For example, with text abcdef and the
        // cursor at 4, this keeps abc, the new block gets ef, and d is lost.
        final CharSequence before = textView.getText().subSequence(0, textView.getSelectionStart() - 1);
        // Uses the plain text block code from FieldFactory, so the line after a heading is
        // ordinary text.
        final NoteTextBlock next = (NoteTextBlock) FieldFactory.createField(this.getContext(), 1422342676, true, null);
        this.getNote().addView(next, this.getFieldIndex() + 1);
        next.getMainTextBox().setText(after);
        this.getMainTextBox().setText(before);
        next.getMainTextBox().requestFocus();
        ((InlineEditText) next.getMainTextBox()).setSelection(0);
        try {
            ((NotebookActivity) this.getContext()).notebook.setLayoutFrozen(false);
        } catch (Exception ex2) {
        }
        // Runs after unfreezing, so the new block takes the heading's indent level.
        next.setIndent(this.getIndent());
        // Returning true reports that this field handled the split.
        return true;
    }
}
