/*
 * Extends VerticalGridView to request more data when the remote's down key nears the bottom of the
 * list. The right key also counts when the parent wraps focus to a new line. dispatchKeyEvent lets
 * the parent handle the key first, then, while the list is idle, checks getBottomEdgeStates. It
 * starts the listener once per load and consumes presses at the very end while a load runs. The
 * caller ends a load with stopLoading, which allows the next one, or with completeLoading, which
 * blocks loads until resetLoadStatus.
 */
package com.pridelix.wscommontv.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.pridelix.component.commonrecylcerview.CustomGridLayoutManager;
import com.pridelix.component.commonrecylcerview.SearchRecommendGridLayoutManager;
import com.pridelix.component.commonrecylcerview.VerticalGridView;
import com.pridelix.component.util.NetworkUtil;
import com.pridelix.wstv.ui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 支持加载更多的垂直RecyclerView。使用该view必须同时设置layoutManager。
 */
public class XVerticalRecyclerView extends VerticalGridView {

    /**
     * 加载更多的入口。
     */
    public interface LoadingListener {

        /**
         * 加载更多。遥控器方向键下（或换行的方向键右）接近底部时触发。
         */
        void onLoadMore();
    }

    /**
     * 加载更多状态
     */
    enum LoadStatus {
        /**
         * NONE and STOP let canLoadMore pass; LOADING and COMPLETE block it.
         */
        NONE,
        LOADING,
        STOP,
        COMPLETE
    }

    /**
     * 加载更多标志
     */
    private LoadStatus loadStatus = LoadStatus.NONE;

    /**
     * 用于监听加载更多的入口
     */
    private LoadingListener loadingListener;
    /**
     * 是否允许加载更多
     */
    private boolean loadingMoreEnabled = true;
    /**
     * 触发加载更多的行数delta，默认2。
     */
    private int deltaRowsForLoadingMore = 2;
    /**
     * 判定进行加载更多操作的百分比阈值
     */
    private float loadMorePercentageThreshold = 0.6f;
    /**
     * 当前显示的Item中最大的position
     */
    private int lastPosition;
    /**
     * Updated by onScrollStateChanged; key presses are checked for loading only while it is
     * SCROLL_STATE_IDLE.
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    private final String logTag = "XVerticalRecyclerView";

    public XVerticalRecyclerView(Context context) {
        super(context);
    }

    public XVerticalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor calls setSkipKeyDownWhenTooFrequent(true, 500); views made with
        // the context-only constructor skip that call.
        setSkipKeyDownWhenTooFrequent(true, 500);
    }

    /**
     * StaggeredGridLayoutManager布局管理器查找最大position value
     */
    private int findMax(int[] lastPositions) {
        // Needs at least one span; {3, 8, 5} gives 8.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }


    /**
     * 底部边界状态（爬到边界的下边，表示已触发加载更多；爬到最终边界）
     */
    private List<Boolean> getBottomEdgeStates() {
        // Index 0 is true once the position has reached the load threshold, and index 1 is true
        // once the list is at its end.
        boolean edgeJumping = false, edgeAchieved = false;
        List<Boolean> itemInfos = new ArrayList<>();
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        int itemCount = layoutManager.getItemCount();
        if (layoutManager instanceof CustomGridLayoutManager) {
            // 当前focus的位置
            int focusPos = getChildAdapterPosition(getFocusedChild());
            edgeJumping = focusPos >= (int) (itemCount * loadMorePercentageThreshold - 1);
            // Anything within getNumColunms() positions of the last index counts as the end. With
            // 20 items and 4 columns, focus 15 leaves 4 and qualifies, while focus 14 leaves 5 and
            // does not; the bound on the line above is (int) (20 * 0.6 - 1) = 11.
            edgeAchieved = itemCount - 1 - focusPos <= getNumColunms();
        } else { // Linear/Grid/StaggeredGridLayoutManager
            // Other managers use the last visible position, which also updates lastPosition, and
            // need it to equal the final index exactly.
            lastPosition = getLastVisiblePosition();
            edgeJumping = lastPosition >= (int) (itemCount * loadMorePercentageThreshold - 1);
            edgeAchieved = lastPosition == itemCount - 1;
        }
        itemInfos.add(edgeJumping);
        itemInfos.add(edgeAchieved);
        return itemInfos;
    }

    private int getLastVisiblePosition() {
        // Any manager other than Grid or Staggered is cast to LinearLayoutManager, so it must be
        // one or a subclass.
        int lastVisiblePosition = 0;
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            int[] into = new int[spanCount];
            ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
            lastVisiblePosition = findMax(into);
        } else {
            lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return lastVisiblePosition;
    }

    private boolean canLoadMore() {
        // True in NONE and STOP, so a load ended with stopLoading can be followed by another.
        // COMPLETE stays closed until resetLoadStatus.
        return loadStatus != LoadStatus.LOADING && loadStatus != LoadStatus.COMPLETE;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        // The parent handles the key first; only an unconsumed key-down is checked here.
        boolean result = super.dispatchKeyEvent(ev);
        if (!result && ev.getAction() == KeyEvent.ACTION_DOWN) {
            if (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || (ev.getKeyCode() ==
                    KeyEvent.KEYCODE_DPAD_RIGHT && getFocusNewLineWhenEndRight())) {
                // 加载更多
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE && loadingMoreEnabled &&
                        loadingListener != null) {
                    List<Boolean> itemInfos = getBottomEdgeStates();
                    boolean edgeJumping = itemInfos.get(0), edgeAchieved = itemInfos.get(1);
                    // loadStatus becomes LOADING before the call, so further presses do not repeat
                    // it until stopLoading, completeLoading or resetLoadStatus changes it.
                    if (edgeJumping && canLoadMore()) {
                        loadStatus = LoadStatus.LOADING;
                        loadingListener.onLoadMore();
                    }
                    // Kept apart from the trigger above, so the press that starts a load can also
                    // be consumed here. This needs a running load plus, for down, focus on the
                    // bottom row, or, for right, wrapping enabled and focus at the right end.
                    if (edgeAchieved && isLoading() && ((ev.getKeyCode() == KeyEvent
                            .KEYCODE_DPAD_DOWN && isFocusAtBottomEnd()) || (ev.getKeyCode() ==
                            KeyEvent.KEYCODE_DPAD_RIGHT && getFocusNewLineWhenEndRight() && isFocusAtRightEnd()))) {
                        ToastUtils.show(getContext(), "正在加载数据...");
                        if (!NetworkUtil.isNetworkAvailable(getContext())) {
                            // The network was already found unavailable, so the warning follows
                            // 150 ms later without a second check.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(getContext(), "网络不给力，请检查网络");
                                }
                            }, 150);
                        }
                        // Consumed, so a press at the end goes no further while data loads.
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    public boolean isLoading() {
        return loadStatus == LoadStatus.LOADING;
    }

    public boolean isComplete() {
        return loadStatus == LoadStatus.COMPLETE;
    }

    @Override
    public int getNumColunms() {
        // CustomGridLayoutManager defers to the parent's count. For
        // SearchRecommendGridLayoutManager the count comes from the focused child's layout
        // position, not from one fixed span count. Other GridLayoutManagers give their span count,
        // and anything else is one column. getBottomEdgeStates uses this as the width of the last
        // row.
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof CustomGridLayoutManager) {
            return super.getNumColunms();
        } else if (layoutManager instanceof SearchRecommendGridLayoutManager) {
            int positionView = getChildLayoutPosition(getFocusedChild());
            int columnCount = ((SearchRecommendGridLayoutManager) layoutManager)
                    .getSpanCountForPosition(positionView);
            return columnCount;
        } else if (layoutManager instanceof GridLayoutManager) {
            int columnCount = ((GridLayoutManager) layoutManager).getSpanCount();
            return columnCount;
        }
        return 1;
    }

    public void resetLoadStatus() {
        this.loadStatus = LoadStatus.NONE;
    }

    /**
     * Ends the current load and lets the next edge press start another.
     */
    public void stopLoading() {
        this.loadStatus = LoadStatus.STOP;
    }

    /**
     * Blocks further loads until resetLoadStatus.
     */
    public void completeLoading() {
        this.loadStatus = LoadStatus.COMPLETE;
    }

    public boolean isLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Read by dispatchKeyEvent, which skips loading checks while the list scrolls.
        scrollState = state;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
    }

    public void setDeltaRowsForLoadingMore(int deltaRowsForLoadingMore) {
        this.deltaRowsForLoadingMore = deltaRowsForLoadingMore;
    }

    /**
     * Used by getBottomEdgeStates. With 0 every position reaches the threshold; with 1 only the
     * last does.
     */
    public void setLoadMorePercentageThreshold(float loadMorePercentageThreshold) {
        this.loadMorePercentageThreshold = loadMorePercentageThreshold;
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void setLoadingMoreEnabled(boolean loadingMoreEnabled) {
        this.loadingMoreEnabled = loadingMoreEnabled;
    }
}
