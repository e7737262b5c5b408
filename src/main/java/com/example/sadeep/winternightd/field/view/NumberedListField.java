/*
 * A text block with a number label before the text, where the number comes from the fields above
 * it in the same note. renumber runs when the field is attached and on each onLoad, which
 * refreshFollowing triggers for later fields after an indent change. The number is not serialized
 * and is always recomputed from the field's position.
 */
package com.example.sadeep.winternightd.field.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sadeep.winternightd.misc.Dimens;
import com.example.sadeep.winternightd.textbox.InlineEditText;

public final class NumberedListField extends NoteTextBlock {
    private int number;
    private TextView label;

    public NumberedListField(final boolean editable, final Context context) {
        super(editable, context);
        this.fieldType = 340657775;
        (this.label = new TextView(this.getContext())).setPadding(0, 0, 0, 0);
        this.label.setBackgroundColor(0);
        this.label.setTextSize(0, Dimens.textSize);
        this.label.setTextColor(Color.parseColor("#992255"));
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.setMargins(3 * Dimens.density, 0, 1 * Dimens.density, 0);
        this.label.setLayoutParams(layoutParams);
        // The label shows 0 until the field is attached and renumbered.
        this.setNumber(0);
        this.addView(this.label, 0);
    }

    // Continues from the nearest preceding numbered field at the same indent; deeper ones are skipped,
    // anything else restarts at 1.
    private void renumber() {
        if (this.getNote() == null) {
            return;
        }
        // Example: a numbered field at indent 0 showing 2, then two at indent 1, then this one at
        // indent 0; the scan skips both deeper fields and gives 3.
        int i = this.getFieldIndex() - 1;
        int number;
        while (true) {
            if (i >= 0) {
                final FieldView field = this.getNote().getFieldAt(i);
                NumberedListField previous = null;
                try {
                    // A field that is not numbered fails the cast and leaves previous null, which
                    // restarts at 1.
                    previous = (NumberedListField) field;
                } catch (Exception ex) {
                }
                if (previous != null) {
                    if (previous.getIndent() == this.getIndent()) {
                        number = previous.getNumber() + 1;
                        break;
                    }
                    // Reached only when the indents differ, so this test means the previous field
                    // is strictly deeper.
                    if (previous.getIndent() >= this.getIndent()) {
                        --i;
                        continue;
                    }
                }
            }
            number = 1;
            break;
        }
        this.setNumber(number);
    }

    private void setNumber(final int number) {
        this.number = number;
        // The label reads like "3." followed by two spaces, which form the gap before the text.
        this.label.setText(String.valueOf(number) + ".  ");
    }

    @Override
    public final void onAttach() {
        super.onAttach();
        this.renumber();
    }

    @Override
    public final void onBackspace(final InlineEditText inlineEditText) {
        // Backspace calls insertNoteBefore rather than changing indent or removing the previous
        // field.
        this.insertNoteBefore();
    }

    @Override
    public final void onLoad() {
        super.onLoad();
        this.renumber();
    }

    public final int getNumber() {
        return this.number;
    }
}
