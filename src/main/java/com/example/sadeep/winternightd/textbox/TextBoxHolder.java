package com.example.sadeep.winternightd.textbox;

import android.content.Context;
import android.widget.TextView;

import com.example.sadeep.winternightd.field.view.FieldView;

/**
 * Text box holder presents either an editable box or a readonly view
 */
public final class TextBoxHolder{

    public boolean editable;
    public InlineEditText editBox;

    public ReadOnlyText readOnlyView;

    public FieldView owner;
    public TextBoxHolder(Context context, boolean editable, FieldView owner){

        this.context = context;
        this.editable = editable;
        this.owner = owner;

        // Exactly one box exists: an editable box when editable, else a read-only one,
        // and getView returns that one.
        editBox = editable ? new InlineEditText(owner, context) : null;
        readOnlyView = editable ? null : new ReadOnlyText(owner, context);
    }

    public TextView getView(){
        return editable ? editBox : readOnlyView;
    }

    /**
     * Context that this text box was created in
     */
    public Context context;

}
