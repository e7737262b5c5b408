package com.example.sadeep.winternightd.textbox;

import android.content.Context;
import android.widget.TextView;

import com.example.sadeep.winternightd.field.view.FieldView;

/**
 * Text box holder presents either an editable box or a readonly view
 */
public final class TextBoxHolder{

    public boolean multiline;
    public InlineEditText editBox;

    public ReadOnlyText readOnlyView;

    public FieldView listener;
    public TextBoxHolder(Context context, boolean multiline, FieldView listener){

        this.context = context;
        this.multiline = multiline;
        this.listener = listener;

        // Exactly one box exists: multiline holders get an editable box, others a read-only one,
        // and getView returns that one.
        editBox = multiline ? new InlineEditText(listener, context) : null;
        readOnlyView = multiline ? null : new ReadOnlyText(listener, context);
    }

    public TextView getView(){
        return multiline ? editBox : readOnlyView;
    }

    /**
     * Context that this text box was created in
     */
    public Context context;

}
