/*
 * Robolectric tests for the notebook catalog screen. Each test first seeds notebooks through
 * NotebookStore. It then builds a CatalogActivity, drains the main looper and walks the view tree
 * to reach the NotebookListView and its rows. The row helpers assume each list child wraps a
 * layout whose child 0 is a CardImage cover and child 1 is the title TextView. start must run
 * before any NotebookStore call, because it initialises DatabaseProvider first.
 */
package com.example.sadeep.winternightd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.sadeep.winternightd.activities.CatalogActivity;
import com.example.sadeep.winternightd.activities.NotebookActivity;
import com.example.sadeep.winternightd.catalog.NotebookListView;
import com.example.sadeep.winternightd.database.DatabaseProvider;
import com.example.sadeep.winternightd.misc.CardImage;
import com.example.sadeep.winternightd.notebook.NotePage;
import com.example.sadeep.winternightd.storage.NotebookStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;

/**
 * The Robolectric runner supplies activities, the main looper, assets and an SQLite database on
 * the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    /**
     * With no pages the catalog starts empty. setup() takes the activity through its lifecycle to
     * resumed, and idling the main looper runs any work the activity posted before callers inspect
     * views.
     */
    private CatalogActivity start(NotePage... pages) {
        DatabaseProvider.init(RuntimeEnvironment.getApplication());
        for (NotePage page : pages) NotebookStore.save(page);
        CatalogActivity activity = Robolectric.buildActivity(CatalogActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Depth-first, pre-order search: it returns the view itself if it matches, else the first
     * match among children in child order, else null. For a dialog's decor view it returns the
     * first EditText inside it.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Returns null when no NotebookListView sits under the content frame, so callers would fail
     * with a NullPointerException rather than an assertion.
     */
    private static NotebookListView list(CatalogActivity activity) {
        return find(activity.findViewById(android.R.id.content), NotebookListView.class);
    }

    /**
     * Each list child is a ViewGroup whose child 0 is the row's own layout; a different row
     * structure makes this cast throw.
     */
    private static ViewGroup rowLayout(NotebookListView list, int i) {
        return (ViewGroup) ((ViewGroup) list.getChildAt(i)).getChildAt(0);
    }

    /**
     * Index 1 of the row layout is the title; index 0 holds the CardImage cover read in
     * listsNotebooks.
     */
    private static String title(NotebookListView list, int i) {
        return ((TextView) rowLayout(list, i).getChildAt(1)).getText().toString();
    }

    // Stored notebooks are listed newest first with their titles and covers from assets pic/<picture>.png.
    @Test
    public void listsNotebooks() throws Exception {
        // Timestamps 1000 and 2000 make "New" the newer notebook, so it must be row 0.
        CatalogActivity activity = start(new NotePage("b1", "Old", 1000, "orange"), new NotePage("b2", "New", 2000, "blue"));
        NotebookListView list = list(activity);
        assertEquals(2, list.getChildCount());
        assertEquals(Arrays.asList("New", "Old"), Arrays.asList(title(list, 0), title(list, 1)));
        // Row 1 is "Old", stored with picture "orange", so its cover is compared with
        // pic/orange.png.
        BitmapDrawable cover = (BitmapDrawable) ((CardImage) rowLayout(list, 1).getChildAt(0)).image.getDrawable();
        assertTrue(cover.getBitmap().sameAs(BitmapFactory.decodeStream(activity.getAssets().open("pic/orange.png"))));
        // Checking against a second asset shows the match is specific to orange.png, not true for
        // any asset bitmap.
        assertFalse(cover.getBitmap().sameAs(BitmapFactory.decodeStream(activity.getAssets().open("pic/home.png"))));
    }

    // The menu's New notebook dialog stores a notebook with its notes table and the list shows it.
    @Test
    public void newNotebook() throws Exception {
        CatalogActivity activity = start();
        // Captured before the click so the stored creation time can be bounded on both sides.
        long before = System.currentTimeMillis();
        // clickMenuItem returns true only if an item with id 1 was found and handled.
        assertTrue(shadowOf(activity).clickMenuItem(1));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
        // The padded input is stored as "Work", so the title is trimmed before saving.
        input.setText("  Work ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog so the list shows the new row before it is checked.
        ShadowLooper.idleMainLooper();
        Cursor c = NotebookStore.queryAll();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // The id is "b" followed by 32 lowercase hex digits, 33 characters in all. The same string
        // names the notebook's own notes table, which is checked below.
        assertTrue(c.getString(0).matches("b[0-9a-f]{32}"));
        assertEquals("Work", c.getString(1));
        assertTrue(c.getLong(2) >= before && c.getLong(2) <= System.currentTimeMillis());
        // Any picture is accepted, as long as pic/<name>.png exists among the assets.
        assertTrue(Arrays.asList(activity.getAssets().list("pic")).contains(c.getString(3) + ".png"));
        // sqlite_master holds one row per table, so a count of 1 proves a table named after the id
        // was created.
        assertEquals(1, DatabaseProvider.getReadableDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{c.getString(0)}).getCount());
        NotebookListView list = list(activity);
        assertEquals(1, list.getChildCount());
        assertEquals("Work", title(list, 0));
    }

    // Tapping a row opens NotebookActivity with the notebook's id and title and finishes the catalog.
    @Test
    public void opensNotebook() {
        CatalogActivity activity = start(new NotePage("b1", "Work", 1000, "home"));
        list(activity).getChildAt(0).performClick();
        // getNextStartedActivity returns the intent the activity started and removes it from the
        // shadow's queue.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotebookActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("b1", started.getStringExtra("notebookUUID"));
        assertEquals("Work", started.getStringExtra("title"));
        assertTrue(activity.isFinishing());
    }

    // A long press on a row selects its notebook (subtitle shows it) and its release opens nothing; back deselects, a second back leaves.
    @Test
    public void longPressSelects() {
        CatalogActivity activity = start(new NotePage("b1", "Work", 1000, "home"));
        View row = list(activity).getChildAt(0);
        // The long press is built by hand: a DOWN event, then the looper is advanced 100 ms past
        // the long-press timeout so the pending long-press callback fires, then an UP with the
        // same down time.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        row.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();
        // Null means releasing after the long press started no NotebookActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("b1", activity.selectedNotebook.notebookId);
        assertEquals("Selected: Work", activity.getSupportActionBar().getSubtitle());
        // The first back clears the selection and its subtitle but keeps the catalog open; only
        // the second back finishes it.
        activity.onBackPressed();
        assertNull(activity.selectedNotebook);
        assertNull(activity.getSupportActionBar().getSubtitle());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
