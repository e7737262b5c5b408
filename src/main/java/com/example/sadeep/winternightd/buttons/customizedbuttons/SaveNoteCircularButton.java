/*
 * Floating action button whose background tint flips to a pressed color on ACTION_DOWN and back on
 * ACTION_UP or ACTION_CANCEL; unlike CancelCircularButton, its colors are per instance and its
 * icon is not tinted.
 */
package com.example.sadeep.winternightd.buttons.customizedbuttons;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SaveNoteCircularButton extends FloatingActionButton{

    private int normalColor = Color.parseColor("#00897b");
    private int pressedColor = Color.parseColor("#00EE00");

    public SaveNoteCircularButton(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
        setColor(normalColor);
        // Returning true consumes the whole gesture, so the only click is the performClick issued
        // on ACTION_UP.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    setColor(pressedColor);
                }
                if (event.getAction() == MotionEvent.ACTION_UP){
                    setColor(normalColor);
                    SaveNoteCircularButton.this.performClick();
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL){
                    setColor(normalColor);
                }
                return true;
            }
        });
    }

    private void setColor(int c){
        // A single state spec and color, so the tint is the same in every state.
        int[][] stateList = {{0}};
        int[] colors = {c};
        this.setBackgroundTintList(new ColorStateList(stateList, colors));
    }
}
