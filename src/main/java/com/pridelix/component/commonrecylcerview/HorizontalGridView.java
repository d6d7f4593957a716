/*
 * Turns BaseGridView's grid horizontal and reads the item margins, the number of rows and an
 * optional fixed row height from the view's XML attributes.
 */
package com.pridelix.component.commonrecylcerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.pridelix.wscommontv.R;

/**
 * A BaseGridView that scrolls sideways, in one row or more (leanback's lbHorizontalGridView
 * attributes numberOfRows and rowHeight).
 */
public class HorizontalGridView extends BaseGridView {

    public HorizontalGridView(Context context) {
        this(context, null);
    }

    public HorizontalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutManager.setOrientation(HORIZONTAL);
        initBaseAttributes(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.lbHorizontalGridView);
        // One row when the attribute is absent; values below 1 become 1.
        setNumRows(a.getInt(R.styleable.lbHorizontalGridView_numberOfRows, 1));
        // rowHeight stays 0 unless the attribute is set; match_parent or wrap_content come back
        // negative, and onMeasure ignores them.
        if (a.peekValue(R.styleable.lbHorizontalGridView_rowHeight) != null) {
            layoutManager.setRowHeight(a.getLayoutDimension(R.styleable.lbHorizontalGridView_rowHeight, 0));
        }
        a.recycle();
    }

    public void setNumRows(int numRows) {
        // A new span count needs a fresh measure and layout.
        layoutManager.setNumRows(numRows);
        requestLayout();
    }
}
