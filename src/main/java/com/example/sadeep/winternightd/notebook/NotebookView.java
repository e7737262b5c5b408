/*
 * A RecyclerView that lists one notebook's notes from its database table, newest first, with a
 * reversed layout stacked from the end so position 0 appears at the bottom. Each NoteRow attached
 * to the window goes to edit mode if its note is the one SelectionController holds, and to mode 0
 * otherwise. SelectionController keeps the note being edited in step with the activity: it saves
 * the note on commit and re-reads it from the database on discard. NoteHolderList resets the modes
 * of other rows. Static state is shared across instances: scrollEnabled gates vertical scrolling,
 * and current points at the most recently constructed view, which freezeLayoutTemporarily acts on.
 */
package com.example.sadeep.winternightd.notebook;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.sadeep.winternightd.activities.NotebookActivity;
import com.example.sadeep.winternightd.database.DatabaseProvider;
import com.example.sadeep.winternightd.database.NoteCursorWrapper;
import com.example.sadeep.winternightd.database.NotebookDataHandler;
import com.example.sadeep.winternightd.highlight.SelectionHighlighter;
import com.example.sadeep.winternightd.misc.FileUtils;
import com.example.sadeep.winternightd.misc.NotebookItemChamber;
import com.example.sadeep.winternightd.note.Note;
import com.example.sadeep.winternightd.toolbar.NoteStateMachine;

import java.util.ArrayList;

public final class NotebookView extends RecyclerView {

    /**
     * Static, so it applies to every NotebookView at once.
     */
    public static boolean scrollEnabled = true;

    private String notebookName;
    public NotebookActivity activity;
    private NotebookDataHandler notebookDataHandler;
    public NoteStateMachine defaultState;
    public LinearLayoutManager layoutManager;
    public SelectionController selectionController;
    public NoteHolderList selectedNotes = new NoteHolderList();


    public NotebookView(final NotebookActivity activity, String notebookName, NoteStateMachine defaultState){

        super(activity);

        // Set first, so the static helpers act on the newest view.
        current = this;

        this.activity = activity;
        this.notebookName = notebookName;
        this.defaultState = defaultState;
        this.selectionController = new SelectionController(this);

        layoutManager = new LinearLayoutManager(activity) {
            @Override
            public int scrollVerticallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
                // scrolling is blocked while scrollEnabled is false
                return scrollEnabled ? super.scrollVerticallyBy(dx, recycler, state) : 0;
            }
        };

        // Reverse layout with stack-from-end keeps the first adapter item, the newest note, at the
        // bottom and fills the list from the bottom up.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        setLayoutManager(layoutManager);
        loadNotes();

        postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 2);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Passes each vertical scroll delta on to the activity.
        activity.updateScroll(dy);
    }

    @Override
    public void onChildAttachedToWindow(View view) {
        super.onChildAttachedToWindow(view);

        if(view instanceof NotebookViews.NoteRow){
            NotebookViews.NoteRow row = (NotebookViews.NoteRow)view;

            // A null selected id never equals a note id, so with no selection every row goes to
            // mode 0; modes are applied without animation because the row is just appearing.
            if(row.getNote().page.noteId.equals(selectionController.getSelectedNoteId())){
                // mode 1: edit mode
                row.applyMode(1, false);
            }else {
                // mode 0: default mode
                row.applyMode(0, false);
            }

            // Each chamber's first child is told that the chamber is closed, which restarts the
            // attachment panel's timer; empty chambers, or children that are not ChamberListeners,
            // throw and are ignored.
            try {
                ((NotebookItemChamber.ChamberListener) row.getLowerChamber().getChildAt(0)).onClose();
            }catch (Exception e){}

            try {
                ((NotebookItemChamber.ChamberListener) row.getUpperChamber().getChildAt(0)).onClose();
            }catch (Exception e){}
        }
    }


    /**
     * Runs on the looper of the thread that first loads this class; any message lifts the freeze
     * on current.
     */
    private static Handler unfreezeHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            current.setLayoutFrozen(false);
        }
    };
    /**
     * Each call cancels the pending unfreeze and schedules a new one 400 ms later, so repeated
     * calls keep the layout frozen until 400 ms after the last call.
     */
    public static void freezeLayoutTemporarily(){
        try {
            current.setLayoutFrozen(true);
        } catch (Exception e){
        }

        unfreezeHandler.removeCallbacksAndMessages(null);
        unfreezeHandler.sendEmptyMessageDelayed(0, 400);
    }

    static NotebookView current = null;

    /**
     * Holds the note being edited; activity.selectedNote mirrors it and falls back to
     * activity.defaultNote when the selection ends.
     */
    public final class SelectionController {

        public Note selectedNote;
        private NotebookView owner;

        public SelectionController(NotebookView owner){
            this.owner = owner;
        }

        public void select(Note note){
            this.selectedNote = note;
            activity.selectedNote = note;
        }

        /**
         * Saving marks the note state 1, which the date labels show in green; with no selection,
         * only the activity's note is reset.
         */
        public void commitSelection() {
            activity.selectedNote = activity.defaultNote;
            if(selectedNote != null){
                owner.getNotebookDataHandler().saveNote(selectedNote);
                selectedNote.state = 1;
                selectedNote = null;
                activity.refreshView();
                owner.selectedNotes.deselectOthers(null);
                FileUtils.hideKeyboard(NotebookView.this.getContext());
                activity.updateScroll(-1);
                activity.bottomBar.setGlassModeEnabled(true);
                activity.bottomBar.setToolbarVisibility(false);
            }
        }

        /**
         * Reverts unsaved edits by reloading the note's row by id and copying it into the same
         * Note object, so views holding that object see the stored content again.
         */
        public void discardSelection(){
            activity.selectedNote = activity.defaultNote;
            if(SelectionHighlighter.isActive()) SelectionHighlighter.stop();

            // Any failure, including having no selection, is swallowed; a failure before the last
            // step leaves selectedNote set.
            try {
                selectedNotes.deselectOthers(null);
                String noteId = selectedNote.page.noteId;
                String query = "SELECT * FROM " + notebookDataHandler.tableName
                        + " WHERE `noteId`=?";
                Cursor wrapped = DatabaseProvider.getReadableDatabase().rawQuery(query, new String[]{noteId});
                NoteCursorWrapper cursor = new NoteCursorWrapper(wrapped);
                selectedNote.copyFrom(cursor.getNote(0));
                wrapped.close();
                selectedNote = null;
            } catch (Exception e){

            }

            FileUtils.hideKeyboard(NotebookView.this.getContext());

            NotebookView.this.activity.refreshView();
        }

        public String getSelectedNoteId() {
            return (selectedNote != null) ? selectedNote.page.noteId : null;
        }
    }

    public final class NoteHolderList {

        ArrayList<NotebookViews.NoteRow> items = new ArrayList<>();

        /**
         * Returns every listed row except skip to mode 0 with animation; rows already in mode 0
         * are left alone, and a null skip excludes no row.
         */
        public void deselectOthers(NotebookViews.NoteRow skip){
            for(int i = 0; i<items.size(); i++){
                NotebookViews.NoteRow row = items.get(i);
                if(row != skip){
                    if(row.getMode() != 0) {
                        row.applyMode(0, true);
                    }
                }
            }
        }

    }

    /**
     * Builds a new data handler and adapter on each call, so the list is reloaded from scratch
     * with every row, ordered by cvtime descending.
     */
    public final void loadNotes(){

        notebookDataHandler = new NotebookDataHandler(notebookName);

        Cursor cursor = DatabaseProvider.getReadableDatabase()
                .rawQuery("SELECT * FROM " + notebookDataHandler.tableName + " ORDER BY cvtime DESC", null);
        NoteCursorWrapper notes = new NoteCursorWrapper(cursor);

        NotebookPagerAdapter adapter = new NotebookPagerAdapter(activity, notes, this);
        setAdapter(adapter);
        stopScroll();

        postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 50);

        FileUtils.hideKeyboard(getContext());
        NotebookViews.ScrollSyncLayout.scheduleClear();
    }

    public final boolean isScrolledToBottom() {
        int result = layoutManager.findFirstCompletelyVisibleItemPosition();
        // Position 0 sits at the bottom of the reversed list. A missing view gives -1, so the
        // result is false.
        return result == 0;
    }


    public final NotebookDataHandler getNotebookDataHandler() {
        return notebookDataHandler;
    }
}
