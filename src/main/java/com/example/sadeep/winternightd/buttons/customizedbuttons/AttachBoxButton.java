package com.example.sadeep.winternightd.buttons.customizedbuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.example.sadeep.winternightd.buttons.BaseButton;

/**
 * One choice of the attach box grid (layout/attachbox). Light background and dark text, darker
 * while touched.
 */
public class AttachBoxButton extends BaseButton {

    public AttachBoxButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Index of this button among its parent's children, the position given to
     * Note.setAttachment; -1 while detached.
     */
    public int getAttachButtonId() {
        if (getParent() instanceof ViewGroup) {
            return ((ViewGroup) getParent()).indexOfChild(this);
        }
        return -1;
    }

    @Override
    protected int[] getBackgroundColorForMode() {
        return new int[]{0xfff5f5f5};
    }

    @Override
    protected int getBackgroundColorTouchDown() {
        return 0xffd6d6d6;
    }

    @Override
    protected int[] getContentColorForMode() {
        return new int[]{0xff333333};
    }
}
