/*
 * Watches one table cell and, after each edit, tells the note its content changed and grows the
 * table when the last row gets text. It acts only while table.populating is true, which setupGrid
 * and readFrom clear while they build and fill cells.
 */
package com.example.sadeep.winternightd.note.textblock.table;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

final class CellTextWatcher
        implements TextWatcher {
    final TableBlock table;
    final TextView cell;

    CellTextWatcher(TableBlock table, TextView cell) {
        this.table = table;
        this.cell = cell;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (table.populating) {
            table.getNote().notifyContentChanged();
            // typing into the last row appends a new empty row
            if (s.length() != 0 && (Integer) cell.getTag() == table.rowCount - 1) {
                table.addRow();
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int before, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
