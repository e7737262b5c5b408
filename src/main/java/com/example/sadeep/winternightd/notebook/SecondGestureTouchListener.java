/*
 * Sends every touch on its view to the wrapped GestureDetector and reports it as handled by
 * returning true, so the view's own touch handling is bypassed.
 */
package com.example.sadeep.winternightd.notebook;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class SecondGestureTouchListener implements View.OnTouchListener {
    final GestureDetector gestureDetector;

    SecondGestureTouchListener(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
