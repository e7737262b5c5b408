/*
 * Flat attach button that keeps an "attach box open" flag for AttachboxHost. The flag is stored
 * apart from the colour mode, so setting it does not change the colours.
 */
package com.example.sadeep.winternightd.buttons.customizedbuttons;

import android.content.Context;
import android.util.AttributeSet;

import com.example.sadeep.winternightd.buttons.BaseButton;

/**
 * Flat attach button. Mode 0 is normal, mode 1 shows that the attach box is open.
 */
public class AttachButton extends BaseButton implements AttachboxHost {

    /**
     * Only stored; colours change only when a caller also calls setMode(1) or setMode(0).
     */
    private boolean attachboxOpened = false;

    public AttachButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAttachboxOpened(boolean value) {
        attachboxOpened = value;
    }

    @Override
    public boolean isAttachboxOpened() {
        return attachboxOpened;
    }

    @Override
    protected int[] getBackgroundColorForMode() {
        // Mode 0 has a fully transparent background (0); mode 1 has an opaque fill.
        return new int[]{0, 0xff00897b};
    }

    @Override
    protected int getBackgroundColorTouchDown() {
        return 0xffcccccc;
    }

    @Override
    protected int[] getContentColorForMode() {
        return new int[]{0xff666666, 0xffffffff};
    }
}
