/*
 * Holds an embedded widget view and swaps it for a new one, either at once or with a
 * collapse-and-expand animation. setChamberContent first calls onOpen on every current child that
 * implements ChamberListener. It then either animates each current child to zero height and posts
 * a CollapseEndRunnable for it 600 ms later, or removes all children at once. The new child always
 * goes in at index 0, which is the view getChamberContent returns.
 */
package com.example.sadeep.winternightd.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.sadeep.winternightd.animation.CollapseAnimator;
import com.example.sadeep.winternightd.animation.CollapseEndRunnable;

/**
 *
 * This is where embedded widget views are displayed
 * Animates open-close when a new view is set here with crossfade
 *
 *
 */
public class NotebookItemChamber extends LinearLayout{

    public NotebookItemChamber(Context context) {
        super(context);
    }

    public NotebookItemChamber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotebookItemChamber(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NotebookItemChamber(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public final void setChamberContent(View child, boolean crossfade){
        //First collapse the views currently here
        //then create the given views in the view
        //Only if this is a crossfade

        for(int i = 0;i<getChildCount();i++){
            if(getChildAt(i) instanceof ChamberListener){
                ((ChamberListener)getChildAt(i)).onOpen();
            }
        }

        if(crossfade){
            for(int i = 0;i<getChildCount();i++){
                View v = getChildAt(i);
                CollapseAnimator.animate(v, 300, 1, v.getHeight(), 0);
                v.postDelayed(new CollapseEndRunnable(v), 600);
            }
        }else {
            removeAllViews();
        }

        if(crossfade){
            // The target height is the larger of the measured height and a fixed layout height;
            // WRAP_CONTENT and MATCH_PARENT are negative and never win, and a child without layout
            // params throws here, which keeps the measured height.
            int h = FileUtils.measureHeight(child);
            try {
                h = Math.max(child.getLayoutParams().height, h);
            }catch(Exception e){

            }
            // A view can have only one parent, so it is detached before being added here.
            if(child.getParent() != null){
                ((ViewGroup)child.getParent()).removeView(child);
            }
            addView(child, 0);
            CollapseAnimator.animate(child, 300, 1, 0, h);
        }else {
            addView(child, 0);
        }
    }

    public View getChamberContent(){
        if(getChildCount() != 0){
            return getChildAt(0);
        }
        return null;
    }

    public interface ChamberListener{
        void onOpen();
        void onClose();
    }

}
