/*
 * A text block with a leading checkbox whose checked state is saved as one extra int after the
 * text block's data. The constructor inflates the checkbox, registers its listeners and inserts it
 * before the text. When a user clicks the box in a note that sits in a notebook whose holder is in
 * mode 0, the note is saved through the notebook's data handler, marked modified and returned to
 * mode 0, and its date label is set to the current time.
 */
package com.example.sadeep.winternightd.field.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.example.sadeep.winternightd.activities.NotebookActivity;
import com.example.sadeep.winternightd.misc.Dimens;
import com.example.sadeep.winternightd.notebook.NoteItemViews;
import com.example.sadeep.winternightd.serial.FieldDataBuffer;
import com.example.sadeep.winternightd.textbox.InlineEditText;
import com.whatsnoted.beta.R;

public final class CheckBoxField extends NoteTextBlock {
    private CheckBox checkBox;

    public CheckBoxField(final boolean editable, final Context context) {
        super(editable, context);
        this.fieldType = 1855431776;
        (this.checkBox = (CheckBox) LayoutInflater.from(this.getContext()).inflate(R.layout.checkbox, this, false)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
                if (CheckBoxField.this.getNote().isInNotebook() && CheckBoxField.this.getNote().getNoteHolder().getMode() == 0) {
                    ((NotebookActivity) CheckBoxField.this.getContext()).notebook.getNotebookDataHandler().updateNote(CheckBoxField.this.getNote());
                    CheckBoxField.this.getNote().modified = 1;
                    ((NoteItemViews.NoteItemDisplay.DisplayDateLabel) CheckBoxField.this.getNote().getNoteHolder().getLowerChamber().getChamberContent()).setDateTime(System.currentTimeMillis());
                }
            }
        });
        // Only a user click reaches onClick; setChecked calls from readFrom do not, so loading a
        // note never saves it again.
        this.checkBox.setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View view) {
                // The update is sent before modified is set to 1, and applyMode(0, false) is
                // called after it; notes outside a notebook or in another mode are not saved.
                if (CheckBoxField.this.getNote().isInNotebook() && CheckBoxField.this.getNote().getNoteHolder().getMode() == 0) {
                    ((NotebookActivity) CheckBoxField.this.getContext()).notebook.getNotebookDataHandler().updateNote(CheckBoxField.this.getNote());
                    CheckBoxField.this.getNote().modified = 1;
                    CheckBoxField.this.getNote().getNoteHolder().applyMode(0, false);
                    ((NoteItemViews.NoteItemDisplay.DisplayDateLabel) CheckBoxField.this.getNote().getNoteHolder().getLowerChamber().getChamberContent()).setDateTime(System.currentTimeMillis());
                }
            }
        });
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        // The negative left margin of 7 density units pulls the box left, and 3 units on the right
        // separate it from the text.
        layoutParams.setMargins(-7 * Dimens.density, 0, 3 * Dimens.density, 0);
        this.checkBox.setLayoutParams(layoutParams);
        // Tints the button with one color when checked and another when unchecked; it also runs
        // for setChecked in readFrom, so a loaded box gets the matching tint.
        this.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
                if (isChecked) {
                    CheckBoxField.this.checkBox.setButtonTintList(new ColorStateList(new int[][]{{0}}, new int[]{Color.parseColor("#FF26A69A")}));
                } else {
                    CheckBoxField.this.checkBox.setButtonTintList(new ColorStateList(new int[][]{{0}}, new int[]{Color.parseColor("#f59d22")}));
                }
            }
        });
        // Index 0 places the checkbox ahead of the views the superclass constructor added.
        this.addView(this.checkBox, 0);
    }

    @Override
    public final void writeTo(final FieldDataBuffer fieldDataBuffer) {
        super.writeTo(fieldDataBuffer);
        // Written right after the superclass data, so readFrom must read it at the same point: 1
        // for checked, 0 otherwise.
        fieldDataBuffer.writeInt(this.checkBox.isChecked() ? 1 : 0);
    }

    @Override
    public final void onBackspace(final InlineEditText inlineEditText) {
        // Backspace calls insertNoteBefore instead of FieldView's default of removing the previous
        // field.
        this.insertNoteBefore();
    }

    @Override
    public final void readFrom(final FieldDataBuffer fieldDataBuffer) {
        super.readFrom(fieldDataBuffer);
        // Any stored value other than 1 leaves the box unchecked.
        this.checkBox.setChecked(fieldDataBuffer.readInt() == 1);
    }
}
