/*
 * Shows a vertical list of every notebook. It uses a linear layout manager and an adapter over a
 * fresh query of all notebooks. reloadNotebooks runs the query again and installs a new adapter.
 * RecyclerView then detaches the old adapter, which closes the old cursor.
 */
package com.example.sadeep.winternightd.catalog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.example.sadeep.winternightd.storage.NotebookCursor;
import com.example.sadeep.winternightd.storage.NotebookStore;

public final class NotebookListView extends RecyclerView {
    private LinearLayoutManager layoutManager;
    private NotebookStore notebookStore;
    private Context context;
    public NotebookListView(Context context) {
        super(context);
        this.context = context;

        layoutManager = new LinearLayoutManager(context);
        notebookStore = new NotebookStore();
        this.setLayoutManager(layoutManager);
        this.setAdapter(new NotebookAdapter(context,new NotebookCursor(NotebookStore.queryAll())));
    }

    public final void reloadNotebooks() {
        notebookStore = new NotebookStore();
        // A new adapter with a new cursor replaces the old one rather than refreshing it in place.
        this.setAdapter(new NotebookAdapter(context,new NotebookCursor(NotebookStore.queryAll())));
    }
}
