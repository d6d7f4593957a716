/*
 * Renders each tag as a TextView built in code and tracks one selected position shared by binding
 * and clicks. A click reads the holder's current position, makes it the selection through
 * setSelectedPosition, which rebinds all rows, and then passes the tag and position to the
 * listener.
 */
package com.m1905.tv.ui.videolist;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.m1905.tv.R;
import com.pridelix.wscommontv.ui.adapter.SelectorListeners;
import com.pridelix.wscommontv.model.channel.ChannelResEntity;

import java.util.List;

/**
 * The tags of one filter row (FilterClassificationView): one focusable text per tag; a click
 * selects the tag and tells the listener.
 */
class ClassifyTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ChannelResEntity.Tag> tags;
    /**
     * Starts at 0, so the first tag shows as selected before any click or call.
     */
    private int selectedPosition;
    private SelectorListeners.OnItemClickListener onItemClickListener;

    ClassifyTagAdapter(List<ChannelResEntity.Tag> tags) {
        this.tags = tags;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinds every row so the old tag drops its selected state; a position outside the list
        // marks no tag.
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return tags.get(position);
    }

    public void setOnItemClickListener(SelectorListeners.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return tags == null ? 0 : tags.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        // 16dp in pixels for this display; at density 2.0 that is 32 px left and right, 16 px top
        // and bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, parent.getResources().getDisplayMetrics());
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        view.setFocusable(true);
        view.setBackgroundResource(R.drawable.selector_button_corner_38);
        // ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(tags.get(position).getTagName());
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, as rows may move after binding; NO_POSITION,
                // while the row is being removed, ignores the click.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // Selection is updated first, so the listener sees the new getSelectedPosition.
                setSelectedPosition(pos);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, tags.get(pos), pos);
                }
            }
        });
    }
}
