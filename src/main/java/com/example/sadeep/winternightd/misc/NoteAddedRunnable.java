package com.example.sadeep.winternightd.misc;

import com.github.amlcurran.showcaseview.ShowcaseView;

/**
 * Handles the given dialog, then queues the tutorial for the next "note_added" event
 */
public final class NoteAddedRunnable implements Runnable{
    private final ShowcaseView dialog;
    public NoteAddedRunnable(ShowcaseView dialog){
        this.dialog = dialog;
    }
    @Override
    public void run() {
        dialog.hide();
        // showTutorial is one shared instance, so every run registers the same runnable again.
        FileUtils.analytics.runOnEvent("note_added", ShowTutorialRunnable.showTutorial);
    }
}
