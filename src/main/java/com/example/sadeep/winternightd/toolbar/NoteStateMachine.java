package com.example.sadeep.winternightd.toolbar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.example.sadeep.winternightd.activities.NotebookActivity;
import com.example.sadeep.winternightd.attachbox.AttachBoxListener;
import com.example.sadeep.winternightd.attachbox.AttachBoxPopup;
import com.example.sadeep.winternightd.buttons.customizedbuttons.AttachboxHost;
import com.example.sadeep.winternightd.field.FieldFactory;
import com.example.sadeep.winternightd.field.view.FieldView;
import com.example.sadeep.winternightd.field.view.NoteTextBlock;
import com.example.sadeep.winternightd.highlight.SelectionHighlighter;
import com.example.sadeep.winternightd.misc.Dimens;
import com.example.sadeep.winternightd.misc.FileUtils;
import com.example.sadeep.winternightd.misc.SexyCard;
import com.example.sadeep.winternightd.note.Note;
import com.example.sadeep.winternightd.notebook.NotebookView;

/**
 * The bottom bar where a new note is written: the default note in a card over an ExtendedToolbar
 * with attach and send. In glass mode it is see-through; its formatting panel opens when its note
 * is clicked or focused (it is that note's editor).
 */
public final class NoteStateMachine extends LinearLayout {
    /**
     * -1 until the bar has been laid out; then its top in its parent.
     */
    public int anchorPosition = -1;
    /**
     * An action the bar still has to run; while set, resizes leave the list alone.
     */
    public Runnable pendingAction;
    public final Note note;
    public final ExtendedToolbar toolbar;

    public NoteStateMachine(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(4 * Dimens.density, 4 * Dimens.density, 4 * Dimens.density, 4 * Dimens.density);
        SexyCard card = new SexyCard(context);
        note = new Note(context);
        note.editor = this;
        note.setEditable(true);
        clearNote();
        card.addView(note);
        addView(card, new LayoutParams(-1, -2));
        toolbar = new ExtendedToolbar(context, true, false, false) {
            @Override
            protected void onSendClick(View view) {
                super.onSendClick(view);
                send();
            }

            @Override
            protected void onAttachClick(View view) {
                super.onAttachClick(view);
                attach(view);
            }
        };
        addView(toolbar, new LayoutParams(-1, -2));
        setGlassModeEnabled(true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        anchorPosition = t;
    }

    /**
     * Called when the note's text box is clicked or focused: the bar turns solid and shows its
     * formatting panel.
     */
    public void refresh() {
        setGlassModeEnabled(false);
        setToolbarVisibility(true);
    }

    public void setGlassModeEnabled(boolean enabled) {
        setBackgroundColor(enabled ? 0x66EEEEEE : 0xFFEEEEEE);
    }

    public void setToolbarVisibility(boolean visible) {
        toolbar.setToolbarVisible(visible, true);
    }

    private void clearNote() {
        note.removeAllViews();
        note.addView(FieldFactory.createField(getContext(), 1422342676, true, null));
        note.page = new Note.Page();
        note.state = 0;
        note.modified = 0;
    }

    /**
     * Stores the written note as a new row, shows it at the bottom of the list and starts a new
     * empty note. A note of one empty text field is not stored.
     */
    private void send() {
        FieldView first = note.getFieldAt(0);
        if (note.getFieldCount() == 1 && first instanceof NoteTextBlock && ((NoteTextBlock) first).isEmpty()) return;
        NotebookActivity activity = (NotebookActivity) getContext();
        activity.notebook.getNotebookDataHandler().saveNote(note);
        if (SelectionHighlighter.isActive()) SelectionHighlighter.stop();
        clearNote();
        activity.notebook.loadNotes();
        activity.notebook.scrollToPosition(0);
        setToolbarVisibility(false);
        FileUtils.analytics.fireEvent("note_added");
    }

    private void attach(View view) {
        FileUtils.analytics.fireEvent("attach_clicked");
        if (!((AttachboxHost) view).isAttachboxOpened()) {
            ((AttachboxHost) view).setAttachboxOpened(true);
            AttachBoxPopup.showAttachBox(view, ((NotebookActivity) getContext()).rootView.placeholderView, new AttachBoxListener() {
                @Override
                public void onAttachButtonSelected(int buttonPosition) {
                    NotebookView.freezeLayoutTemporarily();
                    note.setAttachment(buttonPosition);
                }
            });
        } else {
            try {
                AttachBoxPopup.popupWindow.dismiss();
            } catch (Exception e) {
            }
        }
    }
}
