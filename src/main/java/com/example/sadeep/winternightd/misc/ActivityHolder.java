package com.example.sadeep.winternightd.misc;

import com.example.sadeep.winternightd.activities.NotebookActivity;

/**
 * Main holder for the currently running Activity.
 * Provides a means to reference the currently active activity for static tasks
 */
public final class ActivityHolder{

    /**
     * Currently running activity
     */
    public static NotebookActivity activity;
}
