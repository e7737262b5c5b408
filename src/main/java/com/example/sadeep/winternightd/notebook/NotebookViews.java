/*
 * Row views for the notebook list. NoteRow is a NoteCard that hosts one Note in its note space and
 * switches between edit (1), standard (0) and settings (2) modes; standard mode is built here and
 * the other two are handed to NoteItemViews. RowHolder wraps any row for the adapter, HeaderSpacer
 * is a fixed 6 dp strip, and ScrollSyncLayout keeps its height equal to the notebook's
 * defaultState view. ScrollSyncLayout also keeps a static pendingClear flag that stays true for
 * one second after the last scheduleClear call.
 */
package com.example.sadeep.winternightd.notebook;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.sadeep.winternightd.toolbar.NoteStateMachine;
import com.example.sadeep.winternightd.field.view.SplitField;
import com.example.sadeep.winternightd.note.Note;
import com.example.sadeep.winternightd.misc.Dimens;
import com.example.sadeep.winternightd.misc.FileUtils;

public final class NotebookViews {
    public final static class NoteRow extends NoteCard {
        /**
         * Only the standard-mode branch of applyMode writes this field; starting at -1 means the
         * first applyMode(0) is not skipped.
         */
        int mode = -1;
        public boolean editable;
        private NotebookView notebook;

        public NoteRow(Context context, NotebookView notebook) {
            super(context);
            this.notebook = notebook;
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(-1, -2);
            params.setMargins(5 * Dimens.density,
                    5 * Dimens.density,
                    5 * Dimens.density,
                    5 * Dimens.density);
            this.setLayoutParams(params);

            // Every row registers itself with the notebook's selectedNotes list when it is built.
            notebook.selectedNotes.items.add(this);
        }

        public final void applyMode(int mode, boolean animate) {
            //Edit mode
            if (mode == 1) {
                NoteItemViews.EditMode.enterEditMode(this, animate);
            }

            //Standard mode (in listview)
            if (mode == 0) {
                // The early return means repeated applyMode(0) calls, such as the one showNote
                // makes on a rebound row, skip rebuilding chambers and listeners.
                if (this.getMode() == 0) {
                    //Already in standard mode, no need to update anything else.
                    return;
                }

                // When showNote calls this, the note space has just been emptied, so getNote is
                // null here and showNote sets the label itself.
                if (this.getNote() != null) {
                    this.setVisibility(this.getNote().state == 2 ? View.GONE : View.VISIBLE);
                }
                if (this.getNote() != null) {
                    this.getNote().setEditable(false);
                }

                this.editable = false;

                //Set chamber contents to display date label
                NoteItemViews.NoteItemDisplay.DisplayDateLabel dateLabel = new NoteItemViews.NoteItemDisplay.DisplayDateLabel(this.getContext());
                // The upper chamber gets a spacer and the lower chamber a date label, each swapped
                // in with or without animation.
                NoteItemViews.NoteItemDisplay.SmallSpacer spacer = new NoteItemViews.NoteItemDisplay.SmallSpacer(this.getContext());
                this.getUpperChamber().setChamberContent(spacer, animate);
                this.getLowerChamber().setChamberContent(dateLabel, animate);

                //Rounded corners for display mode
                this.setRadius(2 * Dimens.density);

                //Prepare gesture detector: double tap edits, a confirmed single tap opens settings
                GestureDetector gestureDetector = new GestureDetector(this.getContext(), new NoteRowGestureListener(this));

                //Set touch listeners
                this.getNoteSpace().setOnTouchListener(new GestureTouchListener(gestureDetector));
                // The same detector serves taps on the note area and taps on the date label.
                dateLabel.setOnTouchListener(new SecondGestureTouchListener(gestureDetector));

                this.mode = mode;

                //Configure widgets with page data
                if (this.getNote() != null) {
                    dateLabel.setDateTime(this.getNote().page.timestamp);
                    // The label colour depends on whether the note state is 1.
                    dateLabel.label.setTextColor(this.getNote().state == 1 ? 0xFF66CC66 : 0xFF999999);
                }
            }
            //Settings mode
            if (mode == 2) {
                NoteItemViews.SettingsMode.enterSettingsMode(this, animate);
            }
        }

        /**
         * Clears the note space and applies the mode before the note is added, then detaches the
         * note from any previous parent, since a view can have only one parent.
         */
        public final void showNote(Note note, int mode) {
            this.getNoteSpace().removeAllViews();
            this.applyMode(mode, false);
            // The editable flag comes from the mode just applied.
            note.setEditable(this.editable);

            if (note.getParent() != null) {
                ((ViewGroup) note.getParent()).removeView(note);
            }

            this.getNoteSpace().addView(note);

            // In standard mode, notes whose first field is a SplitField sit at the top and others
            // are centred vertically, and the date label shows the page timestamp.
            if (this.mode == 0) {
                NoteItemViews.NoteItemDisplay.DisplayDateLabel dateLabel = (NoteItemViews.NoteItemDisplay.DisplayDateLabel) this.getLowerChamber().getChamberContent();

                if (this.getNote().getField(0) instanceof SplitField) {
                    this.getNoteSpace().setGravity(Gravity.TOP);
                } else {
                    this.getNoteSpace().setGravity(Gravity.CENTER_VERTICAL);
                }

                dateLabel.setDateTime(this.getNote().page.timestamp);
                dateLabel.label.setTextColor(this.getNote().state == 1 ? 0xFF66CC66 : 0xFF999999);
            }

            if (this.mode == 2) {
                // Settings mode expects its own DateLabel in the lower chamber and fills it the
                // same way.
                NoteItemViews.SettingsMode.DateLabel dateLabel = ( NoteItemViews.SettingsMode.DateLabel ) this.getLowerChamber().getChamberContent();
                dateLabel.setDateTime(this.getNote().page.timestamp);
                dateLabel.label.setTextColor(this.getNote().state == 1 ? 0xFF66CC66 : 0xFF999999);
            }
        }

        public final int getMode() {
            return mode;
        }

        /**
         * The hosted note is the first child of the note space, or null when the space is empty.
         */
        public final Note getNote() {
            return this.getNoteSpace().getChildCount() != 0 ? (Note) this.getNoteSpace().getChildAt(0) : null;
        }

        public final NotebookView getNotebook() {
            return notebook;
        }
    }

    final static class RowHolder extends RecyclerView.ViewHolder {
        public ViewGroup row;

        public RowHolder(ViewGroup view) {
            super(view);
            this.row = view;
        }
    }

    final static class HeaderSpacer extends LinearLayout {
        public HeaderSpacer(Context context) {
            super(context);
            this.setPadding(0, 0, 0, 0);
            // A full-width strip 6 dp high with no padding or margins.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(-1, 6 * Dimens.density);
            params.setMargins(0, 0, 0, 0);
            this.setLayoutParams(params);
        }
    }

    final static class ScrollSyncLayout extends LinearLayout {
        /**
         * Static, so every ScrollSyncLayout shares it; it is true from a scheduleClear call until
         * one second after the last one.
         */
        private static boolean pendingClear = false;
        private static Handler clearHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pendingClear = false;
            }
        };

        public ScrollSyncLayout(Context context, NotebookView notebook) {
            super(context);
            // Starts at defaultState's height when its anchorPosition is not -1, and otherwise at
            // 20 dp plus the measured height of a fresh NoteStateMachine.
            this.setLayoutParams(new LinearLayout.LayoutParams(-1,

                    notebook.defaultState.anchorPosition != -1 ? notebook.defaultState.getHeight() : Dimens.density * 20 + FileUtils.measureHeight(new NoteStateMachine(context))));
            notebook.defaultState.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // A layout change while the notebook is scrolled to the bottom starts or
                    // restarts the one-second window.
                    if (notebook.isScrolledToBottom()) scheduleClear();

                    // Takes defaultState's bottom edge as its own height.
                    ScrollSyncLayout.this.getLayoutParams().height = bottom;
                    ScrollSyncLayout.this.requestLayout();

                    // While the window is open, each layout change schedules another call after
                    // this pass, so a burst of changes keeps the flag set until one second after
                    // the changes stop.
                    if (pendingClear) {
                        ScrollSyncLayout.this.post(new Runnable() {
                            @Override
                            public void run() {
                                scheduleClear();
                            }
                        });
                    }
                }
            });
        }

        public static void scheduleClear() {
            // Dropping queued messages restarts the timer: calls at 0 ms and 800 ms clear the flag
            // at 1800 ms, not at 1000 ms.
            clearHandler.removeCallbacksAndMessages(null);
            pendingClear = true;
            clearHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }
}
