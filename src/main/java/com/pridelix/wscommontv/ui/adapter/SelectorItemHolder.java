package com.pridelix.wscommontv.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The view holder of a selector adapter's item; the binder fills itemView.
 */
public class SelectorItemHolder extends RecyclerView.ViewHolder {
    public SelectorItemHolder(View itemView) {
        super(itemView);
    }
}
