package com.example.sadeep.winternightd.activities;

/**
 * Runs after the root view is laid out at its new size: the list goes back to its bottom.
 */
final class NotebookActivity$2 implements Runnable {
    private final NotebookActivity activity;

    NotebookActivity$2(NotebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.notebook.scrollToPosition(0);
    }
}
