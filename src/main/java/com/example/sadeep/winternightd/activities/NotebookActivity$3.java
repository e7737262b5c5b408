package com.example.sadeep.winternightd.activities;

/**
 * Follow-up 400 ms after a resize: a list that the keyboard's animation moved off its bottom
 * goes back there.
 */
final class NotebookActivity$3 implements Runnable {
    private final NotebookActivity activity;

    NotebookActivity$3(NotebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.notebook.isAtTop()) activity.notebook.scrollToPosition(0);
    }
}
