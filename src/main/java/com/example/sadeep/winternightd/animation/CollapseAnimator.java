/*
 * Sizes a view by changing its LayoutParams height or width on each animation frame. All three
 * public methods go through start, which snaps the view to the first size and then runs a
 * ValueAnimator from there to the target size. The listener is optional. collapse and
 * animateWithListener differ only in which pair of AnimationListener methods gets the start and
 * end events. The view must already have LayoutParams, because setSize changes them in place.
 */
package com.example.sadeep.winternightd.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animates a view's LayoutParams height or width between two sizes, requesting a layout on every
 * frame.
 */
public final class CollapseAnimator {

    /**
     * Dimension code for height; any other value, 0 included, sets the width.
     */
    private static final int HEIGHT = 1;

    /**
     * Only static helpers, so no instances.
     */
    private CollapseAnimator() {
    }

    /**
     * Animates the height (dimension 1) or width (dimension 0) of v from one size to another over
     * ms milliseconds.
     */
    public static void animate(View v, int ms, int dimension, int from, int to) {
        // No listener, so no start or end callbacks.
        start(v, ms, dimension, from, to, null, false);
    }

    /**
     * Animates the height and reports through listener.onStart() and onEnd().
     */
    public static void animateWithListener(View v, int ms, int from, int to, AnimationListener listener) {
        start(v, ms, HEIGHT, from, to, listener, false);
    }

    /**
     * Animates the height and reports through listener.onAnimationStart() and onAnimationEnd().
     */
    public static void collapse(View v, int ms, int from, int to, AnimationListener listener) {
        start(v, ms, HEIGHT, from, to, listener, true);
    }

    private static void start(final View v, int ms, final int dimension, int from, int to,
                              final AnimationListener listener, final boolean collapseCallbacks) {
        // The size is set to from at once, so the view does not keep its old size until the first
        // frame.
        setSize(v, dimension, from);

        // Integer steps from from to to; for example 300 to 0 over 200 ms gives falling heights
        // that end at 0.
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(ms);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSize(v, dimension, (Integer) animation.getAnimatedValue());
            }
        });
        if (listener != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // collapse passes true and gets onAnimationStart/onAnimationEnd;
                    // animateWithListener passes false and gets onStart/onEnd.
                    if (collapseCallbacks) {
                        listener.onAnimationStart();
                    } else {
                        listener.onStart();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (collapseCallbacks) {
                        listener.onAnimationEnd();
                    } else {
                        listener.onEnd();
                    }
                }
            });
        }
        // ValueAnimator must be started on a thread with a Looper, normally the main thread.
        animator.start();
    }

    private static void setSize(View v, int dimension, int size) {
        // The params are changed in place, and requestLayout makes the parent measure the view at
        // its new size.
        ViewGroup.LayoutParams params = v.getLayoutParams();
        if (dimension == HEIGHT) {
            params.height = size;
        } else {
            params.width = size;
        }
        v.requestLayout();
    }
}
