/*
 * Shows a showcase that points at the note toolbar's attach button and tells the user to pick a
 * field, without blocking touches. It needs ActivityHolder.activity to be set. It registers a
 * DelayedDialogRunnable holding the showcase for the attach_clicked analytics event, and that
 * runnable hides it.
 */
package com.example.sadeep.winternightd.misc;

import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.whatsnoted.beta.R;

final class TutorialRunnable implements Runnable{
        private TutorialRunnable(){}
        static final Runnable tutorial = new TutorialRunnable();
        @Override
        public void run() {
            ViewTarget button = new ViewTarget(ActivityHolder.activity.noteView.toolbar.attachButton);
            ActivityHolder.activity.getLayoutInflater().inflate(R.layout.view_custom_button, null);

            ShowcaseView showcase = new ShowcaseView.Builder(ActivityHolder.activity).setTarget(button).doNotBlockTouches()
                    .setContentTitle("Adding fields").setContentText("\n\n1) Click the attach button, and choose your field\n\n")
                    .build();
            showcase.show();
            FileUtils.analytics.runOnEvent("attach_clicked", new DelayedDialogRunnable(showcase));
        }
}
