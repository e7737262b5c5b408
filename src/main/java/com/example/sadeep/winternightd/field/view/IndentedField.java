/*
 * A field with a non-negative indent level that shifts its left padding by indentStep pixels per
 * level. setPadding is overridden so that callers set a base padding while the indent offset stays
 * on top of it. The indent is serialized as one int after the type code, and backspace removes one
 * level before falling back to FieldView's default.
 */
package com.example.sadeep.winternightd.field.view;

import android.content.Context;

import com.example.sadeep.winternightd.misc.Dimens;
import com.example.sadeep.winternightd.serial.FieldDataBuffer;
import com.example.sadeep.winternightd.textbox.InlineEditText;

public abstract class IndentedField extends FieldView {
    private int basePaddingLeft;
    private int indent;
    private final int indentStep;

    public IndentedField(final Context context) {
        super(context);
        // FieldView's constructor has already called setPadding before this line, while indent and
        // indentStep were still 0, so no offset was applied then.
        this.indentStep = 30 * Dimens.density;
        this.fieldType = 1761816019;
        this.basePaddingLeft = this.getPaddingLeft();
    }

    @Override
    public void writeTo(final FieldDataBuffer fieldDataBuffer) {
        super.writeTo(fieldDataBuffer);
        fieldDataBuffer.writeInt(this.indent);
    }

    @Override
    public void onBackspace(final InlineEditText inlineEditText) {
        // Backspace removes one indent level at a time and deletes the previous field only at
        // indent 0.
        if (this.getIndent() > 0) {
            this.setIndent(this.getIndent() - 1);
        } else {
            super.onBackspace(inlineEditText);
        }
    }

    @Override
    public void readFrom(final FieldDataBuffer fieldDataBuffer) {
        super.readFrom(fieldDataBuffer);
        this.setIndent(fieldDataBuffer.readInt());
    }

    public int getIndent() {
        return this.indent;
    }

    @Override
    public int getWritableByteArraySize() {
        return super.getWritableByteArraySize();
    }

    public void setIndent(final int indent) {
        // Setting the current indent again does nothing and triggers no refresh.
        if (this.indent != indent) {
            // Negative values are clamped to 0. Reapplying the current padding through the
            // override adds the new offset; for example, indent 2 at density 3 gives the base plus
            // 2 × 90 = 180 pixels.
            this.indent = Math.max(indent, 0);
            this.setPadding(this.basePaddingLeft, this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());
            // Later fields are reloaded so that numbered lists renumber for the new depth.
            this.refreshFollowing();
        }
    }

    // The left padding given here is the base; the indent offset is added on top.
    @Override
    public void setPadding(final int left, final int top, final int right, final int bottom) {
        this.basePaddingLeft = left;
        super.setPadding(this.basePaddingLeft + this.indent * this.indentStep, top, right, bottom);
    }
}
