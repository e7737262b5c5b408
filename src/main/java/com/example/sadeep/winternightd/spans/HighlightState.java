package com.example.sadeep.winternightd.spans;

import com.example.sadeep.winternightd.panel.ExpandablePanelHelper;

public final class HighlightState
{
    // indexed by span type: bold is 0, italic is 1, underline is 2
    public static int[] flags = new int[]{-1, -1, -1};

    /**
     * Copies only the first three entries, then passes the given array on to the panel.
     */
    public static void setFlags (int[] newFlags)
    {
        for (int i = 0; i < 3; i++)
            flags[i] = newFlags[i];

        ExpandablePanelHelper.onFlagsChanged(newFlags);
    }
}
