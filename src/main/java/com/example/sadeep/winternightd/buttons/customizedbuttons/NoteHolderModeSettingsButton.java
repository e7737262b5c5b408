/*
 * BaseButton subclass that only supplies fixed colors: a transparent background, a touch-down
 * background and a content color, each mode array holding one entry.
 */
package com.example.sadeep.winternightd.buttons.customizedbuttons;

import android.content.Context;
import android.util.AttributeSet;

import com.example.sadeep.winternightd.buttons.BaseButton;

public class NoteHolderModeSettingsButton extends BaseButton {

    public NoteHolderModeSettingsButton(Context context) {
        super(context);
    }

    public NoteHolderModeSettingsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoteHolderModeSettingsButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] getBackgroundColorForMode() {
        return new int[]{0};
    }

    @Override
    protected int getBackgroundColorTouchDown() {
        return 0xffbbbbbb;
    }

    @Override
    protected int[] getContentColorForMode() {
        return new int[]{0xff999999};
    }
}
