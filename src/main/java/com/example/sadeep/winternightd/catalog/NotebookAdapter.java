/*
 * Binds the rows of a notebook cursor to a RecyclerView list. Each bind moves the cursor to the
 * row's position, builds a NotePage from its first four columns, and fills the reused row's title,
 * cover picture and notebook reference. The adapter keeps the cursor for its whole life.
 */
package com.example.sadeep.winternightd.catalog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.example.sadeep.winternightd.storage.NotebookCursor;
import com.example.sadeep.winternightd.notebook.NotePage;
import com.example.sadeep.winternightd.misc.CardImage;

final class NotebookAdapter extends RecyclerView.Adapter {
    private NotebookCursor store;
    private Context context;

    public NotebookAdapter(Context context, NotebookCursor store) {
        this.store = store;
        this.context = context;
    }

    /**
     * A replaced adapter closes its cursor.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        store.cursor.close();
    }

    @Override
    public int getItemCount() {
        return store.cursor.getCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new NotebookViews.NotebookViewHolder(new NotebookViews.NotebookItemView(context));
        }
        // getItemViewType returns 0 for every position, so this null return is not reached.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NotebookViews.NotebookViewHolder viewHolder = (NotebookViews.NotebookViewHolder) holder;
        // All binds share the one cursor, so the position must be set before any column is read.
        // Columns 0 to 3 feed the NotePage constructor in that order.
        store.cursor.moveToPosition(position);
        NotePage notebook = new NotePage(store.cursor.getString(0),store.cursor.getString(1),store.cursor.getLong(2),store.cursor.getString(3));

        NotebookViews.NotebookItemView itemView = (NotebookViews.NotebookItemView) viewHolder.container;
        itemView.titleView.setText(notebook.title);
        // The row keeps the NotePage so its click and long-press handlers act on whichever
        // notebook it currently shows.
        itemView.notebook = notebook;
        CardImage coverView = itemView.coverView;
        coverView.image.setImageDrawable(CardImage.loadPicture(coverView.getContext(), notebook.picture));
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
