package com.example.sadeep.winternightd.note.textblock.table;

/**
 * Settings for a new table: count is the number of columns, and header adds a styled first row.
 */
public final class TableDimensions {
    public int count;
    public boolean header;

    public TableDimensions(int count, boolean header) {
        this.count = count;
        this.header = header;
    }
}
