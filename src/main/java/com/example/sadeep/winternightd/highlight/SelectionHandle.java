/*
 * A draggable popup handle that marks one end of a text selection inside a Note. moveTo turns a
 * TextPosition into window coordinates, shows or moves the popup there, stores the position and
 * asks SelectionHighlighter to redraw. Drags on the handle image map the finger back to a
 * TextPosition through the note and call moveTo. The same touches set a scroll direction that a
 * repeating handler uses to scroll the note's scrollable parent. A second repeating handler
 * refreshes highlighter focus, and both loops reschedule only while SelectionHighlighter reports
 * active.
 */
package com.example.sadeep.winternightd.highlight;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.example.sadeep.winternightd.field.FieldHost;
import com.example.sadeep.winternightd.field.view.FieldView;
import com.example.sadeep.winternightd.note.Note;
import com.example.sadeep.winternightd.notebook.NotebookView;
import com.example.sadeep.winternightd.misc.Dimens;
import com.whatsnoted.beta.R;

public final class SelectionHandle extends PopupWindow implements View.OnTouchListener {
    private Note noteView;

    /**
     * Last position passed to moveTo; null until the first move.
     */
    private TextPosition selection = null;

    /**
     * Cached intrinsic width of the handle drawable, read on the first moveTo and used to centre
     * the image on the target x.
     */
    private int handleWidth = 0;
    /**
     * Y of the finger within the handle image at ACTION_DOWN, subtracted on moves so the grab
     * point stays under the finger.
     */
    private float touchOffsetY = 0;
    /**
     * Set to -1, 0 or 1 by onTouch; the scroll loop multiplies it by 25 px per tick.
     */
    private int scrollDirection = 0;
    private ImageView handleImage;
    private Context context;
    private Handler scrollHandler;

    public SelectionHandle(Note view) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = view.getContext();

        noteView = view;

        handleImage = new ImageView(context);
        handleImage.setImageResource(R.drawable.text_select_handle);
        handleImage.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        handleImage.setOnTouchListener(this);

        setContentView(handleImage);
        // Clipping is off so the handle can extend past the window edges, and the popup is not
        // focusable so focus stays with the window beneath.
        setSplitTouchEnabled(true);
        setClippingEnabled(false);
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(false);

        // Runs every 50 ms while selection is active; with direction 1 each tick scrolls the
        // parent down by 25 px, and with 0 it sends a zero scroll.
        scrollHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (noteView.getScrollableParent() instanceof RecyclerView) {
                    ((RecyclerView) noteView.getScrollableParent()).smoothScrollBy(0, scrollDirection * 25);
                }
                if (noteView.getScrollableParent() instanceof ScrollView) {
                    ((ScrollView) noteView.getScrollableParent()).smoothScrollBy(0, scrollDirection * 25);
                }
                if(SelectionHighlighter.isActive()){
                    scrollHandler.sendEmptyMessageDelayed(0, 50);
                }
            }
        };
        scrollHandler.sendEmptyMessage(0);

        // Calls refreshFocus every 500 ms while active; once a tick finds the selection inactive,
        // the loop ends and this handle does not restart it.
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(SelectionHighlighter.isActive()){
                    sendEmptyMessageDelayed(0, 500);
                    SelectionHighlighter.refreshFocus();
                }
            }
        }.sendEmptyMessage(0);
    }

    final TextPosition getSelection() {
        return selection;
    }

    final void moveTo(TextPosition pos, boolean animate) {
        FieldView relativeTo = noteView.getField(pos.line);

        Point handleXY;
        // Fields that are not a FieldHost, and offsets -1 and -2, are not asked for a character
        // position and anchor on the field's own box instead.
        if(relativeTo instanceof FieldHost && pos.offset != -2 && pos.offset != -1) {
            handleXY = ((FieldHost)relativeTo).getFieldPosition(pos.offset);
        }
        else {
            int[] locations = new int[2];
            relativeTo.getLocationInWindow(locations);

            int x = locations[0];
            // Starts at the field's bottom-left in window coordinates, and offset -1 moves it to
            // the bottom-right. Example: a field at (40, 300) that is 600 wide and 50 high gives
            // (640, 350).
            int y = locations[1] + relativeTo.getHeight();

            if(pos.offset == -1) x = x + relativeTo.getWidth();

            handleXY = new Point(x, y);
        }

        int x = handleXY.x;
        int y = handleXY.y;

        if (handleWidth == 0) {
            handleWidth = handleImage.getDrawable().getIntrinsicWidth();
        }

        // Centres the image on the point: with a 24 px drawable, the example's x of 640 becomes
        // 628.
        x -= handleWidth / 2;

        // The first move shows the popup; later moves only reposition it, and the -1 arguments
        // keep its current size.
        if (!this.isShowing()) {
            showAtLocation(noteView, Gravity.NO_GRAVITY, x, y);
        } else {
            update(x, y, -1, -1);
        }

        selection = pos;
        SelectionHighlighter.refreshHighlights(animate);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        Rect noteRect = new Rect();
        noteView.getGlobalVisibleRect(noteRect);
        int shift = 0;
        // When the note sits in a NotebookView, the lower scroll trigger is pushed 45 dp below the
        // note's visible bottom.
        if(noteView.getScrollableParent() instanceof NotebookView){
            shift = 45 * Dimens.density;
        }

        // A finger below the visible note scrolls down and one above it scrolls up; inside the
        // note, the scroll loop stops moving.
        if(noteRect.bottom + shift < event.getRawY()){
            scrollDirection = 1;
        }
        else if(noteRect.top > event.getRawY()){
            scrollDirection = -1;
        }
        else{
            scrollDirection = 0;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchOffsetY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY() - (int) touchOffsetY;

            //14dp up to move touch point just above the text
            TextPosition p = noteView.getPositionAt(new Point(x, y - 14 * Dimens.density));
            // Positions reported with offset -3 are ignored, leaving the handle where it was.
            if (p.offset != -3) moveTo(p, true);
        } else {
            // Up, cancel and any other action reset the grab offset and stop scrolling.
            touchOffsetY = 0;
            scrollDirection = 0;
        }

        // Consuming every event keeps the following move and up events coming to this listener.
        return true;
    }
}
