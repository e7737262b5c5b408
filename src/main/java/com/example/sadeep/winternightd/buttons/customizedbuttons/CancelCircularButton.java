/*
 * Floating action button that draws its own pressed state: its background tint switches between
 * two static colors on touch, and its icon is multiplied by ColorScheme.secondaryColor.
 */
package com.example.sadeep.winternightd.buttons.customizedbuttons;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.sadeep.winternightd.misc.ColorScheme;

public class CancelCircularButton extends FloatingActionButton{

    /**
     * Static and public, so a change reaches every instance at its next tint switch.
     */
    public static int normal = Color.parseColor("#fff2f2f2");
    public static int pressed = Color.parseColor("#ffcccccc");

    public CancelCircularButton(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
        setColor(normal);
        Drawable drawable = getDrawable();
        drawable.setColorFilter(new PorterDuffColorFilter(ColorScheme.secondaryColor, PorterDuff.Mode.MULTIPLY));
        // The listener consumes every event, so clicks come only from performClick on ACTION_UP,
        // wherever the finger is lifted.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    setColor(pressed);
                }
                if (event.getAction() == MotionEvent.ACTION_UP){
                    setColor(normal);
                    CancelCircularButton.this.performClick();
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL){
                    setColor(normal);
                }
                return true;
            }
        });
    }

    private void setColor(int c){
        // One state spec with one color, so the tint does not vary with state.
        int[][] stateList = {{0}};
        int[] colors = {c};
        this.setBackgroundTintList(new ColorStateList(stateList, colors));
    }
}
