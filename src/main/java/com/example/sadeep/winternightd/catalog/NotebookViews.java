/*
 * Builds one catalog row in code: a line holding a cover image and a title, above a thin divider,
 * plus the holder that carries the row. A tap opens the notebook's own activity with its id and
 * title, then finishes the hosting activity. A long press instead marks the notebook as selected
 * in the catalog activity and clears the pressed state so no tap follows. The adapter sets the
 * row's notebook on each bind. The context must be a CatalogActivity for the long-press cast to
 * work.
 */
package com.example.sadeep.winternightd.catalog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sadeep.winternightd.activities.CatalogActivity;
import com.example.sadeep.winternightd.activities.NotebookActivity;
import com.example.sadeep.winternightd.notebook.NotePage;
import com.example.sadeep.winternightd.misc.CardImage;
import com.example.sadeep.winternightd.misc.Dimens;
import com.example.sadeep.winternightd.misc.FileUtils;
import com.whatsnoted.beta.R;

final class NotebookViews {
    static final class NotebookViewHolder extends RecyclerView.ViewHolder {
        /**
         * This is the row view itself; the adapter casts it back to NotebookItemView when binding.
         */
        public ViewGroup container;

        public NotebookViewHolder(ViewGroup container) {
            super(container);
            this.container = container;
        }
    }

    static final class NotebookItemView extends LinearLayout {
        TextView titleView;
        CardImage coverView;
        NotePage notebook;
        private Context context;

        public NotebookItemView(Context context) {
            super(context);
            this.context = context;
            setOrientation(LinearLayout.VERTICAL);
            setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotebookItemView.this.onClick();
                }
            });
            LinearLayout rowLayout = new LinearLayout(getContext());
            addView(rowLayout);
            coverView = new CardImage(getContext(), "home");
            // Adding the cover first gives it the row's default LinearLayout params, which the
            // margin call below casts to.
            rowLayout.addView(coverView);
            ((LinearLayout.LayoutParams) coverView.getLayoutParams()).setMargins(15 * Dimens.density, 15 * Dimens.density, 15 * Dimens.density, 15 * Dimens.density);
            titleView = new TextView(context);
            // The size is in raw pixels: 1.2 times the base text size.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1.2f * Dimens.textSize);
            titleView.setTextColor(Color.BLACK);
            titleView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            ((LinearLayout.LayoutParams) titleView.getLayoutParams()).setMargins(0, 20 * Dimens.density, 0, 0);
            rowLayout.addView(titleView);

            View divider = new View(getContext());
            // The divider is one pixel tall. Its left margin of 85 times density indents it past
            // the cover area.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
            params.setMargins(85 * Dimens.density, 0, 0, 0);
            divider.setLayoutParams(params);
            divider.setBackgroundColor(0xFFDDDDDD);
            addView(divider);

            GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    super.onLongPress(e);
                    // This cast throws unless the row was built with a CatalogActivity context.
                    CatalogActivity activity = (CatalogActivity) getContext();
                    FileUtils.handleLongPress(titleView);
                    activity.selectNotebook(notebook, true);
                    // An unpressed row delivers no click when the finger lifts.
                    setPressed(false);
                }
            };
            // The detector only acts on long press. Touches it does not consume fall through to
            // the view's own handling, which delivers the click unless a long press came first.
            final GestureDetector gestureDetector = new GestureDetector(listener);
            setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });


            // Looks up the theme's selectable item background so the row shows the standard press
            // highlight. The TypedArray must be recycled once it has been read.
            TypedArray a = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
            this.setBackgroundResource(a.getResourceId(0, 0));
            a.recycle();
        }

        protected final void onClick() {
            Intent intent = new Intent(context, NotebookActivity.class);
            Bundle bundle = new Bundle();
            // Both extras come from the notebook last bound to this row.
            bundle.putString("notebookUUID", notebook.notebookId);
            bundle.putString("title", notebook.title);
            intent.putExtras(bundle);
            // Finishing the host takes it off the back stack, so the notebook screen replaces the
            // catalog.
            context.startActivity(intent);
            ((Activity) getContext()).finish();
        }
    }
}
