/*
 * Shows three formatting toggles in a row and turns a tap into a change of the shared
 * HighlightState flags, followed by restyling of the current selection. The constructor builds the
 * toggles and paints them from the flags as they stand. Later repaints come through the public
 * showFlags. A tap clones the flags, flips one, passes the copy to HighlightState.setFlags, and
 * then styles either the note-wide selection held by SelectionHighlighter or the selection in the
 * current InlineEditText.
 */
package com.example.sadeep.winternightd.panel;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sadeep.winternightd.clipboard.ClipboardHelper;
import com.example.sadeep.winternightd.field.FieldHost;
import com.example.sadeep.winternightd.field.view.FieldView;
import com.example.sadeep.winternightd.highlight.SelectionHighlighter;
import com.example.sadeep.winternightd.highlight.TextPosition;
import com.example.sadeep.winternightd.misc.Dimens;
import com.example.sadeep.winternightd.note.Note;
import com.example.sadeep.winternightd.spans.HighlightState;
import com.example.sadeep.winternightd.spans.SpanFactory;
import com.example.sadeep.winternightd.spans.SpanMerger;
import com.example.sadeep.winternightd.textbox.InlineEditText;

/**
 * Formatting panel under the toolbar's buttons: bold, italic and underline toggles. A toggle flips
 * its HighlightState flag and applies the new flags to the selected text.
 */
public class ExpandablePanel extends LinearLayout {

    /**
     * Colors are ARGB, and OFF_BACKGROUND has zero alpha, so an off toggle shows whatever lies
     * behind the panel.
     */
    private static final int ON_BACKGROUND = 0xff00897b, ON_TEXT = 0xffffffff;
    private static final int OFF_BACKGROUND = 0x00000000, OFF_TEXT = 0xff666666;

    /**
     * Indexed like HighlightState.flags: SpanFactory.BOLD, ITALIC, UNDERLINE.
     */
    private final TextView[] toggles = new TextView[3];

    public ExpandablePanel(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Each toggle is stored at its flag's index, so toggles[i] and HighlightState.flags[i]
        // name the same style, and showFlags relies on this pairing.
        toggles[SpanFactory.BOLD] = createToggle("B", SpanFactory.BOLD);
        toggles[SpanFactory.BOLD].setTypeface(Typeface.DEFAULT_BOLD);
        toggles[SpanFactory.ITALIC] = createToggle("I", SpanFactory.ITALIC);
        toggles[SpanFactory.ITALIC].setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        toggles[SpanFactory.UNDERLINE] = createToggle("U", SpanFactory.UNDERLINE);
        toggles[SpanFactory.UNDERLINE].setPaintFlags(toggles[SpanFactory.UNDERLINE].getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Painting from the current shared flags makes a new panel start in step with the state.
        showFlags(HighlightState.flags);
    }

    private TextView createToggle(String label, final int index) {
        // Dimens.density is an int multiplier, so with density 3 the padding becomes 42 by 24
        // pixels.
        int d = Dimens.density;
        TextView toggle = new TextView(getContext());
        toggle.setText(label);
        toggle.setGravity(Gravity.CENTER);
        toggle.setTextSize(18);
        toggle.setPadding(14 * d, 8 * d, 14 * d, 8 * d);
        toggle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // index is final so the listener can capture it, and each toggle flips only its own flag.
        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(index);
            }
        });
        addView(toggle);
        return toggle;
    }

    /**
     * Flips flag index (1 becomes -1, anything else 1), tells every panel through HighlightState
     * and applies the flags to the selected text.
     */
    private void toggle(int index) {
        // Cloning keeps the shared array unchanged until setFlags receives a whole new one.
        int[] newFlags = HighlightState.flags.clone();
        // 1 becomes -1, and 0 or -1 becomes 1, so an unset flag turns on at the first tap.
        newFlags[index] = HighlightState.flags[index] == 1 ? -1 : 1;
        HighlightState.setFlags(newFlags);
        // The flags are set before styling so the selection gets the new state.
        applyToSelection();
    }

    /**
     * Shows each toggle as on when its flag is 1 and off otherwise.
     */
    public void showFlags(int[] flags) {
        for (int i = 0; i < toggles.length; i++) {
            // A null or too-short array counts as off for the missing indices, so an array of
            // length 1 can light at most toggle 0.
            boolean on = flags != null && i < flags.length && flags[i] == 1;
            toggles[i].setBackgroundColor(on ? ON_BACKGROUND : OFF_BACKGROUND);
            toggles[i].setTextColor(on ? ON_TEXT : OFF_TEXT);
        }
    }

    /**
     * Applies HighlightState.flags to the cross-field selection if one is active, otherwise to the
     * selected range of the current text box.
     */
    private static void applyToSelection() {
        if (SelectionHighlighter.isActive()) {
            Note note = SelectionHighlighter.getLayout();
            TextPosition start = SelectionHighlighter.getStartCursor();
            TextPosition end = SelectionHighlighter.getEndCursor();
            // If any piece of the cross-field selection is missing, the method returns without
            // styling anything.
            if (note == null || start == null || end == null) return;

            // Lines run from start.line to end.line inclusive, and fields without a main text box
            // are skipped.
            for (int i = start.line; i <= end.line; i++) {
                FieldView field = note.getChild(i);
                if (!(field instanceof FieldHost)) continue;
                CharSequence text = ((FieldHost) field).getMainTextBox().getText();
                // Spans can only be set on Spannable text, so other text is left as it is.
                if (!(text instanceof Spannable)) continue;

                int s = i == start.line ? toIndex(start.offset, text.length()) : 0;
                int e = i == end.line ? toIndex(end.offset, text.length()) : text.length();
                // An empty or reversed range is not passed on.
                if (s < e) {
                    SpanMerger.applyRanges((Spannable) text, s, e);
                }
            }
        } else {
            InlineEditText box = ClipboardHelper.getCurrentBox();
            if (box == null) return;
            // The selection ends may come in either order, so s >= 0 rules out no selection and s
            // < e rules out a bare cursor.
            int s = Math.min(box.getSelectionStart(), box.getSelectionEnd());
            int e = Math.max(box.getSelectionStart(), box.getSelectionEnd());
            if (s >= 0 && s < e) {
                SpanMerger.applyRanges(box.getText(), s, e);
            }
        }
    }

    /**
     * Turns a selection offset into a text index: -2 is the start, -1 the end.
     */
    private static int toIndex(int offset, int length) {
        // With length 10, an offset of -2 gives 0, -1 gives 10, 15 gives 10 and -5 gives 0.
        if (offset == -2) return 0;
        if (offset == -1) return length;
        return Math.max(0, Math.min(offset, length));
    }
}
