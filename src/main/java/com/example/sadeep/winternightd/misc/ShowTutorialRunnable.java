/*
 * Shared task that posts the tutorial task to the activity root view one second later.
 */
package com.example.sadeep.winternightd.misc;

final class ShowTutorialRunnable implements Runnable{
    private ShowTutorialRunnable(){}
    static final Runnable showTutorial = new ShowTutorialRunnable();
    @Override
    public void run() {

        ActivityHolder.activity.rootView.postDelayed(TutorialRunnable.tutorial, 1000);
    }
}
