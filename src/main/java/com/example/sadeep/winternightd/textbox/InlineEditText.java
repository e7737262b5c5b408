/*
 * Provides the editable text box of a field view. User edits pass through a TextWatcher. While
 * SelectionHighlighter is active, each edit is undone and forwarded to it; otherwise new text gets
 * spans from SpanMerger, and a typed newline may split the field through the owner. Backspace from
 * the soft keyboard (via BackspaceConnection) and from key events both go to handleBackspace.
 * Touches and clicks make the box the clipboard target. Selection changes start highlighting or
 * publish the span flags at the cursor, and context menu items go to ClipboardHelper.
 */
package com.example.sadeep.winternightd.textbox;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.sadeep.winternightd.clipboard.ClipboardHelper;
import com.example.sadeep.winternightd.field.FieldHost;
import com.example.sadeep.winternightd.field.view.FieldView;
import com.example.sadeep.winternightd.highlight.SelectionHighlighter;
import com.example.sadeep.winternightd.highlight.TextPosition;
import com.example.sadeep.winternightd.log.Logger;
import com.example.sadeep.winternightd.misc.Dimens;
import com.example.sadeep.winternightd.misc.FileUtils;
import com.example.sadeep.winternightd.spans.HighlightState;
import com.example.sadeep.winternightd.spans.SpanFactory;
import com.example.sadeep.winternightd.spans.SpanMerger;

import java.util.Random;

/**
 * Editable text box of a field
 * Handles backspace at the start of the box, selection highlighting
 * and the custom clipboard menu
 */
public final class InlineEditText extends EditText implements View.OnKeyListener{
    public FieldView owner;

    /**
     * Set while setText runs, so the text watcher skips that change
     */
    private boolean settingText = false;

    private InlineEditText(Context context) {
        super(context);

        setPadding(0,0,0,0);

        setBackgroundColor(0);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Dimens.textSize is already in pixels, hence COMPLEX_UNIT_PX.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.textSize);

        // Keeps the keyboard from opening its full-screen extract editor, so editing stays in this
        // box.
        setImeOptions(getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        addTextChangedListener(new TextWatcher() {
            CharSequence lastText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Snapshots the text before each user edit; during setText the old snapshot is
                // kept, so the restore below can reuse it.
                if (!settingText) {
                    lastText = s.subSequence(0, s.length());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The first change reported after setText is skipped and clears the flag.
                if (settingText) {
                    settingText = false;
                } else {
                    // Positive when characters were added: typing one letter into "ab" gives 3 - 2
                    // = 1, and deleting one gives -1.
                    int lengthChange = InlineEditText.this.length() - lastText.length();

                    if (SelectionHighlighter.isActive()) {
                        // The typed character is read from just before the cursor, the box is
                        // restored to its text before the edit, and only a net insertion is passed
                        // to SelectionHighlighter.insertText.
                        SpanMerger.applyRanges(InlineEditText.this.getText(), start, start + count);
                        CharSequence deletedCharIfAny = "";
                        if (InlineEditText.this.getSelectionStart() != 0) {
                            deletedCharIfAny = s.subSequence(InlineEditText.this.getSelectionStart() - 1, InlineEditText.this.getSelectionStart());
                        }
                        InlineEditText.this.setText(lastText);
                        if (lengthChange > 0) {
                            SelectionHighlighter.insertText(deletedCharIfAny);
                        }
                    } else {
                        // Only real changes with no net deletion get span handling; a pure
                        // deletion leaves the spans as they are.
                        if (!InlineEditText.this.getText().toString().equals(lastText.toString())) {
                            if (lengthChange >= 0) {
                                //A new line may be taken by the owner to split the field
                                if (s.charAt(start) != '\n' || InlineEditText.this.owner == null || !InlineEditText.this.owner.onTextSplit(InlineEditText.this)) {
                                    SpanMerger.applyRanges(InlineEditText.this.getText(), start, start + count);
                                }
                            }
                        }
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        setOnKeyListener(this);

        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false here means the system selection action mode is not started.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });

        setOnClickListener(new ClickHandler(this));
    }

    public InlineEditText(FieldView owner, Context context) {
        this(context);
        this.owner = owner;
    }


    /**
     * Routes a soft-keyboard backspace to handleBackspace, since keyboards may send it as
     * deleteSurroundingText(1, 0) instead of a key event.
     */
    private final class BackspaceConnection extends InputConnectionWrapper {
        public BackspaceConnection(InputConnection target) {
            super(target, true);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Only a one-character delete before the cursor counts as backspace; when
            // handleBackspace returns false, the deletion goes ahead normally.
            if (beforeLength == 1 && afterLength == 0) {
                if(handleBackspace()) {
                    return true;
                }else{
                    return super.deleteSurroundingText(beforeLength, afterLength);
                }
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    /**
     * Returns true only when an active SelectionHighlighter takes the key by inserting empty text.
     * With the cursor at position 0, the owner's onBackspace is called but false is still
     * returned, so the default deletion runs and finds nothing to delete.
     */
    private boolean handleBackspace(){
        //Called when it is an EDIT action, eg: Delete

        boolean up = false;

        if(SelectionHighlighter.isActive()){
            SelectionHighlighter.insertText("");
            up = true;
        }else if (getSelectionStart() == 0 && getSelectionEnd() == 0) {
                if (owner != null) {
                    owner.onBackspace(this);
                }
        }
        return up;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN of the delete key is handled, so one hardware press is not processed
        // twice.
        if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL){
                return handleBackspace();
        }

        return false;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new BackspaceConnection(super.onCreateInputConnection(outAttrs));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ClipboardHelper.activate(this);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // The analytics event fires on both gaining and losing focus, while the note refresh
        // happens only on gaining it.
        FileUtils.analytics.fireEvent("edittext_clicked_or_focused");
        if(focused && owner != null){
            owner.refreshNote();
        }

        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);


        // A non-empty selection in the owner's main text box starts SelectionHighlighter with both
        // ends placed in this field's index; selections in the owner's other boxes are ignored.
        if(getSelectionEnd() != getSelectionStart() && owner != null){

            if(owner instanceof FieldHost){
                if(((FieldHost) owner).getMainTextBox() == this){
                    SelectionHighlighter.begin(
                            owner.getNote(),
                            new TextPosition(owner.getFieldIndex(), getSelectionStart()),
                            new TextPosition(owner.getFieldIndex(), getSelectionEnd()),
                            this);
                }
            }
        }

        if(selStart == selEnd){
            Spannable text = getText();

            // For a bare cursor, spans within one character on either side are searched: at offset
            // 5 the range is 4 to 6, clamped to 0 and the text length at the edges.
            SpanFactory.TypedSpan[] spans = text.getSpans(Math.max(selStart - 1, 0), Math.min(selStart + 1, text.length()), SpanFactory.TypedSpan.class);

            //Flags the span types 0, 1 and 2 found around the cursor
            int[] flags = new int[]{-1, -1, -1};
            // The index equals the span type, so flags[t] becomes 1 when a span of type t, from 0
            // to 2, is near the cursor and stays -1 otherwise.
            for(SpanFactory.TypedSpan span : spans){
                if(span.getType() == 0 || span.getType() == 1 || span.getType() == 2){
                    flags[span.getType()] = 1;
                }
            }
            HighlightState.setFlags(flags);
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Every id returns true and no case calls the superclass, so unlisted items and selectAll
        // skip the default EditText handling.
        switch(id){
            case android.R.id.paste:
                ClipboardHelper.paste(getContext(), this);
                break;
            case android.R.id.copy:
                ClipboardHelper.copySelection();
                break;
            case android.R.id.selectAll:
                //Have a little color fun with this
                Context c = getContext();

                Random random = new Random();
                Logger.log("wow", random.nextInt());
                ((android.support.v7.app.AppCompatActivity)c).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.rgb(random.nextInt() % 255, random.nextInt() % 255, random.nextInt() % 255)));
                break;
            case android.R.id.cut:
                ClipboardHelper.cutSelection();
                break;
        }
        return true;
    }


    @Override
    public void setText(CharSequence text, BufferType type) {
        // The flag is raised before the superclass fires the watcher callbacks, so onTextChanged
        // can tell this change apart from user edits.
        settingText = true;
        super.setText(text, type);
    }

}
