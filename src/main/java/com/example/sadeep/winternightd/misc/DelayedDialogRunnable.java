/*
 * Hides the given showcase dialog, then schedules the storage cleanup task on the note view 800 ms
 * later.
 */
package com.example.sadeep.winternightd.misc;

import com.github.amlcurran.showcaseview.ShowcaseView;

final class DelayedDialogRunnable implements Runnable{
    private final ShowcaseView dialog;
    DelayedDialogRunnable(ShowcaseView dialog){
        this.dialog = dialog;
    }
    @Override
    public void run() {
        dialog.hide();
        ActivityHolder.activity.noteView.postDelayed(StorageCleanupRunnable.cleanup, 800);
    }
}
