/*
 * Serves as the activity's root layout: it stores itself in a static field, adds a 1x1 transparent
 * view pinned bottom-left, and watches its own size. A moved bottom edge makes the hosting
 * BaseModeActivity reset its mode, and a large drop in the height spec calls resizeListener.
 * Static disableLayout freezes layout, so onLayout does nothing and onMeasure reuses the last
 * specs. enableLayout lifts the freeze and requests a new pass. After each enabled layout, the one
 * callback held by resizeHandler runs once.
 */
package com.example.sadeep.winternightd.misc;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.sadeep.winternightd.activities.BaseModeActivity;

/**
 *  Activity root view that houses everything
 *  <p/>
 *  Useful functionality:
 *  - Reports when heights are changed
 *  - Provides a reference to itself statically
 */
public class NoteContainingActivityRootView extends RelativeLayout {

    public View placeholderView;

    public static NoteContainingActivityRootView instance = null;

    public NoteContainingActivityRootView(Context context, AttributeSet attrs) {
        super(context, attrs);

        instance = this;
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The context must be a BaseModeActivity or the cast throws; only a change of the
                // bottom edge counts, so width changes alone are ignored.
                if(bottom != oldBottom){
                    ((BaseModeActivity)getContext()).onModeReset();
                }
            }
        });

        //A 1x1 transparent placeholder view at the bottom left
        placeholderView = new View(context);
        placeholderView.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams p = new LayoutParams(1,1);
        p.addRule(ALIGN_PARENT_BOTTOM);
        p.addRule(ALIGN_PARENT_LEFT);
        placeholderView.setLayoutParams(p);
        addView(placeholderView);
    }

    private static boolean layoutEnabled = true;

    int lastWidth;
    int lastHeight;

    public static void enableLayout(){
        layoutEnabled = true;
        if(instance != null) {
            instance.requestLayout();
        }
    }

    public static void disableLayout(){
        layoutEnabled = false;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The static reference is claimed again on every layout, so the root view laid out most
        // recently is the one it holds.
        instance = this;
        if(layoutEnabled) {
            super.onLayout(changed, l, t, r, b);
            resizeHandler.runPending();
        }
    }

    /**
     * Holds one callback that runs after the next layout pass, once the new size is laid out.
     */
    public static final class ResizeHandler {
        public Runnable pendingCallback;

        void runPending() {
            // The slot is cleared before the callback runs, so a callback that sets a new
            // pendingCallback leaves it for the next pass.
            Runnable callback = pendingCallback;
            pendingCallback = null;
            if (callback != null) callback.run();
        }
    }

    public final ResizeHandler resizeHandler = new ResizeHandler();

    public interface OnRootViewChangeListener {
        void onResized();
    }

    public OnRootViewChangeListener resizeListener = null;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Compares raw measure specs, and both must be non-zero; at density 2 the stored spec must
        // exceed the new one by more than 260.
        if (lastHeight - heightMeasureSpec > 130 * Dimens.density && lastHeight != 0 && heightMeasureSpec != 0) {
            if(resizeListener != null)
                resizeListener.onResized();
        }
        if(layoutEnabled) {
            lastWidth = widthMeasureSpec;
            lastHeight = heightMeasureSpec;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }else{
            // While frozen, the children are measured with the specs saved by the last enabled
            // pass.
            super.onMeasure(lastWidth, lastHeight);
        }
    }
}
