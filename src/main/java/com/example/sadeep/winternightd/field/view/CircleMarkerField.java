/*
 * A text block with a circle character followed by spaces in a TextView placed before the text. It
 * adds nothing to the serialized data, so only its type code tells it apart from a plain text
 * block.
 */
package com.example.sadeep.winternightd.field.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sadeep.winternightd.misc.Dimens;
import com.example.sadeep.winternightd.textbox.InlineEditText;

public final class CircleMarkerField extends NoteTextBlock {
    private TextView marker;

    public CircleMarkerField(final boolean editable, final Context context) {
        super(editable, context);
        this.fieldType = 807450317;
        (this.marker = new TextView(this.getContext())).setPadding(0, 0, 0, 0);
        this.marker.setBackgroundColor(0);
        this.marker.setTextSize(0, Dimens.textSize);
        // The trailing spaces set the gap before the text, and the -2 density right margin below
        // tightens it slightly.
        this.marker.setText("\u25ef   ");
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.setMargins(2 * Dimens.density, 0, -2 * Dimens.density, 0);
        this.marker.setLayoutParams(layoutParams);
        this.addView(this.marker, 0);
    }

    @Override
    public final void onBackspace(final InlineEditText inlineEditText) {
        // Backspace calls insertNoteBefore, as the checkbox and numbered fields do.
        this.insertNoteBefore();
    }
}
