package com.example.sadeep.winternightd.animation;

import android.view.View;
import android.view.ViewGroup;

/**
 * Removes a collapsed view from its parent, if it still has one.
 */
public final class CollapseEndRunnable implements Runnable {
    private final View view;

    public CollapseEndRunnable(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
