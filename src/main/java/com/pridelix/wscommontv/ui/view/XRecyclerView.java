/*
 * Extends VerticalGridView to request more data when scrolling stops with the last item on screen.
 * onScrollStateChanged runs the check on every SCROLL_STATE_IDLE using getLastVisiblePosition. The
 * loading flag keeps one request open at a time until the caller runs stopLoading. Only
 * scroll-state changes start a load here, never key presses.
 */
package com.pridelix.wscommontv.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import com.pridelix.component.commonrecylcerview.VerticalGridView;
import com.pridelix.component.log.Logger;
import com.pridelix.wstv.ui.utils.ToastUtils;

/**
 * @描述 支持加载更多的垂直GridView。使用该view必须同时设置layoutManager。
 */
public class XRecyclerView extends VerticalGridView {

    /**
     * 加载更多的入口。
     */
    public interface LoadingListener {

        /**
         * 加载更多。滚动停止且最后一项可见时触发。
         */
        void onLoadMore();
    }

    /**
     * 用于监听加载更多的入口
     */
    private LoadingListener loadingListener;
    /**
     * 是否正在加载更多
     */
    private boolean loading = false;
    /**
     * 是否允许加载更多
     */
    private boolean loadingMoreEnabled = true;
    private int columns = 1;
    /**
     * 当前显示的Item中最大的position
     */
    private int lastPosition;

    private final String logTag = "tag";

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * StaggeredGridLayoutManager布局管理器查找最大position value
     */
    private int findMax(int[] lastPositions) {
        // Needs at least one span; {4, 6, 5} gives 6.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    private int getLastVisiblePosition() {
        int lastVisiblePosition = 0;
        // Known managers use their own lookups. Any other manager falls back to the adapter
        // position of its last attached child, which needs at least one child;
        // onScrollStateChanged checks for that before calling.
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            int[] into = new int[spanCount];
            ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
            lastVisiblePosition = findMax(into);
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisiblePosition = ((LinearLayoutManager) layoutManager)
                    .findLastVisibleItemPosition();
        } else {
            lastVisiblePosition = layoutManager.getPosition(layoutManager.getChildAt(layoutManager
                    .getChildCount() - 1));
        }
        return lastVisiblePosition;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        Logger.debug(logTag, "onScrollStateChanged, state = " + state);
        // loading is set before the listener runs, so later idle events do not start another load
        // until the caller's stopLoading clears it.
        if (state == RecyclerView.SCROLL_STATE_IDLE && !loading && loadingMoreEnabled &&
                loadingListener != null) {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            // With no attached children, the fallback in getLastVisiblePosition would ask for
            // child index -1.
            if (visibleItemCount > 0) {
                lastPosition = getLastVisiblePosition();
                // With 30 items the load starts once position 29 is visible.
                if (lastPosition >= totalItemCount - 1) {
                    loading = true;
                    // The toast is shown before the listener runs.
                    ToastUtils.show(getContext(), "正在加载数据...");
                    loadingListener.onLoadMore();
                }
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        Logger.verbose(logTag, "OnScrolled, dx = " + dx + ", dy = " + dy);
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    /**
     * The caller must call this once the requested page is handled; until then no scroll stop
     * starts another load.
     */
    public void stopLoading() {
        this.loading = false;
    }

    /**
     * Checked at each idle event; turning it off does not clear the loading flag of a load already
     * started.
     */
    public void setLoadingMoreEnabled(boolean loadingMoreEnabled) {
        this.loadingMoreEnabled = loadingMoreEnabled;
    }
}
