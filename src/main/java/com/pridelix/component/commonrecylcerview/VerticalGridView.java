/*
 * A grid view that scrolls vertically and reads its column width and column count from XML
 * attributes. The inherited layout manager is set to orientation 1 before any attribute is
 * applied. Each setter passes its value to that layout manager and then calls requestLayout.
 */
package com.pridelix.component.commonrecylcerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.pridelix.wscommontv.R;

public class VerticalGridView extends BaseGridView {
    private int numColumns;

    public VerticalGridView(Context context) {
        this(context, null);
    }

    public VerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutManager.setOrientation(1);
        readAttributes(context, attrs);
    }

    /**
     * The base attributes are read first, then this view's own styleable set; a column count
     * missing from XML defaults to 1.
     */
    protected void readAttributes(Context context, AttributeSet attrs) {
        initBaseAttributes(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.lbVerticalGridView);
        setColumnWidth(a);
        setNumColumns(a.getInt(R.styleable.lbVerticalGridView_numberOfColumns, 1));

        // Returns the TypedArray to the framework's pool, so `a` must not be read after this call.
        a.recycle();
    }

    /**
     * Returns the count stored by setNumColumns rather than asking the layout manager.
     */
    @Override
    public int getNumColunms() {
        return numColumns;
    }

    public void setColumnWidth(int width) {
        layoutManager.setColumnWidth(width);
        requestLayout();
    }

    /**
     * peekValue returns null when the attribute is absent from XML, so the layout manager's
     * current column width is left untouched in that case.
     */
    void setColumnWidth(TypedArray a) {
        TypedValue typedValue = a.peekValue(R.styleable.lbVerticalGridView_columnWidth);
        if (typedValue != null) {
            // getLayoutDimension accepts either a dimension or a layout constant such as
            // match_parent, so the width passed on may be a negative constant rather than a pixel
            // size.
            int width = a.getLayoutDimension(R.styleable.lbVerticalGridView_columnWidth, 0);
            setColumnWidth(width);
        }
    }

    /**
     * The count is cached here so getNumColunms can return it, and it is also passed on to the
     * layout manager.
     */
    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        layoutManager.setNumColumns(numColumns);
        requestLayout();
    }
}
