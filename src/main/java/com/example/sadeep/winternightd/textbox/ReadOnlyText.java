/*
 * Provides the read-only text box of a field view, styled like the editable box: no padding, full
 * width, the shared pixel text size and dark grey text. It is built only through the constructor
 * that records the owning field view, which the selection check compares against.
 */
package com.example.sadeep.winternightd.textbox;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sadeep.winternightd.field.FieldHost;
import com.example.sadeep.winternightd.field.view.FieldView;
import com.example.sadeep.winternightd.highlight.TextPosition;
import com.example.sadeep.winternightd.misc.Dimens;

/**
 * Read-only text box of a field
 */
public final class ReadOnlyText extends TextView{
    private FieldView owner;
    private ReadOnlyText(Context context) {
        super(context);

        setPadding(0,0,0,0);

        // A colour of 0 is fully transparent, so the field's own background shows through.
        setBackgroundColor(0);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Dimens.textSize is in pixels and stays 0 until Dimens.init has run.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.textSize);
        setTextColor(0xFF333333);
    }

    public ReadOnlyText(FieldView owner, Context context) {
        this(context);
        this.owner = owner;
    }


    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if(getSelectionEnd() != getSelectionStart() && owner != null) {
            if (owner instanceof FieldHost) {
                if (((FieldHost) owner).getMainTextBox() == this) {
                    new TextPosition(owner.getFieldIndex(), getSelectionStart());
                    new TextPosition(owner.getFieldIndex(), getSelectionEnd());
                }
            }
        }
    }


}
