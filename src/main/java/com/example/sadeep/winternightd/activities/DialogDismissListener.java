/*
 * Shared singleton dialog button listener that passes the clicked dialog to
 * NotebookActivity.onDialogButtonClick, ignoring which button was pressed.
 */
package com.example.sadeep.winternightd.activities;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

    static final DialogInterface.OnClickListener INSTANCE = new DialogDismissListener();

    private DialogDismissListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NotebookActivity.onDialogButtonClick(dialog);
    }

}
