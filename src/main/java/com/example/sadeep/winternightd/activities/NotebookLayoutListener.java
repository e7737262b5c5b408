/*
 * On each layout change, stores in flags[0] whether the notebook is at its bottom; the one-element
 * array is a mutable holder that other objects given it can read.
 */
package com.example.sadeep.winternightd.activities;

import android.view.View;

final class NotebookLayoutListener implements View.OnLayoutChangeListener {

    private final NotebookActivity activity;
    private final boolean[] flags;

    NotebookLayoutListener(NotebookActivity activity, boolean[] flags) {
        this.activity = activity;
        this.flags = flags;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        flags[0] = activity.notebook.isScrolledToBottom();
    }
}
