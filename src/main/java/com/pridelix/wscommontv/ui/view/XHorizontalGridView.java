/*
 * Extends HorizontalGridView so that remote-control left and right presses near the ends of the
 * list call the LoadingListener. dispatchKeyEvent lets the parent handle the key first. Only a
 * key-down the parent left unconsumed is checked against getRightEdgeStates or getLeftEdgeStates.
 * Those compare the focused item (CustomGridLayoutManager) or the first or last visible position
 * (other managers) with a share of the item count. The rightLoading and leftLoading flags block
 * repeat callbacks until the caller clears them with resetRightLoading or resetLeftLoading.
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
import com.pridelix.component.commonrecylcerview.HorizontalGridView;
import com.pridelix.component.util.NetworkUtil;
import com.pridelix.wstv.ui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 支持加载更多/刷新的横向GridView
 */
public class XHorizontalGridView extends HorizontalGridView {

    /**
     * 潜在事件：加载/刷新
     */
    public enum PotentialAction {
        CAN_DO_NOTHING, CAN_LOAD_MORE, CAN_REFRESH
    }

    /**
     * 加载更多/刷新的入口。
     */
    public interface LoadingListener {

        /**
         * 遥控器方向键右到达右侧阈值时触发。
         */
        void onRefresh();

        /**
         * 遥控器方向键左到达左侧阈值时触发。
         */
        void onLoadMore();
    }

    /**
     * 用于监听加载更多/刷新的入口
     */
    private LoadingListener loadingListener;
    /**
     * 是否正在加载更多
     */
    private boolean rightLoading;
    /**
     * 是否正在刷新
     */
    private boolean leftLoading;
    /**
     * 是否允许加载更多
     */
    private boolean loadingMoreEnabled = true;
    /**
     * 是否允许刷新
     */
    private boolean refreshingEnabled = true;
    /**
     * 判定进行刷新操作的百分比阈值
     */
    private float refreshPercentageThreshold = 0.4f;
    /**
     * 判定进行加载更多操作的百分比阈值
     */
    private float loadMorePercentageThreshold = 0.6f;
    /**
     * 当前显示的Item中最大的position
     */
    private int lastPosition;
    /**
     * 当前显示的Item中最小的position
     */
    private int firstPosition;
    /**
     * Last state passed to onScrollStateChanged; 0 is RecyclerView.SCROLL_STATE_IDLE.
     * dispatchKeyEvent handles a left press only while the list is idle, but it ignores this value
     * for a right press.
     */
    private int scrollState = 0;

    public XHorizontalGridView(Context context) {
        super(context);
    }

    public XHorizontalGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * StaggeredGridLayoutManager布局管理器查找最大position value
     */
    private int findMax(int[] lastPositions) {
        // Needs a non-empty array; spans {7, 9, 8} give 9, the furthest item shown in any span.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * 右边界状态（爬到边界的右边，表示已触发加载更多；爬到最终边界）
     */
    private List<Boolean> getRightEdgeStates() {
        // Returns two flags, read by dispatchKeyEvent in this order: index 0 is true once the
        // position has reached the load threshold, and index 1 is true only at the last item.
        boolean edgeJumping = false, edgeAchieved = false;
        List<Boolean> itemInfos = new ArrayList<>();
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        int itemCount = layoutManager.getItemCount();
        if (layoutManager instanceof CustomGridLayoutManager) {
            // 当前focus的位置
            int focusPos = getChildAdapterPosition(getFocusedChild());
            // The bound is the truncated value of itemCount * loadMorePercentageThreshold - 1.
            // With 20 items and 0.6 that is 11, so positions 11 to 19 count as near the right
            // edge.
            edgeJumping = focusPos >= (int) (itemCount * loadMorePercentageThreshold - 1);
            // Same as focusPos >= itemCount - 1.
            edgeAchieved = itemCount - 1 - focusPos <= 0;
        } else { // Linear/Grid/StaggeredGridLayoutManager
            lastPosition = getLastVisiblePosition();
            edgeJumping = lastPosition >= (int) (itemCount * loadMorePercentageThreshold - 1);
            edgeAchieved = lastPosition == itemCount - 1;
        }
        itemInfos.add(edgeJumping);
        itemInfos.add(edgeAchieved);
        return itemInfos;
    }

    /**
     * 左边界状态（爬到边界的左边，表示已触发刷新；爬到最终边界）
     */
    private List<Boolean> getLeftEdgeStates() {
        // Mirror of getRightEdgeStates for the left side: index 0 holds while the position is at
        // or below the refresh bound, and index 1 holds only at position 0.
        boolean edgeJumping = false, edgeAchieved = false;
        List<Boolean> itemInfos = new ArrayList<>();
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        int itemCount = layoutManager.getItemCount();
        if (layoutManager instanceof CustomGridLayoutManager) {
            // 当前focus的位置
            int focusPos = getChildAdapterPosition(getFocusedChild());
            // With 20 items and 0.4 the bound is (int) (8 - 1) = 7, so positions 0 to 7 count as
            // near the left edge.
            edgeJumping = focusPos <= (int) (itemCount * refreshPercentageThreshold - 1);
            edgeAchieved = focusPos == 0;
        } else { // Linear/Grid/StaggeredGridLayoutManager
            firstPosition = getFirstVisiblePosition();
            edgeJumping = firstPosition <= (int) (itemCount * refreshPercentageThreshold - 1);
            edgeAchieved = firstPosition == 0;
        }
        itemInfos.add(edgeJumping);
        itemInfos.add(edgeAchieved);
        return itemInfos;
    }

    /**
     * 获取下一步可能进行的操作
     */
    public PotentialAction getPotentialAction(int focusPos) {
        // Tests a position the caller passes in. The load-more test runs first and uses the same
        // rightLoading flag as the right-key path. With 5 items the bounds are 2 and 1: position 3
        // gives CAN_LOAD_MORE, position 0 gives CAN_REFRESH, and position 3 with rightLoading set
        // falls to the refresh test and gives CAN_DO_NOTHING.
        PotentialAction action = PotentialAction.CAN_DO_NOTHING;
        int itemCount = getLayoutManager().getItemCount();
        if (focusPos >= (int) (itemCount * loadMorePercentageThreshold - 1)
                && !isRightLoading() && isLoadingMoreEnabled()) {
            action = PotentialAction.CAN_LOAD_MORE;
        } else if (focusPos <= (int) (itemCount * refreshPercentageThreshold - 1)
                && !isLeftLoading() && isRefreshingEnabled()) {
            action = PotentialAction.CAN_REFRESH;
        }
        return action;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        // The edge logic runs only for a key-down the parent left unconsumed, so normal focus
        // moves inside the list are untouched.
        boolean result = super.dispatchKeyEvent(ev);
        if (!result && ev.getAction() == KeyEvent.ACTION_DOWN) {
            if (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // 加载更多
                if (loadingMoreEnabled && loadingListener != null) {
                    List<Boolean> itemInfos = getRightEdgeStates();
                    boolean edgeJumping = itemInfos.get(0), edgeAchieved = itemInfos.get(1);

                    // A right press calls onRefresh. rightLoading is set before the call, so later
                    // presses do not repeat it until resetRightLoading.
                    if (edgeJumping && !rightLoading) {
                        rightLoading = true;
                        loadingListener.onRefresh();
                    }
                    // Kept apart from the trigger above, so one press can both start the call and
                    // be consumed here when it is on the last item.
                    if (edgeAchieved && rightLoading && ev.getKeyCode() ==
                            KeyEvent.KEYCODE_DPAD_RIGHT) {
                        // Only when the parent reports focus at the right end is the press
                        // consumed and the loading toast shown.
                        if (isFocusAtRightEnd()) {
                            ToastUtils.show(getContext(), "正在加载数据...");
                            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                                // Checks again after 200 ms, so the network warning appears only
                                // if the connection is still down.
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!NetworkUtil.isNetworkAvailable(getContext())) {
                                            ToastUtils.show(getContext(), "网络不给力，请检查网络");
                                        }
                                    }
                                }, 200);
                            }
                            result = true;
                        }
                    }
                }
            } else if (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && scrollState ==
                    RecyclerView.SCROLL_STATE_IDLE) {
                // 刷新
                if (refreshingEnabled && loadingListener != null) {
                    // A left press, handled only while idle, calls onLoadMore and sets
                    // leftLoading. This blocks repeats until resetLeftLoading.
                    List<Boolean> itemInfos = getLeftEdgeStates();
                    boolean edgeJumping = itemInfos.get(0), edgeAchieved = itemInfos.get(1);

                    if (edgeJumping && !leftLoading) {
                        leftLoading = true;
                        loadingListener.onLoadMore();
                    }
                    if (edgeAchieved && leftLoading && ev.getKeyCode() ==
                            KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (isFocusAtLeftEnd()) {
                            ToastUtils.show(getContext(), "正在加载数据...");
                            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!NetworkUtil.isNetworkAvailable(getContext())) {
                                            ToastUtils.show(getContext(), "网络不给力，请检查网络");
                                        }
                                    }
                                }, 200);
                            }
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Largest adapter position on screen. Any manager that is neither a GridLayoutManager nor a
     * StaggeredGridLayoutManager is cast to LinearLayoutManager, so it must be one or a subclass,
     * or the cast fails.
     */
    public int getLastVisiblePosition() {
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
            lastVisiblePosition = ((LinearLayoutManager) layoutManager)
                    .findLastVisibleItemPosition();
        }
        return lastVisiblePosition;
    }

    public int getFirstVisiblePosition() {
        int firstVisiblePosition = 0;
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            firstVisiblePosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            int[] into = new int[spanCount];
            ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(into);
            firstVisiblePosition = into[0];
            for (int value : into) {
                firstVisiblePosition = Math.min(firstVisiblePosition, value);
            }
        } else {
            firstVisiblePosition = ((LinearLayoutManager) layoutManager)
                    .findFirstVisibleItemPosition();
        }
        return firstVisiblePosition;
    }

    @Override
    public int getNumColunms() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        // CustomGridLayoutManager is tested first and defers to the parent's count. A
        // GridLayoutManager reports its span count, and every other manager counts as one column.
        if (layoutManager instanceof CustomGridLayoutManager) {
            return super.getNumColunms();
        } else if (layoutManager instanceof GridLayoutManager) {
            int columns = ((GridLayoutManager) layoutManager).getSpanCount();
            return columns;
        }
        return 1;
    }

    public boolean isRightLoading() {
        return rightLoading;
    }

    public boolean isLeftLoading() {
        return leftLoading;
    }

    /**
     * The caller must call this once a right-edge load has finished; until then right presses
     * never call the listener again.
     */
    public void resetRightLoading() {
        rightLoading = false;
    }

    /**
     * Same for the left side; until this runs, left presses never call the listener again.
     */
    public void resetLeftLoading() {
        leftLoading = false;
    }

    public boolean isLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }

    public boolean isRefreshingEnabled() {
        return refreshingEnabled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        scrollState = state;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
    }

    /**
     * Not range-checked. With 0 the bound is (int) (-1) = -1, so every position qualifies; with 1
     * only the last item does.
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

    /**
     * With 0 the bound is -1 and no position qualifies; with 1 every position does.
     */
    public void setRefreshPercentageThreshold(float refreshPercentageThreshold) {
        this.refreshPercentageThreshold = refreshPercentageThreshold;
    }

    public void setRefreshingEnabled(boolean refreshingEnabled) {
        this.refreshingEnabled = refreshingEnabled;
    }
}
