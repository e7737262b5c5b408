package com.example.sadeep.winternightd.activities;

/**
 * Follow-up 400 ms after a resize: a list that the keyboard's animation moved off its bottom
 * goes back there.
 */
final class DelayedScrollToBottomRunnable implements Runnable {
    private final NotebookActivity activity;

    DelayedScrollToBottomRunnable(NotebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.notebook.isScrolledToBottom()) activity.notebook.scrollToPosition(0);
    }
}
