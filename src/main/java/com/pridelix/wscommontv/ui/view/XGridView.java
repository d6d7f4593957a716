/*
 * Extends GridView with D-pad handling. dispatchKeyEvent drops key-down events that arrive within
 * 300 ms of the last accepted one, reports edge moves to OnKeyChangeListener, and drives
 * load-more. Edge checks compare the selected position with rows and columns derived from
 * getNumColumns and getCount. With load-more enabled, a DOWN press on the row
 * deltaRowsForLoadingMore rows above the last calls onLoadMore and records the count; further DOWN
 * presses are blocked until the count grows, and onBottomEdge is reported only when load-more is
 * disabled. Apart from throttled or blocked presses, events still reach GridView.
 */
package com.pridelix.wscommontv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.GridView;

import com.pridelix.component.log.Logger;
import com.pridelix.wstv.ui.utils.ToastUtils;

/**
 * 增强GridView
 */
public class XGridView extends GridView {
    /**
     * Only dispatchKeyEvent changes this. While LOADING_MORE, every DOWN press is consumed with a
     * toast until the item count grows.
     */
    private LoadStatus loadStatus = LoadStatus.NONE;
    /**
     * Item count when load-more started; a larger count later means the load finished.
     */
    private int loadStartCount = 0;
    private LoadingListener loadingListener;
    private OnKeyChangeListener keyChangeListener;

    /**
     * Wall-clock time of the last accepted key-down; 0 means none yet, so the first press is never
     * throttled.
     */
    private long lastKeyTime = 0;

    /**
     * 当需要加载更多时
     */
    public static interface LoadingListener {
        void onLoadMore();
    }

    /**
     * 按键到达边缘时的事件
     */
    public static interface OnKeyChangeListener {
        void onTopEdge();
        void onBottomEdge();
        void onLeftEdge();
        void onRightEdge();
    }

    // 开关：是否支持LoadMore上啦加载更多
    private boolean loadingMoreEnabled = true;
    // 提前几行加载更多 默认1
    private int deltaRowsForLoadingMore = 1;

    public XGridView(Context context) {
        this(context, null);
    }

    public XGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 得到index个元素所占的行数（向上取整）
     */
    private int toRow(int index) {
        // Example with 4 columns: index 9 gives 2 + 1 = 3 rows, index 8 gives 2, and index 0 gives
        // 0.
        return (index / getNumColumns()) + ((index % getNumColumns() == 0) ? 0 : 1);
    }

    private void init() {
        setChildrenDrawingOrderEnabled(true);

        // The scroll listener only logs; its row is position divided by columns, zero-based,
        // unlike the count toRow returns.
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int currentPos = getSelectedItemPosition();

                Logger.debug("XGridView", "onScroll. firstVisibleItem = " + firstVisibleItem
                        + ", visibleItemCount = " + visibleItemCount + ", totalItemCount = " + totalItemCount
                        + ", currentPos = " + currentPos + ", row = " + (currentPos / getNumColumns())
                        + ", items = " + getChildCount());
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }
        });
    }

    //是否本身在最后一行
    private boolean isOnLastRow() {
        // With 4 columns and 10 items toRow(10) is 3, so positions 8 and 9 count as the last row,
        // and 7 does not.
        return toRow(getSelectedItemPosition() + 1) == toRow(getCount());
    }

    //和最后一行相差xx行数（deltaRowsForLoadingMore）
    private boolean isNearLastRow() {
        // An exact match, not at-or-below: with 4 columns, 10 items and a delta of 1, only
        // positions 4 to 7 match. The check sees the selection before GridView moves it.
        return toRow(getSelectedItemPosition() + 1) == toRow(getCount()) - deltaRowsForLoadingMore;
    }

    //是否本身在第一行
    private boolean isOnFirstRow() {
        return getSelectedItemPosition() < getNumColumns();
    }

    //是否本身在最后一列
    private boolean isOnLastColumn() {
        // With 4 columns, positions 3 and 7 end their rows, since 4 % 4 and 8 % 4 are 0.
        return (getSelectedItemPosition() + 1) % getNumColumns() == 0;
    }

    //是否本身在第一列
    private boolean isOnFirstColumn() {
        // The position is a multiple of the column count on the first column.
        return getSelectedItemPosition() % getNumColumns() == 0;
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Dropped presses do not update lastKeyTime, so the interval counts from the last accepted
        // press: with one accepted at 1000 ms, 1200 is dropped and 1350 passes. Key-up events are
        // never throttled.
        long t = System.currentTimeMillis();
        /*按键间隔小于300ms时直接拦截，避免连点*/
        if (event.getAction() == KeyEvent.ACTION_DOWN && lastKeyTime != 0 && (t - lastKeyTime) < 300) {
            Logger.info("XGridView", "!!!!! 太频繁按键");
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            lastKeyTime = t;
                Logger.debug("XGridView", "dispatchKeyEvent keycode - " + event.getKeyCode()
                        + ", position = " + getSelectedItemPosition()
                        + ", row = " + (getSelectedItemPosition() / getNumColumns())
                        + ", count = " + getCount());

            switch (event.getKeyCode()) {
            // On UP the view scrolls toward the current selection before GridView moves it, and
            // the top edge is checked against that same selection.
            case KeyEvent.KEYCODE_DPAD_UP:
                // 按上移动的时候，如果是第一行，则通知监听
                smoothScrollToPosition(getSelectedItemPosition());
                if (isOnFirstRow()) {
                    if (keyChangeListener != null) {
                        keyChangeListener.onTopEdge();
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // 将当前选中项滚动至顶部
                smoothScrollToPositionFromTop(getSelectedItemPosition(), 0);

                if (loadingMoreEnabled) {
                    // Growth past the recorded count ends the wait, for example 40 items when
                    // loading began and 60 now.
                    if (loadStatus == LoadStatus.LOADING_MORE && getCount() > loadStartCount) {
                        loadStatus = LoadStatus.NONE;
                    }
                    // 正在加载更多时不允许继续移动
                    if (loadStatus == LoadStatus.LOADING_MORE) {
                        ToastUtils.show(getContext(), "正在加载数据...");
                        // Consumed without reaching GridView, so the selection stays; the result
                        // is whatever requestFocus returns.
                        return requestFocus();
                    }

                    // 判断是否接近gridview adapter最后，然后加载更多
                    if (isNearLastRow()) {
                        // Marked before the listener runs, and this press still reaches GridView,
                        // so the selection moves.
                        loadStatus = LoadStatus.LOADING_MORE;
                        loadStartCount = getCount();
                        Logger.info("XGridView", "!!!! LoadMore...");
                        if (loadingListener != null) {
                            loadingListener.onLoadMore();
                        }
                    }
                } else {
                    // 到达列表底部时通知监听
                    if (isOnLastRow()) {
                        if (keyChangeListener != null) {
                            keyChangeListener.onBottomEdge();
                        }
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left and right edges are reported whether or not load-more is enabled.
                if (isOnFirstColumn()) {
                    if (keyChangeListener != null) {
                        keyChangeListener.onLeftEdge();
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (isOnLastColumn()) {
                    if (keyChangeListener != null) {
                        keyChangeListener.onRightEdge();
                    }
                }
                break;
            default:
                break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setDeltaRowsForLoadingMore(int deltaRowsForLoadingMore) {
        // Used in an exact comparison by isNearLastRow, so it names one row, not a range.
        this.deltaRowsForLoadingMore = deltaRowsForLoadingMore;
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void setLoadingMoreEnabled(boolean loadingMoreEnabled) {
        this.loadingMoreEnabled = loadingMoreEnabled;
    }

    public void setOnKeyChangeListener(OnKeyChangeListener listener) {
        this.keyChangeListener = listener;
    }

    enum LoadStatus { NONE, LOADING_MORE, COMPLETE }
}
