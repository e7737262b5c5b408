/*
 * Shows the notebook list and lets the user add notebooks or mark one as selected. onCreate sets
 * up Dimens and DatabaseProvider, then fills the screen with a NotebookListView. The menu's "New
 * notebook" item opens a title dialog, and its Create button calls createNotebook, which saves the
 * notebook, makes its notes table and reloads the list. selectNotebook keeps the chosen notebook
 * in selectedNotebook and shows it in the action bar, and the back key clears that before it can
 * close the screen.
 */
package com.example.sadeep.winternightd.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.sadeep.winternightd.catalog.NotebookListView;
import com.example.sadeep.winternightd.database.DatabaseProvider;
import com.example.sadeep.winternightd.database.NotebookDataHandler;
import com.example.sadeep.winternightd.misc.Dimens;
import com.example.sadeep.winternightd.notebook.NotePage;
import com.example.sadeep.winternightd.storage.NotebookStore;

/**
 * The launcher: lists the notebooks and makes new ones.
 */
public class CatalogActivity extends AppCompatActivity {

    /**
     * Menu item id given in onCreateOptionsMenu and matched in onOptionsItemSelected.
     */
    private static final int MENU_NEW_NOTEBOOK = 1;

    /**
     * The notebook chosen by a long press, or null.
     */
    public NotePage selectedNotebook;

    private NotebookListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both shared helpers are set up before any view is built; DatabaseProvider.init reopens
        // the database only for a different application context.
        Dimens.init(this);
        DatabaseProvider.init(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new NotebookListView(this);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        setTitle("Notebooks");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // SHOW_AS_ACTION_ALWAYS keeps the item on the action bar instead of in the overflow menu.
        menu.add(0, MENU_NEW_NOTEBOOK, 0, "New notebook").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item id goes to the default handling.
        if (item.getItemId() == MENU_NEW_NOTEBOOK) {
            showNewNotebookDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for a title; "Create" makes the notebook.
     */
    private void showNewNotebookDialog() {
        final EditText input = new EditText(this);
        input.setSingleLine(true);
        input.setHint("Title");
        new AlertDialog.Builder(this)
                .setTitle("New notebook")
                .setView(input)
                .setPositiveButton("Create", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The field is read when Create is tapped, so the title is whatever was
                        // typed by then.
                        createNotebook(input.getText().toString());
                    }
                })
                .setNegativeButton("Cancel", DialogDismissListener.INSTANCE)
                .show();
    }

    /**
     * Stores a new notebook with its notes table and reloads the list; an empty title is ignored.
     */
    public void createNotebook(String title) {
        // Null, empty or blank titles store nothing; for example "   " trims to empty and returns
        // here.
        if (title == null || title.trim().isEmpty()) {
            return;
        }
        // The title is stored trimmed, so "  Work " is saved as "Work".
        NotePage page = NotePage.create(this, title.trim());
        NotebookStore.save(page);
        // The constructor itself runs CREATE TABLE IF NOT EXISTS for a table named by the notebook
        // id, so the object need not be kept.
        new NotebookDataHandler(page.notebookId);
        // Reloaded only after saving, so the new notebook is in the list.
        listView.reloadNotebooks();
    }

    /**
     * Selects the notebook (its title shows as the action bar subtitle) or clears the selection.
     */
    public void selectNotebook(NotePage notebook, boolean select) {
        // With select false the selection is cleared, whatever notebook is passed.
        selectedNotebook = select ? notebook : null;
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar; a null subtitle
        // removes the line.
        if (actionBar != null) {
            actionBar.setSubtitle(selectedNotebook != null ? "Selected: " + selectedNotebook.title : null);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only clears a selection; the default handling, which closes the
        // screen, runs once nothing is selected.
        if (selectedNotebook != null) {
            selectNotebook(null, false);
            return;
        }
        super.onBackPressed();
    }
}
