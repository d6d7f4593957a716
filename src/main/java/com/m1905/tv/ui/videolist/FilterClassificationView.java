/*
 * Shows one filter classification as a name label followed by a horizontal grid of selectable
 * tags. bindFilter creates the tag adapter, so the selection and click-listener methods must not
 * run before it.
 */
package com.m1905.tv.ui.videolist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridelix.component.commonrecylcerview.BaseGridView;
import com.pridelix.component.commonrecylcerview.HorizontalGridView;
import com.pridelix.wscommontv.model.channel.ChannelResEntity;
import com.pridelix.wscommontv.ui.adapter.SelectorListeners;
import com.m1905.tv.R;

import java.util.List;

public class FilterClassificationView extends LinearLayout {

    private TextView classifyNameView;
    private HorizontalGridView tagGrid;
    private ClassifyTagAdapter tagAdapter;

    public FilterClassificationView(Context context) {
        super(context);
        initView(context);
    }

    public FilterClassificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.viewgroup_channel_filter_classification, this, true);

        classifyNameView = (TextView) view.findViewById(R.id.tv_classify_name);
        tagGrid = (HorizontalGridView) view.findViewById(R.id.hgv_tags);

        // By default the right edge is consumed and the other edges pass through.
        // setOnBoardListener replaces this whole listener.
        tagGrid.setOnBoardListener(new BaseGridView.OnBoardListener() {
            @Override
            public boolean onLeft() {
                return false;
            }

            @Override
            public boolean onRight() {
                //终止向右方向的按键事件传播
                return true;
            }

            @Override
            public boolean onTop() {
                return false;
            }

            @Override
            public boolean onBottom() {
                return false;
            }
        });
    }

    public void focusTags() {
        tagGrid.requestFocus();
    }

    public void bindFilter(ChannelResEntity.Filter filter) {
        classifyNameView.setText(filter.getClassifyName());
        tagAdapter = new ClassifyTagAdapter(filter.getTags());
        tagGrid.setAdapter(tagAdapter);
    }

    /**
     * Reads the adapter's selection, so bindFilter must have been called first.
     */
    public int getSelectedPosition() {
        return tagAdapter.getSelectedPosition();
    }

    public List<Long> getSelectedTagIds() {
        // Returns the ids of the tag at the adapter's selected position.
        ChannelResEntity.Tag tag = (ChannelResEntity.Tag) tagAdapter.getItem(getSelectedPosition());
        return tag.getTagIds();
    }

    public void setOnBoardListener(BaseGridView.OnBoardListener onBoardListener) {
        tagGrid.setOnBoardListener(onBoardListener);
    }

    public void setOnItemClickListener(SelectorListeners.OnItemClickListener onItemClickListener) {
        tagAdapter.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Sets the grid position and the adapter's selection together so the two stay in step.
     */
    public void setSelectedPosition(int position) {
        tagGrid.setSelectedPosition(position);
        tagAdapter.setSelectedPosition(position);
    }
}
