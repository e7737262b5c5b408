package com.example.sadeep.winternightd.note.textblock.table;

/**
 * Settings for a new table: columnCount is the number of columns, and header adds a styled first
 * row.
 */
public final class TableDimensions {
    public int columnCount;
    public boolean header;

    public TableDimensions(int columnCount, boolean header) {
        this.columnCount = columnCount;
        this.header = header;
    }
}
