package com.example.sadeep.winternightd.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.example.sadeep.winternightd.field.FieldHost;
import com.example.sadeep.winternightd.field.view.FieldView;
import com.example.sadeep.winternightd.highlight.SelectionHighlighter;
import com.example.sadeep.winternightd.highlight.TextPosition;
import com.example.sadeep.winternightd.misc.FileUtils;
import com.example.sadeep.winternightd.note.Note;
import com.example.sadeep.winternightd.textbox.InlineEditText;

import java.util.ArrayList;

/**
 * Copy, cut and paste of text and whole fields. The copied pieces (CharSequences and FieldViews)
 * are kept here; their plain text also goes to the system clipboard.
 */
public final class ClipboardHelper {

    private static InlineEditText currentBox;

    /**
     * Pieces of the last copy, in order: CharSequence or FieldView.
     */
    private static final ArrayList<Object> clip = new ArrayList<>();

    /**
     * Plain text put on the system clipboard by the last copy.
     */
    private static String clipText = null;

    private ClipboardHelper() {
    }

    /**
     * Makes box the target of copy and cut when no cross-field selection is active.
     */
    public static void activate(InlineEditText box) {
        currentBox = box;
    }

    public static InlineEditText getCurrentBox() {
        return currentBox;
    }

    /**
     * Copies the cross-field selection, or else the selected text of the current box. Nothing
     * changes when nothing is selected.
     */
    public static void copySelection() {
        ArrayList<Object> items = new ArrayList<>();
        Context context = null;

        if (SelectionHighlighter.isActive()) {
            Note note = SelectionHighlighter.getLayout();
            TextPosition start = SelectionHighlighter.getStartCursor();
            TextPosition end = SelectionHighlighter.getEndCursor();
            if (note == null || start == null || end == null) return;
            context = note.getContext();

            // Inner edges are whole-field edges: -2 is a field's start, -1 its end.
            for (int i = start.line; i <= end.line; i++) {
                int a = i == start.line ? start.offset : -2;
                int b = i == end.line ? end.offset : -1;
                Object piece = note.getChild(i).resolveDrop(a, b);
                if (piece != null) items.add(piece);
            }
        } else if (currentBox != null) {
            int s = Math.min(currentBox.getSelectionStart(), currentBox.getSelectionEnd());
            int e = Math.max(currentBox.getSelectionStart(), currentBox.getSelectionEnd());
            if (s < 0 || s == e) return;
            context = currentBox.getContext();
            items.add(FileUtils.copyText(currentBox.getText().subSequence(s, e)));
        }
        if (items.isEmpty()) return;

        clip.clear();
        clip.addAll(items);
        clipText = plainText(items);
        try {
            ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            manager.setPrimaryClip(ClipData.newPlainText("note", clipText));
        } catch (Exception e) {
        }
    }

    /**
     * Copies the selection, then removes it.
     */
    public static void cutSelection() {
        copySelection();
        if (SelectionHighlighter.isActive()) {
            SelectionHighlighter.insertText("");
        } else if (currentBox != null) {
            int s = Math.min(currentBox.getSelectionStart(), currentBox.getSelectionEnd());
            int e = Math.max(currentBox.getSelectionStart(), currentBox.getSelectionEnd());
            if (s >= 0 && s < e) {
                currentBox.getText().delete(s, e);
            }
        }
    }

    /**
     * Replaces the selection with the clip: its text goes in at the cursor and its fields are added
     * to the note right after box's field. The system clipboard's text is pasted instead when it no
     * longer holds what was copied here.
     */
    public static void paste(Context context, InlineEditText box) {
        if (box == null) return;

        SpannableStringBuilder text = new SpannableStringBuilder();
        ArrayList<FieldView> fields = new ArrayList<>();
        CharSequence systemText = getSystemText(context);
        if (!clip.isEmpty() && (systemText == null || systemText.toString().equals(clipText))) {
            for (Object piece : clip) {
                if (piece instanceof CharSequence) {
                    // Fresh copies, so the same clip can be pasted again.
                    text.append(FileUtils.copyText((CharSequence) piece));
                } else if (piece instanceof FieldView) {
                    fields.add(((FieldView) piece).copy());
                }
            }
        } else if (systemText != null) {
            text.append(systemText.toString());
        }
        if (text.length() == 0 && fields.isEmpty()) return;

        Note note;
        int fieldIndex;
        if (SelectionHighlighter.isActive()) {
            // The selection is replaced by the text, starting at its first field.
            note = SelectionHighlighter.getLayout();
            TextPosition start = SelectionHighlighter.getStartCursor();
            fieldIndex = start == null ? -1 : start.line;
            SelectionHighlighter.insertText(text);
        } else {
            Editable current = box.getText();
            int s = Math.min(box.getSelectionStart(), box.getSelectionEnd());
            int e = Math.max(box.getSelectionStart(), box.getSelectionEnd());
            if (s < 0) {
                s = e = current.length();
            }
            // Set as a whole, so the box's text watcher neither restyles nor splits the pasted text.
            CharSequence head = current.subSequence(0, s);
            CharSequence tail = current.subSequence(e, current.length());
            box.setText(TextUtils.concat(head, text, tail));
            box.setSelection(s + text.length());

            note = box.owner == null ? null : box.owner.getNote();
            fieldIndex = note == null ? -1 : note.indexOfChild(box.owner);
        }

        if (note == null || fieldIndex < 0 || fields.isEmpty()) return;
        boolean editable = note.getChild(fieldIndex).getIsEditable();
        for (int i = 0; i < fields.size(); i++) {
            FieldView field = fields.get(i);
            field.setIsEditable(editable);
            note.addView(field, fieldIndex + 1 + i);
        }
    }

    /**
     * The pieces' text, one line each; fields without text add an empty line.
     */
    private static String plainText(ArrayList<Object> items) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            Object piece = items.get(i);
            if (i > 0) builder.append('\n');
            if (piece instanceof CharSequence) {
                builder.append(piece);
            } else if (piece instanceof FieldHost) {
                builder.append(((FieldHost) piece).getMainTextBox().getText());
            }
        }
        return builder.toString();
    }

    private static CharSequence getSystemText(Context context) {
        try {
            ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = manager.getPrimaryClip();
            if (data == null || data.getItemCount() == 0) return null;
            return data.getItemAt(0).coerceToText(context);
        } catch (Exception e) {
            return null;
        }
    }
}
