package com.example.sadeep.winternightd.misc;

import com.b.a.a.j;

/**
 * Handles the given dialog, then queues the tutorial for the next "note_added" event
 */
public final class NoteAddedRunnable implements Runnable{
    private final j dialog;
    public NoteAddedRunnable(j dialog){
        this.dialog = dialog;
    }
    @Override
    public void run() {
        dialog.a();
        // showTutorial is one shared instance, so every run registers the same runnable again.
        FileUtils.analytics.runOnEvent("note_added", ShowTutorialRunnable.showTutorial);
    }
}
