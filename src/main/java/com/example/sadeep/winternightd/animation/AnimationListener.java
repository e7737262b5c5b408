package com.example.sadeep.winternightd.animation;

/**
 * Callbacks of CollapseAnimator. collapse reports onAnimationStart/onAnimationEnd and
 * animateWithListener reports onStart/onEnd; every method is empty, so users override only the
 * ones they need.
 */
public abstract class AnimationListener {

    public void onAnimationStart() {
    }

    public void onAnimationEnd() {
    }

    public void onStart() {
    }

    public void onEnd() {
    }
}
