package com.pridelix.component.commonrecylcerview;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The layout manager of BaseGridView: a grid whose span count is its number of columns (vertical)
 * or rows (horizontal). A column width or row height above 0 fixes the size of each column or row;
 * 0 shares the grid's size out between them.
 */
public class CustomGridLayoutManager extends GridLayoutManager {
    private int columnWidth;
    private int rowHeight;

    public CustomGridLayoutManager(Context context) {
        super(context, 1);
    }

    public void setNumColumns(int numColumns) {
        setSpanCount(Math.max(1, numColumns));
    }

    public void setNumRows(int numRows) {
        setSpanCount(Math.max(1, numRows));
    }

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    public int getRowHeight() {
        return rowHeight;
    }
}
