/*
 * Base activity with two action-bar modes, normal and selection, where subclasses supply the
 * normal title, background and a handler for menu item ids. setMode restyles the bar and
 * invalidates the options menu so onPrepareOptionsMenu rebuilds it from the stored mode, and
 * onCreate starts in normal mode. Activity results go to an optional public listener.
 */
package com.example.sadeep.winternightd.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import com.example.sadeep.winternightd.highlight.SelectionHighlighter;
import com.whatsnoted.beta.R;

public abstract class BaseModeActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * A value other than 0 or 1 leaves the bar unchanged and yields an empty menu.
     */
    private int mode;
    /**
     * When null, results are dropped; the boolean it returns is ignored.
     */
    public PreferenceManager.OnActivityResultListener onActivityResultListener;

    protected abstract Drawable getModeActionBarBackground();

    protected abstract String getModeTitle();

    protected abstract void onModeMenuItemSelected(int menuItemId);

    public void onModeReset() {
    }

    // 0 = normal mode, 1 = selection mode
    public final void setMode(int newMode) {
        this.mode = newMode;
        if (newMode == 0) {
            this.setTitle(this.getModeTitle());
            this.getSupportActionBar().setBackgroundDrawable(this.getModeActionBarBackground());
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            this.invalidateOptionsMenu();
        }
        if (newMode == 1) {
            this.setTitle("Select");
            // Selection mode uses a fixed color instead of the subclass background and shows the
            // up arrow.
            this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(-7039852));
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.invalidateOptionsMenu();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.onActivityResultListener != null) {
            this.onActivityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setMode(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every id, including the up arrow's, reaches the subclass before the default handling
        // runs.
        this.onModeMenuItemSelected(menuItem.getItemId());
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps only the current mode's items on each rebuild.
        menu.clear();
        if (this.mode == 0) {
            this.getMenuInflater().inflate(R.menu.notebook, menu);
        }
        if (this.mode == 1) {
            this.getMenuInflater().inflate(R.menu.selectmenu, menu);
            MenuItem menuItem = menu.findItem(R.id.action_cut);
            // Cut is hidden when the highlighter's current layout is not editable.
            boolean editable = SelectionHighlighter.getLayout().getIsEditable();
            menuItem.setVisible(editable);
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
