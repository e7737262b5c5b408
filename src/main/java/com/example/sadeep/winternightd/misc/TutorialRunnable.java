package com.example.sadeep.winternightd.misc;

import com.b.a.a.a.b;
import com.b.a.a.j;
import com.whatsnoted.beta.R;

final class TutorialRunnable implements Runnable{
        private TutorialRunnable(){}
        static final Runnable tutorial = new TutorialRunnable();
        @Override
        public void run() {
            // Anchored to the attach button on the toolbar of the current note view.
            b button = new b(ActivityHolder.activity.noteView.toolbar.attachButton);
            ActivityHolder.activity.getLayoutInflater().inflate(R.layout.view_custom_button, null);

            j toast = new j.a(ActivityHolder.activity).a(button).b()
                    .a("Adding fields").b("\n\n1) Click the attach button, and choose your field\n\n")
                    .a();
            toast.b();
            // The next attach click hands the dialog to DelayedDialogRunnable, which then
            // schedules storage cleanup.
            FileUtils.analytics.runOnEvent("attach_clicked", new DelayedDialogRunnable(toast));
        }
}
