/*
 * When the root view is resized and flags[0] says the notebook was at its bottom, queues a scroll
 * back down: a callback on the root view's resize handler plus a second scroll posted 400 ms
 * later, unless an action is already pending.
 */
package com.example.sadeep.winternightd.activities;

import com.example.sadeep.winternightd.misc.NoteContainingActivityRootView;

final class NotebookRootViewListener implements NoteContainingActivityRootView.OnRootViewChangeListener {

    private final NotebookActivity activity;
    private final boolean[] flags;

    NotebookRootViewListener(NotebookActivity activity, boolean[] flags) {
        this.activity = activity;
        this.flags = flags;
    }

    @Override
    public final void onResized() {
        if (flags[0]) {
            if ( activity.notebook.defaultState.pendingAction != null) return;
            activity.rootView.resizeHandler.pendingCallback = new ScrollToBottomRunnable(activity);
            activity.notebook.postDelayed(new DelayedScrollToBottomRunnable(activity), 400l);
        }
    }
}
