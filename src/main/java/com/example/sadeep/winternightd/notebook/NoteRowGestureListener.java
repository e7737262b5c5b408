/*
 * Turns gestures on a note row into mode changes. A confirmed single tap opens settings mode, and
 * a double tap drops any selection, opens the row for editing and selects its note.
 */
package com.example.sadeep.winternightd.notebook;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class NoteRowGestureListener extends GestureDetector.SimpleOnGestureListener {

    final NotebookViews.NoteRow row;

    NoteRowGestureListener(NotebookViews.NoteRow row) {
        this.row = row;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        row.getNotebook().selectionController.discardSelection();
        row.getNoteSpace().setOnTouchListener(null);
        // mode 1: edit mode
        row.applyMode(1, true);
        row.getNotebook().selectedNotes.deselectOthers(row);
        row.getNotebook().selectionController.select(row.getNote());
        row.getNotebook().activity.refreshView();
        return  true;
    }

    /**
     * Fires only after the double-tap timeout passes without a second tap, so a double tap never
     * also opens settings mode.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        // mode 2: settings mode
        row.applyMode(2, true);
        return true;
    }

}
