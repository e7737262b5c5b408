/*
 * Keeps one text selection at a time across the rows of a Note, using static state shared by all
 * callers. begin() stores the note and text view, replaces the two SelectionHandle objects and
 * registers a pre-draw listener that re-places the handles on every frame. refreshHighlights()
 * paints the range between the handles and recomputes the bold, italic and underline flags in
 * HighlightState. insertText() or stop() end the session. Whole rows are highlighted with a
 * background colour and partial rows with a DefaultBackgroundSpan, and stop() ignores calls made
 * within 750 ms of begin().
 */
package com.example.sadeep.winternightd.highlight;

import android.graphics.Color;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.example.sadeep.winternightd.activities.BaseModeActivity;
import com.example.sadeep.winternightd.activities.NotebookActivity;
import com.example.sadeep.winternightd.field.FieldHost;
import com.example.sadeep.winternightd.field.view.FieldView;
import com.example.sadeep.winternightd.field.view.NoteTextBlock;
import com.example.sadeep.winternightd.misc.Dimens;
import com.example.sadeep.winternightd.note.Note;
import com.example.sadeep.winternightd.notebook.NotebookView;
import com.example.sadeep.winternightd.spans.HighlightState;
import com.example.sadeep.winternightd.spans.SpanFactory;
import com.example.sadeep.winternightd.spans.SpanMerger;
import com.example.sadeep.winternightd.spans.SpanRange;
import com.example.sadeep.winternightd.textbox.InlineEditText;

import java.util.ArrayList;

public final class SelectionHighlighter
{
    /**
     * Note whose rows hold the selection; set by begin() and cleared to null by stop().
     */
    private static Note rowContainer;
    /**
     * View given to begin(); the pre-draw listener moves focus to it during the first frames.
     */
    private static TextView textView;

    /**
     * True from the end of begin() until a stop() call gets past its time guard; reported by
     * isActive().
     */
    private static boolean active = false;

    // stop() does nothing until 750 ms after this time
    private static long lastUpdateTime;

    /**
     * Builds a position from the focused row's index and the selection start of its main text box,
     * or returns null when nothing is focused or the focused row is not a NoteTextBlock.
     */
    public static TextPosition getCursor (Note note)
    {
        return (note.getFocusedChild() != null && note.getFocusedChild() instanceof NoteTextBlock) ?
                new TextPosition(note.indexOfChild(note.getFocusedChild()), ((NoteTextBlock) note.getFocusedChild()).getMainTextBox().getSelectionStart()) : null;
    }

    /**
     * Always clears every row first: backgrounds go transparent and DefaultBackgroundSpans are
     * removed from each FieldHost's main text box. Rows strictly between the two lines then get a
     * full background. Each end row gets either a span over its selected part or, when the start
     * offset is -2 or the end offset is -1, a full background. Example: start (1,4) and end (3,2)
     * paint row 2 fully, span row 1 from 4 to its end, and span row 3 from 0 to 2.
     */
    private static void applyHighlights (Note note, TextPosition startCursor, TextPosition endCursor)
    {
        // clear first
        int i;
        for (i = 0; i < note.getChildCount(); i++)
        {
            FieldView child = note.getChild(i);
            child.setBackgroundColor(Color.TRANSPARENT);

            if (note.getChild(i) instanceof FieldHost)
            {
                FieldHost textField = (FieldHost) note.getChild(i);
                Spannable spannable = (Spannable) textField.getMainTextBox().getText();
                Object[] highlightSpans = spannable.getSpans(0, spannable.length(), SpanFactory.DefaultBackgroundSpan.class);
                for (Object o : highlightSpans) spannable.removeSpan(o);
                textField.getMainTextBox().invalidate();
            }
        }

        // do selection
        if (startCursor.equals(endCursor)) return;
        if (startCursor.offset == endCursor.offset && startCursor.line == endCursor.line) return;

        // middle lines
        for (i = startCursor.line + 1; i < endCursor.line; i++) note.getChild(i).setBackgroundColor(Dimens.highlightColor);

        // first and last lines
        if (startCursor.line == endCursor.line) // one-line selection
        {
            FieldView v = note.getChild(startCursor.line);
            // Both offsets are real character positions here; only FieldHost rows can carry a
            // span, so other row types stay unpainted.
            if (startCursor.offset >= 0 && endCursor.offset >= 0)
            {
                if (v instanceof FieldHost)
                {
                    FieldHost field = ((FieldHost) note.getChild(startCursor.line));

                    Spannable text = (Spannable) field.getMainTextBox().getText();
                    SpanFactory.TypedSpan span = SpanFactory.create( SpanFactory.DEFAULT_BACKGROUND);
                    text.setSpan(span, startCursor.offset, endCursor.offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    field.getMainTextBox().invalidate();
                }


            }
            else if (startCursor.offset == -2 && endCursor.offset == -1)
            {
                // A -2 start and a -1 end on the same row select that whole row, so it gets a
                // background instead of a span.
                note.getChild(startCursor.line).setBackgroundColor(Dimens.highlightColor);
            }
        }
        else // general case
        {
            // first line
            if (startCursor.offset == -2)
            {
                note.getChild(startCursor.line).setBackgroundColor(Dimens.highlightColor);
            }
            else if (startCursor.offset >= 0)
            {
                // A non-negative start offset spans from that offset to the end of the first row's
                // text.
                Spannable text = (Spannable) ((FieldHost) note.getChild(startCursor.line)).getMainTextBox().getText();
                SpanFactory.TypedSpan span = SpanFactory.create( SpanFactory.DEFAULT_BACKGROUND);
                text.setSpan(span, startCursor.offset, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ((FieldHost) note.getChild(startCursor.line)).getMainTextBox().invalidate();
            }

            // last line
            if (endCursor.offset == -1)
            {
                note.getChild(endCursor.line).setBackgroundColor(Dimens.highlightColor);
            }
            else if (endCursor.offset >= 0)
            {
                // The last row is spanned from its beginning up to the end offset, which is
                // exclusive.
                Spannable text = (Spannable) ((FieldHost) note.getChild(endCursor.line)).getMainTextBox().getText();
                SpanFactory.TypedSpan span = SpanFactory.create( SpanFactory.DEFAULT_BACKGROUND);
                text.setSpan(span, 0, endCursor.offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ((FieldHost) note.getChild(endCursor.line)).getMainTextBox().invalidate();
            }
        }
    }

    /**
     * Calls stop() first, but lastUpdateTime is only refreshed after that call, so an earlier
     * session is torn down there only if it began at least 750 ms ago. Any old handles are
     * dismissed before two new ones are created at start and end.
     */
    public static void begin (Note note, TextPosition start, TextPosition end, TextView view)
    {
        // unregister if registered
        stop();

        // Starts the 750 ms window in which stop() returns without doing anything.
        lastUpdateTime = System.currentTimeMillis();

        SelectionHighlighter.rowContainer = note;
        SelectionHighlighter.textView = view;
        NotebookView.freezeLayoutTemporarily();

        Spannable str = (Spannable) textView.getText();
        Object[] spans = str.getSpans(0, str.length(), Object.class);

        // The note's own cursor stays hidden while the handles show the selection.
        note.setCursorVisible(false);

        // setup selection handles

        if (handles != null)
        {
            if (handles[0] != null) handles[0].dismiss();
            if (handles[1] != null) handles[1].dismiss();
        }

        // handles[0] and handles[1] are not kept in order; callers take TextPosition.min and max
        // of their selections to get start and end.
        handles = new SelectionHandle[2];
        handles[0] = new SelectionHandle(note);
        handles[1] = new SelectionHandle(note);

        handles[0].moveTo(start, true);
        handles[1].moveTo(end, true);

        // now perform updates on rendering
        try
        {
            // Removing before adding keeps the listener registered once on this note's observer
            // even when begin() runs again; a failed removal is ignored.
            note.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        } catch (Exception ex) {}
        note.getViewTreeObserver().addOnPreDrawListener(preDrawListener);

        active = true;
        ((BaseModeActivity) note.getContext()).setMode(1);
        // Restarts the count of frames during which the listener pulls focus to textView.
        frameCount = 0;
    }

    /**
     * Orders the two handle positions and hands them to the note's applySelection. It then splices
     * text into the start row at start.offset and leaves the cursor just after it, so start (2,5)
     * with text "ab" puts the cursor at (2,7). stop() is called last.
     */
    public static void insertText (CharSequence text)
    {
        TextPosition start = TextPosition.min(handles[0].getSelection(), handles[1].getSelection());
        TextPosition end = TextPosition.max(handles[0].getSelection(), handles[1].getSelection());

        rowContainer.applySelection(start, end);

        Note note = rowContainer;

        FieldHost field;
        // If fetching or casting the start row fails, the cursor still moves forward by the text
        // length and stop() is called, but no text is inserted.
        try
        {
            field = (FieldHost) note.getChild(start.line);
        }
        catch (Exception ex)
        {
            start.offset += text.length();
            rowContainer.setCursor(start);
            SelectionHighlighter.stop();
            return;
        }
        // Text is inserted only when start passes isValid(); the cursor advances in either case.
        if (start.isValid())
        {
            CharSequence head = field.getMainTextBox().getText().subSequence(0, start.offset);
            CharSequence tail = field.getMainTextBox().getText().subSequence(start.offset, field.getMainTextBox().length());
            field.getMainTextBox().setText(TextUtils.concat(head, text, tail));
        }

        start.offset += text.length();
        rowContainer.setCursor(start);
        SelectionHighlighter.stop();
    }

    /**
     * Two handles bounding the selection; replaced on each begin() and dismissed by stop(), but
     * never set back to null.
     */
    private static SelectionHandle[] handles;

    public static boolean isActive ()
    {
        return active;
    }

    /**
     * Does nothing unless suspendSpanMerging is true. Otherwise it repaints the selection and sets
     * a flag to 1 for each of bold, italic and underline found anywhere in it, leaving -1 for
     * absent types. The three flags then go to HighlightState.
     */
    static void refreshHighlights (boolean suspendSpanMerging)
    {
        // refresh highlight spans
        if (suspendSpanMerging)
        {
            // If either handle has no selection, the existing painting is left as it is.
            if (handles[0].getSelection() != null && handles[1].getSelection() != null)
            {
                TextPosition startCursor = TextPosition.min(handles[0].getSelection(), handles[1].getSelection());
                TextPosition endCursor = TextPosition.max(handles[0].getSelection(), handles[1].getSelection());
                applyHighlights(rowContainer, startCursor, endCursor);
            }

            // update highlight menu flags
            TextPosition startCursor = getStartCursor();
            TextPosition endCursor = getEndCursor();

            if (startCursor != null && endCursor != null)
            {
                Note note = rowContainer;
                // Indexed by span type as in SpanFactory: 0 bold, 1 italic, 2 underline; -1 means
                // not found.
                int[] flags = new int[]{-1, -1, -1};

                // A one-row selection scans only between its two offsets. Example: bold over 0–4
                // and a selection 2–6 on that row give flags {1, -1, -1}.
                if (startCursor.line == endCursor.line && note.getChild(startCursor.line) instanceof NoteTextBlock)
                {
                    Spannable text = (Spannable) ((NoteTextBlock) note.getChild(startCursor.line)).getMainTextBox().getText();
                    ArrayList<ArrayList<SpanRange>> ranges = SpanMerger.collectRanges(text, startCursor.offset, endCursor.offset);

                    for (int i = 0; i < 3; i++)
                    {
                        if (ranges.get(i).size() != 0) flags[i] = 1;
                    }
                }
                else
                {
                    // scan middle lines for spans
                    for (int i = startCursor.line + 1; i < endCursor.line; i++)
                    {
                        // Rows that are not NoteTextBlocks fail the cast and are skipped by the
                        // empty catch.
                        try
                        {
                            Spannable text = (Spannable) ((NoteTextBlock) note.getChild(i)).getMainTextBox().getText();
                            ArrayList<ArrayList<SpanRange>> ranges = SpanMerger.collectRanges(text, 0, text.length());

                            for (int j = 0; j < 3; j++)
                            {
                                if (ranges.get(j).size() != 0) flags[j] = 1;
                            }
                        } catch (Exception ex)
                        {
                        }
                    }

                    // scan first and last lines for spans
                    if (note.getChild(startCursor.line) instanceof NoteTextBlock)
                    {
                        // The first row is scanned from the start offset to its end and the last
                        // row from 0 to the end offset, matching how applyHighlights paints them.
                        Spannable text = (Spannable) ((NoteTextBlock) note.getChild(startCursor.line)).getMainTextBox().getText();
                        ArrayList<ArrayList<SpanRange>> ranges = SpanMerger.collectRanges(text, startCursor.offset, text.length());
                        for (int j = 0; j < 3; j++)
                        {
                            if (ranges.get(j).size() != 0) flags[j] = 1;
                        }
                    }

                    if (note.getChild(endCursor.line) instanceof NoteTextBlock)
                    {
                        Spannable text = (Spannable) ((NoteTextBlock) note.getChild(endCursor.line)).getMainTextBox().getText();
                        ArrayList<ArrayList<SpanRange>> ranges = SpanMerger.collectRanges(text, 0, endCursor.offset);
                        for (int j = 0; j < 3; j++)
                        {
                            if (ranges.get(j).size() != 0) flags[j] = 1;
                        }
                    }
                }

                // HighlightState stores the flags and passes them on to ExpandablePanelHelper.
                HighlightState.setFlags(flags);
            }
        }
    }

    /**
     * Returns the earlier of the two handle positions, or null if either handle or its selection
     * is missing; getEndCursor below returns the later one under the same rule.
     */
    public static TextPosition getStartCursor ()
    {
        return (handles[0] != null && handles[1] != null && handles[0].getSelection() != null && handles[1].getSelection() != null)
                ? TextPosition.min(handles[0].getSelection(), handles[1].getSelection()) : null;
    }

    public static TextPosition getEndCursor ()
    {
        return (handles[0] != null && handles[1] != null && handles[0].getSelection() != null && handles[1].getSelection() != null)
                ? TextPosition.max(handles[0].getSelection(), handles[1].getSelection()) : null;
    }

    /**
     * Returns the note of the current session, or null after stop().
     */
    public static Note getLayout ()
    {
        return rowContainer;
    }

    /**
     * Returns at once within 750 ms of begin(). Otherwise it resets the activity mode to 0,
     * dismisses the handles, unregisters the listener, clears all highlights, shows the note's
     * cursor again and marks the session inactive.
     */
    public static void stop()
    {
        if (System.currentTimeMillis() < lastUpdateTime + 750) return;

        if (active) NotebookView.freezeLayoutTemporarily();

        if (rowContainer != null)
            ((BaseModeActivity) rowContainer.getContext()).setMode(0);

        // These steps share one try block, so an exception in one of them skips the ones after it.
        try
        {
            handles[0].dismiss();
            handles[1].dismiss();

            rowContainer.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            applyHighlights(rowContainer, new TextPosition(0, 0), new TextPosition(0, 0));
        }
        catch (Exception ex) {}

        // Runs in its own try so the cursor is restored even when the block above threw.
        try {rowContainer.setCursorVisible(true);} catch (Exception ex) {}

        active = false;
        // Cleared last; later calls skip setMode because rowContainer is null.
        rowContainer = null;
    }

    /**
     * Counts pre-draw passes since begin(); only passes 0, 1 and 2 take focus.
     */
    private static int frameCount = 0;

    /**
     * Registered on the note by begin(). Each pass moves both handles to their current selection.
     * During the first three passes it also clears focus from the note, focuses textView and puts
     * an InlineEditText's cursor at 0. Returning true lets drawing go ahead, and any exception is
     * swallowed.
     */
    private static ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener()
    {
        @Override
        public final boolean onPreDraw()
        {
            try
            {
                refreshFocus();
                if (frameCount <= 2)
                {
                    frameCount++;
                    if (rowContainer.getContext() instanceof NotebookActivity) NotebookView.freezeLayoutTemporarily();
                    rowContainer.clearFocus();
                    if (!textView.hasFocus()) textView.requestFocus();
                    if (textView instanceof InlineEditText) ((InlineEditText) textView).setSelection(0);
                }
            } catch (Exception ex){}
            return true;
        }
    };

    /**
     * Re-places both handles at the positions they already hold, passing false where begin()
     * passes true.
     */
    static void refreshFocus ()
    {
        handles[0].moveTo(handles[0].getSelection(), false);
        handles[1].moveTo(handles[1].getSelection(), false);
    }
}
