/*
 * Builds what a note row shows in its upper and lower chambers for each row mode, and switches
 * rows between modes. Settings mode (mode 2) puts a date label above the note and an edit/delete
 * panel below it, and routes touches on the note through a double-tap detector that goes back to
 * edit mode. Edit mode (mode 1) puts a spacer above the note and an attachment toolbar below it.
 * Each entry method acts only when the row is not already in the target mode, and records the new
 * mode in row.mode after filling the chambers. The toolbar panel also keeps a copy of its toolbar
 * in a popup, which a one-second timer shows whenever the inline toolbar has scrolled out of the
 * root view.
 */
package com.example.sadeep.winternightd.notebook;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.sadeep.winternightd.activities.NotebookActivity;
import com.example.sadeep.winternightd.animation.AnimationListener;
import com.example.sadeep.winternightd.animation.CollapseAnimator;
import com.example.sadeep.winternightd.attachbox.AttachBoxListener;
import com.example.sadeep.winternightd.attachbox.AttachBoxPopup;
import com.example.sadeep.winternightd.buttons.customizedbuttons.AttachboxHost;
import com.example.sadeep.winternightd.database.DatabaseProvider;
import com.example.sadeep.winternightd.database.NotebookDataHandler;
import com.example.sadeep.winternightd.misc.Dimens;
import com.example.sadeep.winternightd.misc.NoteContainingActivityRootView;
import com.example.sadeep.winternightd.misc.NotebookItemChamber;
import com.example.sadeep.winternightd.toolbar.ExtendedToolbar;
import com.whatsnoted.beta.R;

import java.text.Format;
import java.text.SimpleDateFormat;

public final class NoteItemViews {

    public static final class SettingsMode {

        /**
         * Leaves settings mode by returning every other tracked row to mode 0, making this row's
         * note the selection and refreshing the activity; both callers switch this row to mode 1
         * just before.
         */
        public static void exitSettingsMode(final NotebookViews.NoteRow row) {
            row.getNotebook().selectedNotes.deselectOthers(row);
            row.getNotebook().selectionController.select(row.getNote());
            row.getNotebook().activity.refreshView();
        }

        public static void enterSettingsMode(final NotebookViews.NoteRow row, boolean animateChildren){
            // mode 2: settings mode
            if(row.getMode() != 2 && row.getNotebook().selectionController.selectedNote == null) {
                // Notes in state 2, which the delete handler below sets, stay hidden.
                if(row.getNote() != null) row.setVisibility(row.getNote().state == 2 ? View.GONE : View.VISIBLE);

                // Passing null skips no row, so every tracked row not in mode 0, this one
                // included, is returned to mode 0 before the new chamber contents are set.
                row.getNotebook().selectedNotes.deselectOthers(null);
                if (row.getNote() != null) row.getNote().setEditable(false);
                row.editable = false;
                final SettingsPanel settingsPanel = new SettingsPanel(row.getContext(), row);
                final DateLabel dateLabel = new DateLabel(row.getContext());


                NotebookItemChamber upperChamber = row.getUpperChamber();
                NotebookItemChamber lowerChamber = row.getLowerChamber();


                upperChamber.setChamberContent(dateLabel, animateChildren);
                lowerChamber.setChamberContent(settingsPanel, animateChildren);
                // Settings mode uses a 2 dp corner radius, against 23 dp in edit mode.
                row.setRadius(2 * Dimens.density);

                // A double tap is the only gesture handled here, and it runs the same steps as the
                // panel's edit button.
                final GestureDetector gestureDetector = new GestureDetector(row.getContext(), new GestureDetector.SimpleOnGestureListener(){

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        row.getNotebook().selectionController.discardSelection();
                        // Removing the listener gives the note space its normal touch handling
                        // back for editing.
                        row.getNoteSpace().setOnTouchListener(null);
                        // mode 1: edit mode
                        row.applyMode(1, true);
                        exitSettingsMode(row);
                        return true;
                    }

                });


                // Both listeners return true, so touches reaching the note space or the panel go
                // only to the detector; touches that a child button of the panel handles never
                // reach the panel's listener.
                row.getNoteSpace().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        gestureDetector.onTouchEvent(event);
                        return true;
                    }
                });
                settingsPanel.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        gestureDetector.onTouchEvent(event);
                        return true;
                    }
                });



                row.mode = 2;

                if(row.getNote() != null) {
                    dateLabel.setDateTime(row.getNote().page.timestamp);
                    // Green marks a saved note (commitSelection sets state 1); any other state
                    // keeps the default gray.
                    dateLabel.label.setTextColor(row.getNote().state == 1 ? 0xFF66CC66 : 0xFF999999);
                }

                // The three delayed steps run at 200, 250 and 450 ms, after the new chamber
                // contents have had time to lay out, and each reads the row's adapter position
                // when it runs.
                row.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        row.getNotebook().activity.onLoaded();
                    }
                }, 200);


                row.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With the reversed layout, position 0 sits at the bottom, so when this
                        // row is directly above it the list scrolls fully down to show the row and
                        // the item below.
                        if(row.getNotebook().getChildAdapterPosition(row) == 1)
                            row.getNotebook().scrollToPosition(0);
                    }
                }, 250);

                row.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Otherwise, if the row's bottom lies below the root view's bottom, the
                        // row is scrolled into view; with a reversed layout the 0 offset is
                        // measured from the list's bottom edge, so the row's bottom lines up with
                        // it.
                        if(row.getNotebook().getChildAdapterPosition(row) != 1 && row.getBottom() > row.getNotebook().activity.rootView.getBottom()) {
                            LinearLayoutManager layoutManager = row.getNotebook().layoutManager;
                            layoutManager.scrollToPositionWithOffset(row.getNotebook().getChildAdapterPosition(row), 0);

                        }
                    }
                }, 450);
            }
        }

    /**
     * Right-aligned small gray text showing a note's time, used as the upper chamber content in
     * settings mode; it ignores chamber open and close events.
     */
    public static final class DateLabel extends FrameLayout implements NotebookItemChamber.ChamberListener {

        private long timestamp;
        TextView label;

        public DateLabel(Context context) {
            super(context);
            setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            this.label = new TextView(context);

            label.setTextColor(0xFF999999);
            // Text size is two thirds of the app's standard text size, in pixels.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.textSize * 0.67f);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT;
            label.setLayoutParams(params);
            addView(label);
            // timestamp is still 0 here, so the label shows the epoch time until setDateTime is
            // called.
            updateText();


            setPadding(Dimens.density * 2, Dimens.density * 4, Dimens.density * 2, Dimens.density * 4);
        }

        @Override
        public void onOpen() {
        }

        @Override
        public void onClose() {
        }

        private void updateText() {
            String dateTime;
            // The doubled single quote prints a literal apostrophe before the two-digit year; the
            // formatter uses the default locale and time zone.
            Format newDateTimeFormatter = new SimpleDateFormat("MMM d, ''yy h:mm a");
            dateTime = newDateTimeFormatter.format(timestamp);
            label.setText(dateTime);
        }

        public void setDateTime(long timestamp) {
            this.timestamp = timestamp;
            updateText();
        }
    }

    /**
     * Lower chamber content in settings mode, inflated from a layout that must hold views with the
     * ids edit and delete.
     */
    public static final class SettingsPanel extends LinearLayout {

        public SettingsPanel(final Context context, final NotebookViews.NoteRow row) {
            super(context);
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            setLayoutParams(params);
            // params is the object the view already holds as its layout params, so the 10 dp top
            // margin set afterwards still takes effect.
            params.setMargins(0, Dimens.density * 10, 0, 0);

            LayoutInflater.from(context).inflate(R.layout.noteholder_settingsmode, this, true);



            // Edit leaves settings mode with the same steps as a double tap on the note.
            findViewById(R.id.edit).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    row.getNotebook().selectionController.discardSelection();
                    row.getNoteSpace().setOnTouchListener(null);
                    row.applyMode(1, true);
                    exitSettingsMode(row);
                }
            });

            findViewById(R.id.delete).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Only the Yes button changes anything; No, or dismissing the dialog, leaves
                    // the note untouched.
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE: {
                                    NotebookDataHandler notebookDataHandler = row.getNotebook().getNotebookDataHandler();
                                    String noteId = row.getNote().page.noteId;
                                    // Removes every row with this note's id from the notebook's
                                    // table; a database error is swallowed, and the row is still
                                    // collapsed and hidden.
                                    try {
                                        DatabaseProvider.getWritableDatabase()
                                                .delete(notebookDataHandler.tableName, "noteId = ?", new String[]{noteId});
                                    } catch (Exception e) {}
                                    // Shrinks the row from its current height to 0 over 300 ms;
                                    // only when this ends is the row hidden and its note marked
                                    // state 2, which keeps it hidden when either mode is entered
                                    // again.
                                    CollapseAnimator.collapse(row, 300, row.getHeight(),0, new AnimationListener() {
                                        @Override
                                        public void onAnimationEnd() {
                                            // Margins are zeroed too, so the hidden row leaves no
                                            // gap in the list.
                                            row.setVisibility(View.GONE);
                                            row.getNote().state = 2;
                                           ((RecyclerView.LayoutParams) row.getLayoutParams()).setMargins(0,0,0,0);
                                            row.requestLayout();
                                        }

                                        @Override
                                        public void onAnimationStart() {
                                        }
                                    });
                                    break;
                                }

                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();
                }
            });


        }
    }

    }

    /**
     * Edit mode (mode 1): the note becomes editable, with a spacer above it and the attachment
     * toolbar below it.
     */
    public static final class EditMode {

        /**
         * Unlike enterSettingsMode, this neither checks for a selected note nor resets other rows.
         */
        public static void enterEditMode(NotebookViews.NoteRow row, boolean animateChildren) {
            // mode 1: edit mode
            if (row.getMode() != 1) {
                if (row.getNote() != null)
                    row.setVisibility(row.getNote().state == 2 ? View.GONE : View.VISIBLE);
                if (row.getNote() != null) row.getNote().setEditable(true);
                row.editable = true;

                final LargeSpacer spacer = new LargeSpacer(row.getContext());
                row.getUpperChamber().setChamberContent(spacer, animateChildren);
                // A new panel is built on every entry, and its constructor starts the
                // toolbar-tracking timer right away.
                final AttachmentMenuPanel attachmentMenuPanel = new AttachmentMenuPanel(row.getContext(), row);
                row.getLowerChamber().setChamberContent(attachmentMenuPanel, animateChildren);
                row.setRadius(23 * Dimens.density);

                row.mode = 1;
            }

        }

        /**
         * Fixed 25 dp empty view shown above the note in edit mode.
         */
        public static final class LargeSpacer extends View {
            public LargeSpacer(android.content.Context context) {
                super(context);
                setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 25 * Dimens.density));
            }
        }

        /**
         * Shows a toolbar under the note being edited and an identical second toolbar inside a
         * card in a popup; a timer keeps the popup visible only while the inline toolbar is
         * outside the root view.
         */
        public static final class AttachmentMenuPanel extends LinearLayout implements NotebookItemChamber.ChamberListener {

            public PopupWindow menuPopup;
            CountDownTimer refreshTimer;

            public AttachmentMenuPanel(final Context context, final NotebookViews.NoteRow row) {
                super(context);
                setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));


                // Send saves the selected note, cancel reverts it, and attach toggles the attach
                // box.
                final ExtendedToolbar toolbar = new ExtendedToolbar(context, true, true, true) {
                    @Override
                    protected void onSendClick(View view) {
                        super.onSendClick(view);
                        row.getNotebook().selectionController.commitSelection();

                    }

                    @Override
                    protected void onAttachClick(final View view) {
                        super.onAttachClick(view);
                        // The button view must be an AttachboxHost and its context a
                        // NotebookActivity. When the box is closed it is marked opened and shown
                        // over the activity's placeholder view; otherwise the shared popup is
                        // dismissed, and any error there is ignored.
                        if(!((AttachboxHost)view).isAttachboxOpened()) {
                            ((AttachboxHost) view).setAttachboxOpened(true);
                            AttachBoxPopup.showAttachBox(view, ((NotebookActivity) view.getContext()).rootView.placeholderView, new AttachBoxListener() {
                                @Override
                                public void onAttachButtonSelected(int buttonPosition) {
                                    // Freezes the list's layout for 400 ms while the chosen button
                                    // position is applied as the selected note's attachment.
                                    NotebookView.freezeLayoutTemporarily();
                                    row.getNotebook().selectionController.selectedNote.setAttachment(buttonPosition);
                                }
                            });
                        }else {
                            try {
                                AttachBoxPopup.popupWindow.dismiss();
                            } catch (Exception e){}
                        }
                    }

                    @Override
                    protected void onCancelClick(View view) {
                        super.onCancelClick(view);
                        row.getNotebook().selectionController.discardSelection();
                    }
                };


                this.addView(toolbar);


                // Same handlers as the inline toolbar, for the copy shown in the floating popup.
                final ExtendedToolbar cardToolbar = new ExtendedToolbar(context, true, true, true) {
                    @Override
                    protected void onSendClick(View view) {
                        super.onSendClick(view);
                        row.getNotebook().selectionController.commitSelection();
                    }

                    @Override
                    protected void onAttachClick(View view) {
                        super.onAttachClick(view);
                        if(!((AttachboxHost)view).isAttachboxOpened()) {
                            ((AttachboxHost) view).setAttachboxOpened(true);
                            AttachBoxPopup.showAttachBox(view, ((NotebookActivity) view.getContext()).rootView.placeholderView, new AttachBoxListener() {
                                @Override
                                public void onAttachButtonSelected(int buttonPosition) {
                                    NotebookView.freezeLayoutTemporarily();
                                    row.getNotebook().selectionController.selectedNote.setAttachment(buttonPosition);
                                }
                            });
                        }else {
                            try {
                                AttachBoxPopup.popupWindow.dismiss();
                            } catch (Exception e){}
                        }
                    }

                    @Override
                    protected void onCancelClick(View view) {
                        super.onCancelClick(view);
                        row.getNotebook().selectionController.discardSelection();
                    }
                };

                LinearLayout cont = new LinearLayout(getContext());
                cont.setGravity(Gravity.CENTER_HORIZONTAL);
                CardView card = new CardView(getContext());
                card.setPadding(4 * Dimens.density, 4 * Dimens.density, 4 * Dimens.density, 4 * Dimens.density);
                cont.addView(card);
                card.setCardBackgroundColor(0xFFEEEEEE);
                card.setRadius(23 * Dimens.density);
                card.setCardElevation(2 * Dimens.density);
                card.addView(cardToolbar);

                // The notebook's screen position is read once here, and the popup keeps using this
                // y even if the notebook later moves.
                final int[] location = new int[2];
                row.getNotebook().getLocationOnScreen(location);

                // The cast holds because card was just added to a LinearLayout, which gives it
                // LinearLayout params.
                LinearLayout.LayoutParams params = (LayoutParams) card.getLayoutParams();
                params.setMargins(4 * Dimens.density, 4 * Dimens.density, 4 * Dimens.density, 4 * Dimens.density);

                // dismiss and showAtLocation are guarded, so the calls made each second do nothing
                // when the popup is already in the wanted state, and window errors are ignored.
                menuPopup = new PopupWindow(cont, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) {
                    @Override
                    public void dismiss() {
                        try {
                            if (isShowing())
                                super.dismiss();
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void showAtLocation(View parent, int gravity, int x, int y) {
                        // The arguments are ignored: the popup is always anchored to this panel
                        // with Gravity.TOP, at x 0 and the notebook's stored y.
                        try {
                            if (!isShowing())
                                super.showAtLocation(AttachmentMenuPanel.this, Gravity.TOP, 0, location[1]);
                        } catch (Exception e) {

                        }

                    }
                };

                // Ticks once a second for 100,000,000,000 ms, about three years, so in practice it
                // runs until cancelled.
                refreshTimer = new CountDownTimer(100000000000l, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        NoteContainingActivityRootView rootView = row.getNotebook().activity.rootView;
                        int[] toolbarLocation = new int[2];
                        toolbar.getLocationOnScreen(toolbarLocation);
                        int toolbarY = toolbarLocation[1];
                        int[] rootLocation = new int[2];
                        rootView.getLocationOnScreen(rootLocation);
                        // the floating toolbar is only shown while the inline one is outside the root view
                        boolean shouldDismiss = toolbarY > rootLocation[1] && toolbarY < rootView.getHeight() + rootLocation[1];

                        // For example, with the root view at y 0 and 1800 px tall, a toolbar at y
                        // 900 hides the popup, while one at y 2000, or exactly at y 0, shows it.
                        if (shouldDismiss) menuPopup.dismiss();
                        else {
                            menuPopup.showAtLocation((View) null, Gravity.NO_GRAVITY, 0, 0);

                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                };

                refreshTimer.start();


                toolbar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));


            }

            @Override
            public void onOpen() {
                try {
                    menuPopup.dismiss();
                } catch (Exception e){

                }
                    refreshTimer.cancel();
            }

            @Override
            public void onClose() {
                refreshTimer.start();
            }
        }

    }

    /**
     * Chamber content for display mode: a date label that picks its own colour from its row, and a
     * 10 dp spacer.
     */
    public static final class NoteItemDisplay {


        /**
         * Same layout and format as DateLabel, but setDateTime sets the colour itself.
         */
        public static final class DisplayDateLabel extends FrameLayout implements NotebookItemChamber.ChamberListener {

            private long timestamp;
            TextView label;

            public DisplayDateLabel(Context context) {
                super(context);
                setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                this.label = new TextView(context);

                label.setTextColor(0xFF999999);
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.textSize * 0.67f);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.RIGHT;
                label.setLayoutParams(params);
                addView(label);
                updateText();


                setPadding(Dimens.density * 2, Dimens.density * 4, Dimens.density * 2, Dimens.density * 4);
            }

            @Override
            public void onOpen() {
            }

            @Override
            public void onClose() {
            }

            private void updateText() {
                String dateTime;
                Format newDateTimeFormatter = new SimpleDateFormat("MMM d, ''yy h:mm a");
                dateTime = newDateTimeFormatter.format(timestamp);
                label.setText(dateTime);
            }

            public void setDateTime(long timestamp) {
                this.timestamp = timestamp;

                try {
                    // Works only when the label sits three levels below its NoteRow. If it is
                    // detached or placed elsewhere, or the row has no note, the exception is
                    // swallowed and the colour stays as it was.
                    NotebookViews.NoteRow row = (NotebookViews.NoteRow) this.getParent().getParent().getParent();
                    label.setTextColor(row.getNote().state == 1 ? 0xFF66CC66 : 0xFF999999);

                } catch (Exception e) {}
                updateText();
            }
        }

        public static final class SmallSpacer extends FrameLayout {

            public SmallSpacer(Context context) {
                super(context);
                setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10 * Dimens.density));
            }
        }
    }
}
