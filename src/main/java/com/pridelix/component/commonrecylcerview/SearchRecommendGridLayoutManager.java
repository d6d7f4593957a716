/*
 * Grid layout manager for a recycler list that can report how many items of a given position's
 * span size fit side by side in one row.
 */
package com.pridelix.component.commonrecylcerview;

import android.content.Context;

public class SearchRecommendGridLayoutManager extends androidx.recyclerview.widget.GridLayoutManager {
    public SearchRecommendGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Divides the grid's total span count by this position's span size using integer division;
     * with 6 spans and a span size of 2 the result is 3, and a span size of 4 gives 1.
     */
    public int getSpanCountForPosition(int position) {
        int main = getSpanCount();
        int sub = getSpanSizeLookup().getSpanSize(position);
        return main / sub;
    }
}
