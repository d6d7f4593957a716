/*
 * Backs a three-column grid of nine T9 keys, each cell showing a number above its letter group,
 * with the 0|1 key first. Cells are sized as squares from the grid's measured width. Focus changes
 * record the focused cell, so the column queries can tell the caller whether focus sits on an edge
 * column. A click picks up to five fixed grid cells as pop-up targets. It turns their window rects
 * into coordinates relative to the top line view and passes them, with matching key strings, to
 * the OnLocationListener.
 */
package com.pridelix.wscommontv.ui.view.KeyBoardView;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridelix.wscommontv.R;

import java.util.ArrayList;

class KeyBoardT9Adapter extends BaseAdapter {
    /**
     * NUMBERS and LETTERS are parallel arrays indexed by grid position; position 0 has an empty
     * letter group.
     */
    private static final String[] NUMBERS = {"0|1", "2", "3", "4", "5", "6", "7", "8", "9"};
    private static final String[] LETTERS = {"", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ"};
    private final int NUM_COLUMN = 3;
    private Context mContext;
    private Rect mParentRect = new Rect();
    private int mSelectorResource;
    private float mPadding;
    private OnLocationListener mOnLocationListener;
    private View mTopLineView;
    private Rect mTopLineViewRect = new Rect();
    /**
     * -1 until any cell gains focus, -2 after the focused cell loses it, otherwise the focused
     * position 0 to 8.
     */
    private int mFocusedPosition = -1;


    KeyBoardT9Adapter(Context context, int selectorResource, View topLineView, OnLocationListener onLocationListener) {
        this.mContext = context;
        this.mSelectorResource = selectorResource;
        this.mOnLocationListener = onLocationListener;
        this.mTopLineView = topLineView;
        // 8 dp converted to pixels; it is taken off the grid width before the width is split into
        // columns.
        mPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources().getDisplayMetrics());
    }

    @Override
    public int getCount() {
        return LETTERS.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_t9_key_board, parent, false);
            convertView.setBackgroundResource(mSelectorResource);
            // Example: a 600 px grid with 16 px padding (8 dp at density 2) gives (600 - 16) / 3 =
            // 194 px square cells; the division is on ints, so any remainder is dropped.
            int width = (int) (parent.getMeasuredWidth() - mPadding) / NUM_COLUMN;
            convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));
            viewHolder = new ViewHolder();
            viewHolder.mNumberTv = (TextView) convertView.findViewById(R.id.tv_number);
            viewHolder.mLetterTv = (TextView) convertView.findViewById(R.id.tv_letter);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mNumberTv.setText(NUMBERS[position]);
        viewHolder.mLetterTv.setText(LETTERS[position]);
        // The letter view is only made visible for non-empty groups, so position 0 keeps the
        // layout's own visibility.
        if (!"".equals(LETTERS[position])) {
            viewHolder.mLetterTv.setVisibility(View.VISIBLE);
        }
        // Listeners are set on every bind, so a recycled view reports the position it currently
        // shows.
        convertView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mFocusedPosition = position;
                } else {
                    mFocusedPosition = -2;
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnLocationListener != null) {
                    parent.getGlobalVisibleRect(mParentRect);
                    ((KeyBoardGridView) parent).setSelectPosition(position);
                    // Captured before the addLocation calls, which subtract this rect's origin
                    // from every target.
                    mTopLineView.getGlobalVisibleRect(mTopLineViewRect);
                    //调整key位置
                    ArrayList<Rect> locations = new ArrayList<>();
                    ArrayList<String> keyWords = new ArrayList<>();
                    // Targets follow a fixed order that the popup's buttons mirror: child 1 (top
                    // middle), 4 (centre), 3 (middle left), 5 (middle right), 7 (bottom middle).
                    // The number goes on top, the second letter in the centre, then the first,
                    // third and fourth letters. Example: position 1 gives "2" top, "B" centre, "A"
                    // left, "C" right; position 0 fills only top "1" and centre "0".
                    switch (position) {
                        case 0:
                            addLocation(parent.getChildAt(1), locations);
                            addLocation(parent.getChildAt(4), locations);
                            keyWords.add("1");
                            keyWords.add("0");
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 7:
                            addLocation(parent.getChildAt(1), locations);
                            addLocation(parent.getChildAt(4), locations);
                            addLocation(parent.getChildAt(3), locations);
                            addLocation(parent.getChildAt(5), locations);
                            keyWords.add(NUMBERS[position]);
                            keyWords.add("" + LETTERS[position].charAt(1));
                            keyWords.add("" + LETTERS[position].charAt(0));
                            keyWords.add("" + LETTERS[position].charAt(2));
                            break;
                        case 6:
                        case 8:
                            addLocation(parent.getChildAt(1), locations);
                            addLocation(parent.getChildAt(4), locations);
                            addLocation(parent.getChildAt(3), locations);
                            addLocation(parent.getChildAt(5), locations);
                            addLocation(parent.getChildAt(7), locations);
                            keyWords.add(NUMBERS[position]);
                            keyWords.add("" + LETTERS[position].charAt(1));
                            keyWords.add("" + LETTERS[position].charAt(0));
                            keyWords.add("" + LETTERS[position].charAt(2));
                            keyWords.add("" + LETTERS[position].charAt(3));
                            break;
                    }
                    mOnLocationListener.onLocation(locations, keyWords);
                }
            }
        });
        return convertView;
    }

    /**
     * Positions 0, 3 and 6 match; the sentinels -1 and -2 leave negative remainders in Java, so
     * they never match.
     */
    public boolean isFocusOnFirstColumn() {
        return mFocusedPosition % NUM_COLUMN == 0;
    }

    public boolean isFocusOnLastColumn() {
        // Positions 2, 5 and 8 match; -1 is excluded explicitly, and -2 gives (-1) % 3 = -1, so it
        // fails too.
        return mFocusedPosition != -1 && (mFocusedPosition + 1) % NUM_COLUMN == 0;
    }

    /**
     * Uses the top line rect stored by the current click, so it must run after that rect is
     * captured; view must be non-null.
     */
    private void addLocation(View view, ArrayList<Rect> locations) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        //消除整体偏移
        rect.top -= mTopLineViewRect.top;
        rect.bottom -= mTopLineViewRect.top;
        rect.left -= mTopLineViewRect.left;
        rect.right -= mTopLineViewRect.left;
        locations.add(rect);
    }

    interface OnLocationListener {
        void onLocation(ArrayList<Rect> locations, ArrayList<String> keyWords);
    }

    private final class ViewHolder {
        TextView mLetterTv;
        TextView mNumberTv;
    }
}
