package com.pridelix.wscommontv.ui.view.KeyBoardView;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Adapter for the full keyboard: the 26 letters and the 10 digits, six keys a row. Clicking a key
 * tells the listener its text and marks it as the grid's selected key.
 */
class AllKeyboardAdapter extends BaseAdapter {
    private static final String[] KEYS = {
            "A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X",
            "Y", "Z", "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "0"};
    private static final int NUM_COLUMN = 6;
    private final Context context;
    private final int selectorResource;
    private final OnKeyClickListener onKeyClickListener;
    private final float padding;
    /**
     * -1 while no key has focus.
     */
    private int focusedPosition = -1;

    AllKeyboardAdapter(Context context, int selectorResource, OnKeyClickListener onKeyClickListener) {
        this.context = context;
        this.selectorResource = selectorResource;
        this.onKeyClickListener = onKeyClickListener;
        padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
    }

    @Override
    public int getCount() {
        return KEYS.length;
    }

    @Override
    public Object getItem(int position) {
        return KEYS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        TextView keyView = (TextView) convertView;
        if (keyView == null) {
            keyView = new TextView(context);
            keyView.setBackgroundResource(selectorResource);
            keyView.setGravity(Gravity.CENTER);
            keyView.setTextColor(Color.WHITE);
            keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            // Square keys from the grid width, like the T9 keys.
            int width = (int) (parent.getMeasuredWidth() - padding) / NUM_COLUMN;
            keyView.setLayoutParams(new AbsListView.LayoutParams(width, width));
        }
        keyView.setText(KEYS[position]);
        keyView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focusedPosition = hasFocus ? position : -1;
            }
        });
        keyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KeyBoardGridView) parent).setSelectPosition(position);
                if (onKeyClickListener != null) {
                    onKeyClickListener.onKeyClick(KEYS[position]);
                }
            }
        });
        return keyView;
    }

    /**
     * Whether focus can move left inside the keyboard: a key has focus and it is not in the first
     * column.
     */
    public boolean canMoveLeft() {
        return focusedPosition != -1 && focusedPosition % NUM_COLUMN != 0;
    }

    /**
     * Whether focus can move right inside the keyboard: a key has focus and it is not in the last
     * column.
     */
    public boolean canMoveRight() {
        return focusedPosition != -1 && (focusedPosition + 1) % NUM_COLUMN != 0;
    }

    interface OnKeyClickListener {
        void onKeyClick(String keyStr);
    }
}
