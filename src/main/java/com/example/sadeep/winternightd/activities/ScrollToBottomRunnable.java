package com.example.sadeep.winternightd.activities;

/**
 * Runs after the root view is laid out at its new size: the list goes back to its bottom.
 */
final class ScrollToBottomRunnable implements Runnable {
    private final NotebookActivity activity;

    ScrollToBottomRunnable(NotebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.notebook.scrollToPosition(0);
    }
}
