package com.example.sadeep.winternightd.misc;

import com.b.a.a.j;

final class DelayedDialogRunnable implements Runnable{
    private final j dialog;
    DelayedDialogRunnable(j dialog){
        this.dialog = dialog;
    }
    @Override
    public void run() {
        dialog.a();
        // Needs ActivityHolder.activity to be set; storage cleanup runs 800 ms later.
        ActivityHolder.activity.noteView.postDelayed(StorageCleanupRunnable.cleanup, 800);
    }
}
