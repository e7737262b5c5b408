package com.example.sadeep.winternightd.panel;

import java.util.ArrayList;

/**
 * Keeps every ExpandablePanel in step with HighlightState.
 */
public final class ExpandablePanelHelper {

    private static final ArrayList<ExpandablePanel> panels = new ArrayList<>();

    private ExpandablePanelHelper() {
    }

    /**
     * Registers a panel, so it shows every later change of the flags.
     */
    public static void setup(ExpandablePanel panel) {
        if (!panels.contains(panel)) {
            panels.add(panel);
        }
    }

    /**
     * Shows the given flags on every registered panel; does nothing when there is none.
     */
    public static void onFlagsChanged(int[] flags) {
        for (ExpandablePanel panel : panels) {
            panel.showFlags(flags);
        }
    }
}
