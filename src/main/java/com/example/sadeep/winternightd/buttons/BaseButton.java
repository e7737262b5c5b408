package com.example.sadeep.winternightd.buttons;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import com.example.sadeep.winternightd.misc.Dimens;

/**
 * Flat text button with one background and content colour per mode. While touched the background
 * turns to the touch-down colour; the touch is not consumed here, so clicks still work. Starts in
 * mode 0.
 */
public abstract class BaseButton extends AppCompatTextView {

    private int mode = 0;

    public BaseButton(Context context) {
        super(context);
        init();
    }

    public BaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Background colour of each mode, indexed by mode.
     */
    protected abstract int[] getBackgroundColorForMode();

    /**
     * Background colour while a finger is down.
     */
    protected abstract int getBackgroundColorTouchDown();

    /**
     * Text colour of each mode, indexed by mode.
     */
    protected abstract int[] getContentColorForMode();

    private void init() {
        setGravity(Gravity.CENTER);
        int d = Dimens.density;
        setPadding(12 * d, 10 * d, 12 * d, 10 * d);
        setClickable(true);
        setMode(0);
    }

    /**
     * Applies the colours of the given mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
        setBackgroundColor(getBackgroundColorForMode()[mode]);
        setTextColor(getContentColorForMode()[mode]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setBackgroundColor(getBackgroundColorTouchDown());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(getBackgroundColorForMode()[mode]);
                break;
        }
        return super.onTouchEvent(event);
    }
}
