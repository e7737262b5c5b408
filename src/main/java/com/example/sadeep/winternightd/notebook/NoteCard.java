/*
 * Frames one note for a list row by stacking an upper chamber, an empty note space and a lower
 * chamber in a single vertical column, each full width and as tall as its content. The card only
 * builds and hands out these three containers through its getters, and callers fill them.
 */
package com.example.sadeep.winternightd.notebook;

import android.content.Context;
import android.widget.LinearLayout;

import com.example.sadeep.winternightd.misc.NotebookItemChamber;
import com.example.sadeep.winternightd.misc.SexyCard;

/**
 * The white card of a list row: an upper chamber, the space holding the Note and a lower
 * chamber, one under the other.
 */
public class NoteCard extends SexyCard {
    private final NotebookItemChamber upperChamber, lowerChamber;
    private final LinearLayout noteSpace;

    public NoteCard(Context context) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        upperChamber = new NotebookItemChamber(context);
        upperChamber.setOrientation(LinearLayout.VERTICAL);
        noteSpace = new LinearLayout(context);
        noteSpace.setOrientation(LinearLayout.VERTICAL);
        lowerChamber = new NotebookItemChamber(context);
        lowerChamber.setOrientation(LinearLayout.VERTICAL);
        column.addView(upperChamber, new LinearLayout.LayoutParams(-1, -2));
        column.addView(noteSpace, new LinearLayout.LayoutParams(-1, -2));
        column.addView(lowerChamber, new LinearLayout.LayoutParams(-1, -2));
        // LayoutParams without a prefix is the type SexyCard inherits, so the column gets params
        // of the card's own layout: full width and content height.
        addView(column, new LayoutParams(-1, -2));
    }

    public final NotebookItemChamber getUpperChamber() {
        return upperChamber;
    }

    public final NotebookItemChamber getLowerChamber() {
        return lowerChamber;
    }

    public final LinearLayout getNoteSpace() {
        return noteSpace;
    }
}
