package com.example.sadeep.winternightd.buttons.customizedbuttons;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.sadeep.winternightd.attachbox.AttachBoxPopup;

/**
 * Round attach button of the toolbar. Touches are all consumed like in SaveNoteCircularButton and
 * the click fires on ACTION_UP. It shows openColor while pressed and while the attach box is open.
 */
public class AttachCircularButton extends FloatingActionButton implements AttachboxHost {

    public static int normalColor = Color.parseColor("#ff546e7a");
    public static int openColor = Color.parseColor("#ff00897b");

    private boolean attachboxOpened = false;

    public AttachCircularButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setColor(normalColor);
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setColor(openColor);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    AttachCircularButton.this.performClick();
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    setColor(normalColor);
                }
                return true;
            }
        });
    }

    /**
     * Shows the open colour while the click runs and keeps it only if the attach box is showing
     * afterwards; the box sets normalColor back when it is dismissed.
     */
    @Override
    public boolean performClick() {
        setColor(openColor);
        boolean handled = super.performClick();
        if (!AttachBoxPopup.attachBoxShowing) {
            setColor(normalColor);
        }
        return handled;
    }

    public void setColor(int c) {
        // A single entry, so the same tint applies in every state.
        int[][] stateList = {{0}};
        int[] colors = {c};
        this.setBackgroundTintList(new ColorStateList(stateList, colors));
    }

    @Override
    public void setAttachboxOpened(boolean value) {
        attachboxOpened = value;
    }

    @Override
    public boolean isAttachboxOpened() {
        return attachboxOpened;
    }
}
