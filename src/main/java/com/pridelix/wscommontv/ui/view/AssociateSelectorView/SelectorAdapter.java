/*
 * Adapts a list of elements to a RecyclerView in one of two ways fixed at construction: one item
 * per element, or one item per page of elements, with the page size supplied by the callback. The
 * views are plain TextViews built here. Their text and any extra state come from the callback's
 * bind, recycle, attach and detach hooks, and page items get only the hooks that take a position.
 * The adapter keeps one selected position, which binding turns into each view's selected state. It
 * forwards focus and click events to listeners set from outside, passing the element (null for
 * page items) and the holder's current position.
 */
package com.pridelix.wscommontv.ui.view.AssociateSelectorView;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridelix.wscommontv.R;
import com.pridelix.wscommontv.ui.adapter.SelectorItemHolder;
import com.pridelix.wscommontv.ui.adapter.SelectorListeners;

import java.util.List;

/**
 * The adapter of SeriesSelectorView's two grids: TYPE_DRAMA has one item per episode, TYPE_TITLE
 * one item per page of getNumPerPage() episodes. Each item is a focusable TextView of the
 * callback's item width, filled by the callback; the selected item is marked with setSelected.
 */
public class SelectorAdapter extends RecyclerView.Adapter<SelectorItemHolder> {
    /**
     * Value of selectedPosition while no item is marked; it matches no adapter position, since
     * those start at 0.
     */
    public static final int NO_SELECTION = -1;
    public static final int TYPE_DRAMA = 0;
    public static final int TYPE_TITLE = 1;

    private final SeriesSelectorView.SelectorCallback callback;
    private final int type;
    /**
     * The list handed to setData is kept by reference, and updateData adds to it in place, so the
     * caller's own list grows too.
     */
    private List data;
    /**
     * Read only by onBindViewHolder, and setSelectedPosition does not notify, so a new mark shows
     * only once the items are bound again.
     */
    private int selectedPosition = NO_SELECTION;
    private SelectorListeners.OnItemSelectedListener onItemSelectedListener;
    private SelectorListeners.OnItemClickListener onItemClickListener;

    public SelectorAdapter(SeriesSelectorView.SelectorCallback callback, int type) {
        this.callback = callback;
        this.type = type;
    }

    public List getData() {
        return data;
    }

    public void setData(List data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Adds a page of items: in front of the others with keepPosition (a page before them was
     * loaded), after them otherwise.
     */
    @SuppressWarnings("unchecked")
    public void updateData(List series, boolean keepPosition) {
        // With nothing loaded yet, the new page simply becomes the list, and later pages are added
        // to it.
        if (data == null) {
            setData(series);
            return;
        }
        // Passing the current list itself would add it to itself, so in that case the call only
        // rebinds.
        if (data != series) {
            if (keepPosition) {
                // Example: holding pages 2 and 3, adding page 1 with keepPosition gives 1, 2, 3;
                // without keepPosition, adding page 4 gives 2, 3, 4.
                data.addAll(0, series);
            } else {
                data.addAll(series);
            }
        }
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setOnItemSelectedListener(SelectorListeners.OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setOnItemClickListener(SelectorListeners.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        if (data == null) {
            return 0;
        }
        if (type == TYPE_TITLE) {
            // Ceiling division: 25 elements at 10 per page give (25 + 9) / 10 = 3 items; a page
            // size of 0 or below counts as 1, so nothing divides by zero.
            int perPage = Math.max(1, callback.getNumPerPage());
            return (data.size() + perPage - 1) / perPage;
        }
        return data.size();
    }

    @Override
    public SelectorItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // A width of 0 or less from the callback lets the text size the item.
        int width = callback.getItemWidth(type == TYPE_TITLE);
        view.setLayoutParams(new RecyclerView.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        view.setFocusable(true);
        view.setBackgroundResource(R.drawable.selector_button_corner_38);
        return new SelectorItemHolder(view);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final SelectorItemHolder holder, int position) {
        // A page item has no single element, so its listeners receive null.
        final Object el = type == TYPE_DRAMA ? data.get(position) : null;
        if (type == TYPE_DRAMA) {
            callback.onBindDramaView(holder, el, position);
        } else {
            callback.onBindTitleView(holder, position);
        }
        // Set on every bind, because a recycled view may still be marked from its former position.
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (onItemSelectedListener != null) {
                    // The position is read when the event fires rather than captured at bind time,
                    // so it stays correct after items shift.
                    onItemSelectedListener.onItemSelected(v, holder, el, holder.getAdapterPosition(), hasFocus);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, el, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewRecycled(SelectorItemHolder holder) {
        int position = holder.getAdapterPosition();
        if (type == TYPE_DRAMA) {
            // By now the holder may have no position (NO_POSITION) or may point past a list that
            // has shrunk, so the element hook runs only for a position the list still has.
            if (position != RecyclerView.NO_POSITION && data != null && position < data.size()) {
                callback.onRecycleDramaView(holder, data.get(position), position);
            }
        } else {
            // Page items get the position as it is, which may be RecyclerView.NO_POSITION.
            callback.onRecycleTitleView(holder, position);
        }
    }

    @Override
    public void onViewAttachedToWindow(SelectorItemHolder holder) {
        // Only page items get the attach and detach hooks.
        if (type == TYPE_TITLE) {
            callback.onAttachTitleView(holder, holder.getAdapterPosition());
        }
    }

    @Override
    public void onViewDetachedFromWindow(SelectorItemHolder holder) {
        if (type == TYPE_TITLE) {
            callback.onDetachTitleView(holder, holder.getAdapterPosition());
        }
    }
}
