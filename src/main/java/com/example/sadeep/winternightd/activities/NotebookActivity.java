package com.example.sadeep.winternightd.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.example.sadeep.winternightd.clipboard.ClipboardHelper;
import com.example.sadeep.winternightd.database.DatabaseProvider;
import com.example.sadeep.winternightd.highlight.SelectionHighlighter;
import com.example.sadeep.winternightd.misc.ActivityHolder;
import com.example.sadeep.winternightd.misc.ColorScheme;
import com.example.sadeep.winternightd.misc.Dimens;
import com.example.sadeep.winternightd.misc.FileUtils;
import com.example.sadeep.winternightd.misc.NoteAddedRunnable;
import com.example.sadeep.winternightd.misc.NoteContainingActivityRootView;
import com.example.sadeep.winternightd.note.Note;
import com.example.sadeep.winternightd.notebook.NotebookView;
import com.example.sadeep.winternightd.toolbar.NoteStateMachine;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.whatsnoted.beta.R;

/**
 * One notebook's screen: its notes list (NotebookView) with the bottom bar, where a new note is
 * written, over it. Started with the extras notebookUUID and title.
 */
public class NotebookActivity extends BaseModeActivity {

    public NotebookView notebook;
    public NoteContainingActivityRootView rootView;
    /**
     * The note being written or edited: the default note unless a row is in edit mode.
     */
    public Note selectedNote;
    public Note defaultNote;
    public NoteStateMachine bottomBar;
    public NoteStateMachine noteView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Dimens.init(this);
        Dimens.mediaFolder = getFilesDir().getPath();
        DatabaseProvider.init(this);
        ActivityHolder.activity = this;

        rootView = new NoteContainingActivityRootView(this, null);
        bottomBar = noteView = new NoteStateMachine(this);
        selectedNote = defaultNote = bottomBar.note;
        notebook = new NotebookView(this, getIntent().getStringExtra("notebookUUID"), bottomBar);
        rootView.addView(notebook, new RelativeLayout.LayoutParams(-1, -1));
        // The bar sits at the top of its own frame, so its bottom is its height: the list's
        // placeholder row follows that.
        FrameLayout barFrame = new FrameLayout(this);
        barFrame.addView(bottomBar, new FrameLayout.LayoutParams(-1, -2));
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(-1, -2);
        barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootView.addView(barFrame, barParams);
        setContentView(rootView);

        boolean[] atBottom = new boolean[1];
        notebook.addOnLayoutChangeListener(new NotebookLayoutListener(this, atBottom));
        rootView.resizeListener = new NotebookRootViewListener(this, atBottom);
        showFirstTutorial();
    }

    /**
     * Once per install: points at the bottom bar's note; the next steps follow its events.
     */
    private void showFirstTutorial() {
        SharedPreferences preferences = getSharedPreferences("tutorial", MODE_PRIVATE);
        if (preferences.getBoolean("shown", false)) return;
        preferences.edit().putBoolean("shown", true).apply();
        ShowcaseView showcase = new ShowcaseView.Builder(this).setTarget(new ViewTarget(defaultNote)).doNotBlockTouches()
                .setContentTitle("Writing notes").setContentText("Tap here to write a note, then send it")
                .build();
        showcase.show();
        FileUtils.analytics.runOnEvent("edittext_clicked_or_focused", new NoteAddedRunnable(showcase));
    }

    @Override
    protected Drawable getModeActionBarBackground() {
        return new ColorDrawable(ColorScheme.primaryColor);
    }

    @Override
    protected String getModeTitle() {
        return getIntent().getStringExtra("title");
    }

    @Override
    protected void onModeMenuItemSelected(int menuItemId) {
        if (menuItemId == R.id.action_cut) {
            ClipboardHelper.cutSelection();
        }
        if (menuItemId == android.R.id.home) {
            SelectionHighlighter.stop();
        }
    }

    /**
     * The bottom bar shows while no row is being edited.
     */
    public void refreshView() {
        ((View) bottomBar.getParent()).setVisibility(notebook.selectionController.selectedNote == null ? View.VISIBLE : View.GONE);
    }

    /**
     * Called once a row's settings are shown; the bar's state follows the list again.
     */
    public void onLoaded() {
        updateScroll(0);
    }

    /**
     * The bottom bar is see-through while the list is away from its bottom.
     */
    public void updateScroll(int dy) {
        bottomBar.setGlassModeEnabled(!notebook.isScrolledToBottom());
    }

    public static void onDialogButtonClick(DialogInterface dialog) {
        dialog.dismiss();
    }
}
