/*
 * Runs the app's start path under Robolectric and writes the visible screen text to standard
 * output, creating any requested notebooks between activity setup and the printout.
 */
package com.example.sadeep.winternightd;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.sadeep.winternightd.activities.CatalogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: launches the manifest's launcher activity the way Android does and
 * prints what the screen shows. Notebooks named in -Dnotebooks=A,B are made first through the
 * catalog's own new-notebook step, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails early if the manifest's launcher intent does not point at CatalogActivity.
        assertEquals(CatalogActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() takes the activity through its create, start and resume steps with the launcher
        // intent, as the system would.
        Activity activity = Robolectric.buildActivity(CatalogActivity.class, launcher).setup().get();
        // With the property unset, the empty default splits into one blank entry; blank names are
        // skipped and padded ones trimmed, so "A, ,B" creates A and B.
        for (String title : System.getProperty("notebooks", "").split(",")) {
            if (!title.trim().isEmpty()) ((CatalogActivity) activity).createNotebook(title.trim());
        }
        // Runs tasks queued on the main looper during setup and notebook creation before the
        // screen is read.
        ShadowLooper.idleMainLooper();
        // The cast relies on the launched activity being an AppCompatActivity, whose support
        // action bar holds the title.
        System.out.println("Action bar: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        print(activity.findViewById(android.R.id.content));
    }

    /**
     * Walks the view tree depth first in child order, skipping a non-VISIBLE view together with
     * all its descendants, and prints each non-empty TextView's text indented by two spaces;
     * TextView subclasses such as buttons and edit fields print too.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
