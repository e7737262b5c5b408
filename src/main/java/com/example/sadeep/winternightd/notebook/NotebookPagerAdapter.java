/*
 * Feeds a RecyclerView of notebook notes from a NoteCursorWrapper, with a ScrollSyncLayout at
 * position 0, one NoteRow per cursor row after it and a HeaderSpacer last. Note views are cached
 * by note id in pageCache: a background thread prebuilds the first rows, and binding builds and
 * caches any that are missing. Binding shows the selection controller's selected note in edit mode
 * and all other notes in standard mode, and hides rows whose note state is 2. Recycling stops an
 * active selection on the recycled note and calls onOpen on both chamber contents.
 */
package com.example.sadeep.winternightd.notebook;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.sadeep.winternightd.highlight.SelectionHighlighter;
import com.example.sadeep.winternightd.database.NoteCursorWrapper;
import com.example.sadeep.winternightd.note.Note;
import com.example.sadeep.winternightd.note.NoteFactory;
import com.example.sadeep.winternightd.note.NoteRef;
import com.example.sadeep.winternightd.misc.Dimens;
import com.example.sadeep.winternightd.misc.NotebookItemChamber;

import java.util.concurrent.ConcurrentHashMap;

final class NotebookPagerAdapter extends RecyclerView.Adapter {
    /**
     * The prebuild thread and the UI thread both use this map, so it is a concurrent map keyed by
     * note id.
     */
    ConcurrentHashMap<String, Note> pageCache = new ConcurrentHashMap<>();
    private NoteCursorWrapper notes;
    private Context context;
    private NotebookView notebookView;

    public NotebookPagerAdapter(Context context, NoteCursorWrapper notes, NotebookView notebookView) {
        this.notes = notes;
        this.context = context;
        this.notebookView = notebookView;
        new Thread(new Runnable() {
            // Prebuilds at most the first 200 notes, so with 500 notes, rows 200 onward are built
            // on their first bind.
            final int limit = 200;

            @Override
            public final void run() {
                // Gives the worker thread a Looper before notes are created on it.
                Looper.prepare();
                int count = notes.getCount();
                for (int i = 0; i < Math.min(count, limit); i++) {
                    String key = notes.getRef(i).id;
                    if (!pageCache.containsKey(key)) {
                        Note note = NoteFactory.create(context, notes.getRow(i), notebookView, notes.getRef(i));
                        // putIfAbsent keeps a note that binding cached between the check and this
                        // insert.
                        pageCache.putIfAbsent(key, note);
                    }
                }
            }
        }).start();
    }

    @Override
    public final int getItemCount() {
        // Two extra items wrap the cursor rows: 3 notes give 5 items, with positions 1 to 3
        // holding the notes.
        return this.notes.getCount() + 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // Position 0 is type 2, the last position is type 0 and every position in between is type
        // 1; with one note, position 1 is type 1 and position 2 is type 0.
        return position == 0 ? 2 : position == this.getItemCount() - 1 ? 0 : 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        return viewType == 0 ? new NotebookViews.RowHolder(new NotebookViews.HeaderSpacer(this.context))
                : (viewType == 1 ? new NotebookViews.RowHolder(new NotebookViews.NoteRow(this.context, notebookView))
                : (viewType == 2 ? new NotebookViews.RowHolder(new NotebookViews.ScrollSyncLayout(this.context, notebookView)) : null));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        NotebookViews.RowHolder holder = (NotebookViews.RowHolder) vh;
        if (this.getItemViewType(position) == 1) {
            NotebookViews.NoteRow row = (NotebookViews.NoteRow) holder.row;
            // Shifts past the leading item so that adapter position 1 reads cursor row 0.
            int pos = position - 1;
            NoteRef ref = notes.getRef(pos);
            if (ref.id.equals(notebookView.selectionController.getSelectedNoteId())) {
                row.applyMode(1, false);
                row.showNote(notebookView.selectionController.selectedNote, 1);
            } else {
                Note item;
                if (this.pageCache.containsKey(ref.id)) {
                    item = pageCache.get(ref.id);
                } else {
                    item = NoteFactory.create(this.context, this.notes.getRow(pos), this.notebookView, ref);
                    this.pageCache.put(ref.id, item);
                }
                row.showNote(item, 0);
                row.applyMode(0, false);
            }
            if (row.getNote() != null) {
                row.setVisibility(row.getNote().state == 2 ? View.GONE : View.VISIBLE);
                // State 2 collapses the row to zero height and zero margins; any other state wraps
                // the content with 5 dp margins on every side.
                row.getLayoutParams().height = row.getNote().state == 2 ? 0 : -2;
                ((RecyclerView.LayoutParams) row.getLayoutParams()).setMargins(
                        row.getNote().state == 2 ? 0 : 5 * Dimens.density,
                        row.getNote().state == 2 ? 0 : 5 * Dimens.density,
                        row.getNote().state == 2 ? 0 : 5 * Dimens.density,
                        row.getNote().state == 2 ? 0 : 5 * Dimens.density
                );
                row.requestLayout();
            }
        }
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder vh) {
        NotebookViews.RowHolder holder = (NotebookViews.RowHolder) vh;
        super.onViewRecycled(holder);
        if (holder.row instanceof NotebookViews.NoteRow) {
            if (((NotebookViews.NoteRow) holder.row).getNote() == SelectionHighlighter.getLayout()) {
                if (SelectionHighlighter.isActive()) {
                    SelectionHighlighter.stop();
                }
            }
            NotebookViews.NoteRow r = (NotebookViews.NoteRow) holder.row;

            // Chamber content that is missing or is not a ChamberListener throws, and the
            // exception is ignored.
            try {
                ((NotebookItemChamber.ChamberListener) r.getLowerChamber().getChildAt(0)).onOpen();
            } catch (Exception ign) {
            }

            try {
                ((NotebookItemChamber.ChamberListener) r.getUpperChamber().getChildAt(0)).onOpen();
            } catch (Exception ign) {
            }
        }
    }
}
