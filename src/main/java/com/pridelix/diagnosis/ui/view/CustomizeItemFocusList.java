/*
 * Builds one focusable row per DiagnosisItem from the item_diagnosis layout and tracks which row
 * last gained focus. setData stores the list and calls populateItems, which inflates and appends
 * the rows and then attaches focus listeners. When a row gains focus it records its index in
 * selectedIndex, gets the highlight background and notifies the registered listener; a row that
 * loses focus goes back to transparent. setData must run first, because setAllItemFocusable reads
 * the items list. Later focus calls look rows up by child index, which matches the list index.
 */
package com.pridelix.diagnosis.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridelix.diagnosis.model.entity.DiagnosisItem;
import com.pridelix.wscommontv.ui.view.BackgroundDrawable;
import com.pridelix.wsplayersdk.R;

import java.util.List;

/**
 * 自定义item焦点获取列表
 */

public class CustomizeItemFocusList extends LinearLayout {

    private List<DiagnosisItem> items;
    /**
     * -1 means no row has gained focus yet; setSelectedItemFocused does nothing while it is -1.
     */
    private int selectedIndex = -1;

    public CustomizeItemFocusList(Context context) {
        super(context);
    }

    public CustomizeItemFocusList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomizeItemFocusList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnItemSelectedListener {

        /**
         * In this class, position is the row's child index and id is always -1.
         */
        void onItemSelected(View parent, View view, int position, long id);
    }

    private OnItemSelectedListener itemSelectedListener;

    private void populateItems() {
        final int count = items.size();
        for (int i = 0; i < count; i++) {
            final LinearLayout ll = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_diagnosis, null);
            ImageView icon = (ImageView) ll.findViewById(R.id.iv_diagnosis_icon);
            TextView name = (TextView) ll.findViewById(R.id.tv_diagnosis_title);
            DiagnosisItem item = items.get(i);
            // A null entry still adds an empty row, so the child indexes stay equal to the list
            // indexes.
            if (item != null) {
                //设置文本
                name.setText(item.getName());
                //设置图标
                icon.setImageResource(item.getIconResId());
            }
            addView(ll);
        }
        //为每个Item设置获得选中后的背景
        attachFocusListeners();
        // The list needs at least one item here, because getChildAt(0) returns null on an empty
        // layout. D-pad up from the first row and down from the last row both move focus to the
        // view with id llyt_diagnosis_item.
        getChildAt(0).setNextFocusUpId(R.id.llyt_diagnosis_item);
        getChildAt(getChildCount() - 1).setNextFocusDownId(R.id.llyt_diagnosis_item);
    }

    private void attachFocusListeners() {
        final int size = items.size();
        for (int i = 0; i < size; i++) {
            // A final copy of i lets each listener capture its own row index, for example 2 for
            // the third row.
            final int position = i;
            LinearLayout itemView = (LinearLayout) getChildAt(i);
            itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        selectedIndex = position;
                        // Each time a row gains focus it gets a new BackgroundDrawable.
                        v.setBackgroundDrawable(new BackgroundDrawable(getContext(), R.drawable.bg_diagnosis_item));
                        if (itemSelectedListener != null) {
                            itemSelectedListener.onItemSelected(CustomizeItemFocusList.this, v, position, -1);
                        }
                    } else {
                        v.setBackgroundResource(R.color.transparent);
                    }
                }
            });
        }
    }

    /**
     * 设置所有Item都是可获取焦点的或者是不可获取焦点的
     *
     * @param focusable true:可以获得焦点 false:不可获取焦点
     */
    public void setAllItemFocusable(boolean focusable) {
        // The loop is bounded by the item count rather than the child count, and any index that
        // has no child is skipped.
        for (int i = 0, n = items.size(); i < n; i++) {
            View child = getChildAt(i);
            if (child != null) {
                child.setFocusable(focusable);
            }
        }
    }

    public void setData(List<DiagnosisItem> list) {
        items = list;
        populateItems();
    }

    public void setItemFocusable(int index) {
        View child = getChildAt(index);
        if (child != null) {
            child.setFocusable(true);
        }
    }

    /**
     * 设置子Item获得焦点
     */
    public void setItemFocused(int index) {
        View child = getChildAt(index);
        if (child != null) {
            child.requestFocus();
        }
    }

    public void setItemUnFocusable(int index) {
        View child = getChildAt(index);
        if (child != null) {
            child.setFocusable(false);
        }
    }

    /**
     * 设置监听器
     *
     * @param listener 监听器对象
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    /**
     * 设置获取焦点的是上次选中的
     */
    public void setSelectedItemFocused() {
        // This restores focus to the last row that held it, for example after focus has moved to
        // another part of the screen.
        if (selectedIndex != -1) {
            View child = getChildAt(selectedIndex);
            if (child != null) {
                child.requestFocus();
            }
        }
    }
}
