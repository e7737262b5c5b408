/*
 * Shows an editable grid of EditText cells inside a horizontal scroll view and saves or restores
 * it as a field. setupGrid sizes the grid and adds rows through addRow; each cell carries its row
 * index as a tag and a CellTextWatcher that appends a row when the last one gets text. The
 * populating flag is held false while cells are built or loaded, so those steps neither notify the
 * note nor add rows. A new table gets one empty row, plus a styled header row on top when asked
 * for.
 */
package com.example.sadeep.winternightd.note.textblock.table;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sadeep.winternightd.field.view.FieldView;
import com.example.sadeep.winternightd.misc.Dimens;
import com.example.sadeep.winternightd.serial.FieldDataBuffer;

import java.util.Timer;
import java.util.TimerTask;

public final class TableBlock
        extends FieldView {
    GridLayout grid;
    /**
     * Rows added so far; also the grid row index the next addRow call fills.
     */
    int rowCount = 0;
    /**
     * True only while user edits should be acted on by CellTextWatcher.
     */
    boolean populating = false;
    private TextView[][] cells;
    private boolean hasHeader = false;
    private HorizontalScrollView scrollView;
    private int columnCount;
    private static Timer timer = new Timer();
    TimerTask refreshTask = new TimerTask() {
        public final void run() {
            TableBlock.this.getNote().notifyContentChanged();
        }
    };

    public TableBlock(Context context) {
        super(context);
        initViews();
    }

    public TableBlock(Context context, TableDimensions dimensions) {
        super(context);
        hasHeader = dimensions.header;
        initViews();
        setupGrid(dimensions.columnCount, hasHeader ? 2 : 1, hasHeader);
        // Focuses the top-left cell, which is the header cell when there is one.
        cells[0][0].requestFocus();
    }

    private void setupGrid(int columnCount, int rowCount, boolean header) {
        populating = false;
        // cells are indexed [column][row], room for at most 1000 rows
        cells = new TextView[columnCount][1000];
        grid.setColumnCount(columnCount);
        this.columnCount = columnCount;
        for (int i = 0; i < rowCount; i++) {
            addRow();
        }
        if (header) {
            for (int i = 0; i < columnCount; i++) {
                cells[i][0].setBackgroundColor(-12291388);
                cells[i][0].setTextColor(-1);
                cells[i][0].setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
        populating = true;
    }

    /**
     * Adds one row of columnCount cells at grid row rowCount, then increments rowCount; each
     * column spec uses FILL with weight 1 so columns share spare width equally.
     */
    final void addRow() {
        grid.setRowCount(rowCount + 1);
        for (int i = 0; i < columnCount; i++) {
            EditText cell = new EditText(getContext());
            cell.setText("");
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(rowCount, GridLayout.FILL, 1), GridLayout.spec(i, GridLayout.FILL, 1));
            // At least one pixel: at density 1 the half-density margin truncates to 0 and max
            // raises it to 1.
            int margins = Math.max((int) (Dimens.density * 0.5), 1);
            params.setMargins(margins, margins, margins, margins);
            cell.setPadding(3 * Dimens.density,
                    3 * Dimens.density,
                    3 * Dimens.density,
                    3 * Dimens.density);
            cell.setLayoutParams(params);
            cell.setMinEms(4);
            cell.setBackgroundColor(-1);
            cell.addTextChangedListener(new CellTextWatcher(this, cell));
            cells[i][rowCount] = cell;
            // The tag is the row index CellTextWatcher compares with rowCount - 1 to spot the last
            // row.
            cells[i][rowCount].setTag(rowCount);
            grid.addView(cells[i][rowCount]);
        }
        rowCount++;
    }

    private void initViews() {
        // type id of a table field
        fieldType = 1786423781;
        scrollView = new HorizontalScrollView(getContext());
        scrollView.setBackgroundColor(-12294401);
        // Width matches the parent and height wraps the content.
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        scrollView.setFillViewport(true);
        scrollView.setPadding(1 * Dimens.density,
                1 * Dimens.density,
                1 * Dimens.density,
                1 * Dimens.density);
        addView(scrollView);
        grid = new GridLayout(getContext());
        scrollView.addView(grid);
    }

    /**
     * Writes row count, column count and a 1/0 header flag, then each cell's plain text row by
     * row, left to right; readFrom expects this order. Cell styling is not saved; header styling
     * is rebuilt from the flag.
     */
    @Override
    public final void writeTo(FieldDataBuffer buffer) {
        super.writeTo(buffer);
        buffer.writeInt(rowCount);
        buffer.writeInt(columnCount);
        buffer.writeInt(hasHeader ? 1 : 0);
        for (int j = 0; j < rowCount; j++) {
            for (int i = 0; i < columnCount; i++) {
                buffer.writeString(true, cells[i][j].getText().toString());
            }
        }
    }

    @Override
    public final void readFrom(FieldDataBuffer buffer) {
        super.readFrom(buffer);
        int rows = buffer.readInt();
        int columns = buffer.readInt();
        hasHeader = buffer.readInt() == 1;
        setupGrid(columns, rows, hasHeader);
        // setupGrid has just set populating to true; clearing it again keeps the loaded text from
        // triggering the watcher, which would notify the note and, for text in the last row,
        // append an extra row, so loading 3 rows would end with 4.
        populating = false;
        for (int j = 0; j < rowCount; j++) {
            for (int i = 0; i < columnCount; i++) {
                cells[i][j].setText(buffer.readString(true));
            }
        }
        populating = true;
    }
}
