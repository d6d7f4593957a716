package com.pridelix.wscommontv.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The listeners of the selector adapters (lists whose items can be focused, selected and clicked).
 */
public class SelectorListeners {

    /**
     * An item was clicked: its view, its data and its position.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(View v, T el, int position);
    }

    /**
     * An item gained (isSelected true) or lost focus.
     */
    public interface OnItemSelectedListener<T> {
        void onItemSelected(View v, RecyclerView.ViewHolder vh, T el, int position, boolean isSelected);
    }
}
