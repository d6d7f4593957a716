/*
 * Builds a TV episode picker from two one-row horizontal grids: an upper grid of episodes and an
 * optional lower grid of page titles, where page p covers numPerPage consecutive episodes.
 * setAdapter must run before the data and selection methods do real work; it creates both
 * SelectorAdapters from one SelectorCallback and links them, so selecting an episode moves the
 * title grid to its page and selecting a title jumps the episode grid to that page's start.
 * Episode selections, title selections and D-pad presses at either end ask a PagingListener for
 * more or refreshed data. The isLoadingMore and isRefreshing flags block repeat requests until
 * resetLoadingFlags or resetPaging clears them, and updateDramas merges the new data while keeping
 * focus on the same episode.
 */
package com.pridelix.wscommontv.ui.view.AssociateSelectorView;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridelix.component.log.Logger;
import com.pridelix.component.util.NetworkUtil;
import com.pridelix.wstv.ui.utils.ToastUtils;
import com.pridelix.component.commonrecylcerview.BaseGridView;
import com.pridelix.component.commonrecylcerview.HorizontalGridView;
import com.pridelix.wscommontv.R;
import com.pridelix.wscommontv.ui.adapter.SelectorListeners;
import com.pridelix.wscommontv.ui.adapter.SelectorItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 分集选择控件，同时支持双行或单行模式
 */
public class SeriesSelectorView extends LinearLayout {
    /**
     * checkLoadMore reads the checkEdge result as a code. -1 starts onRefresh when needRefresh is
     * set, 1 starts onLoadMore when needLoadMore is set, and 0 or any other value does nothing.
     */
    public interface PagingListener {
        void onLoadMore();
        void onRefresh();
        int checkEdge(int position, int selectorItemCount);
    }

    /**
     * Both adapters share one instance of this callback. The view reads getNumPerPage and
     * getPopupWindow only once, inside setAdapter, so later changes to either are not seen until
     * setAdapter is called again.
     */
    public interface SelectorCallback<T> {
        int getNumPerPage();
        List<T> getItems();
        int getItemWidth(boolean b);
        PopupWindow getPopupWindow();
        void onBindDramaView(SelectorItemHolder itemHolder, T el, int position);
        void onBindTitleView(SelectorItemHolder itemHolder, int position);
        void onRecycleDramaView(SelectorItemHolder itemHolder, T el, int position);
        void onRecycleTitleView(SelectorItemHolder itemHolder, int position);
        void onTitleSelected(View view, boolean isSelected);
        void onAttachTitleView(SelectorItemHolder itemHolder, int position);
        void onDetachTitleView(SelectorItemHolder itemHolder, int position);
        void onItemClick(View view, T el, int position);
        void showPopup(View view, PopupWindow popupWindow, int position, T el);
    }

    private HorizontalGridView dramasGrid = null;
    private HorizontalGridView titleGrid = null;
    private SelectorAdapter dramasAdapter = null;
    private SelectorAdapter titleAdapter = null;
    private ImageView leftArrow = null;
    private ImageView rightArrow = null;
    private TextView titleView = null;   //显示标题
    private TextView infoView = null;  //该文本显示时,各网格不显示

    /**
     * setAdapter maps this value to a focus scroll strategy: type 0 uses strategy 0, and types 1
     * and 2 use strategy 2.
     */
    private int showType = 0;  // 0、1不显示分页标题栏，2显示分页标题栏
    /**
     * Defaults to 10 until setAdapter replaces it with the callback's value. Every page
     * calculation divides by it or takes a remainder with it, so the value must be positive.
     */
    private int numPerPage = 10;
    private android.widget.PopupWindow popupWindow = null; //显示当前落焦的弹出矩形
    private SelectorCallback selectorCallback = null; // 剧集选择器回调
    private PagingListener loadMoreListener = null;

    /**
     * A flag is set to true when a request is sent to the listener, and only resetLoadingFlags or
     * resetPaging set it back to false. While either flag is true, checkLoadMore sends no
     * requests, and key presses send none of that same kind.
     */
    private volatile boolean isLoadingMore = false;
    private volatile boolean isRefreshing = false;
    /**
     * These flags allow requests in each direction. Both start false, so no paging happens until
     * the setters or resetPaging enable it.
     */
    private boolean needLoadMore = false;
    private boolean needRefresh = false;

    /**
     * Set only by setLeftRightImageID. While it is false, updateArrows leaves both arrows alone.
     */
    private boolean hasArrowImages = false;
    /**
     * Only the first requestDramasFocus call tries to focus the adapter's selected item. Later
     * calls just focus the grid.
     */
    private boolean initialFocus = true;
    /**
     * When setSelectPosition finds no selection, it flips this flag to true. The next call
     * therefore also snaps to a page start, and that call flips the flag back to false.
     */
    private boolean selectToggle = false;
    /**
     * While this is true in showType 2, the next episode selection skips the popup and clears the
     * flag.
     */
    private boolean suppressFirstSelect;
    /**
     * Holds a reference to the pending delayed network check, so the next qualifying key press can
     * cancel it before posting a new one.
     */
    private Runnable networkHintTask;
    /**
     * Kept so that a later setAdapter call can remove this listener before adding a new one, which
     * stops arrow updates from running twice.
     */
    private RecyclerView.OnScrollListener arrowScrollListener;

    public SeriesSelectorView(Context context) {
        super(context);
        initViews(context, null, 0);
    }

    public SeriesSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0);
    }

    public SeriesSelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs, defStyle);
    }

    /**
     * Inflates the layout into this view and sets both grids to a single row that keeps focus
     * inside. Key repeats on both grids are throttled to one per 300 ms. Each styled attribute is
     * applied only when it is present, so the layout's own values stay in place otherwise.
     */
    private void initViews(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater.from(context).inflate(R.layout.viewgroup_series_selector_view, this, true);
        setOrientation(LinearLayout.VERTICAL);

        dramasGrid = (HorizontalGridView) findViewById(R.id.gv_series_selector_dramas);
        titleGrid = (HorizontalGridView) findViewById(R.id.gv_series_selector_dramas_title);
        titleView = (TextView) findViewById(R.id.tv_series_selector_title);
        infoView = (TextView) findViewById(R.id.tv_series_selector_info);
        leftArrow = (ImageView) findViewById(R.id.iv_series_selector_left);
        rightArrow = (ImageView) findViewById(R.id.iv_series_selector_right);

        dramasGrid.setNumRows(1);
        titleGrid.setNumRows(1);
        dramasGrid.setKeepFocusInternal(true);
        titleGrid.setKeepFocusInternal(true);
        dramasGrid.setSkipKeyDownWhenTooFrequent(true, 300L);
        titleGrid.setSkipKeyDownWhenTooFrequent(true, 300L);
        // Only the top edge of the title grid is acted on: pressing up moves focus to the episode
        // grid and returns whether that worked. The other edges return false.
        titleGrid.setOnBoardListener(new BaseGridView.OnBoardListener() {

            @Override
            public boolean onTop() {
                return dramasGrid.requestFocus();
            }

            @Override
            public boolean onLeft() {
                return false;
            }

            @Override
            public boolean onRight() {
                return false;
            }

            @Override
            public boolean onBottom() {
                return false;
            }
        });

        // The TypedArray is released by ta.recycle() after all attributes are read, so any new
        // attribute must be read before that call.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SeriesSelectorView, defStyle, 0);
        if (ta.hasValue(R.styleable.SeriesSelectorView_titleText)) {
            setTitle(ta.getString(R.styleable.SeriesSelectorView_titleText));
        }
        if (ta.hasValue(R.styleable.SeriesSelectorView_titleColor)) {
            titleView.setTextColor(ta.getColor(R.styleable.SeriesSelectorView_titleColor, 0xFFFFFFFF));
        }
        if (ta.hasValue(R.styleable.SeriesSelectorView_titleFontSize)) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension(R.styleable.SeriesSelectorView_titleFontSize, 30f));
        }
        if (ta.hasValue(R.styleable.SeriesSelectorView_titleMarginBottom)) {
            // The new LinearLayout params copy only the width and height of the current ones. The
            // result has just the bottom margin, and any other margins are zero.
            LayoutParams tvLayoutParams = new LayoutParams(titleView.getLayoutParams());
            tvLayoutParams.setMargins(0, 0, 0, ta.getDimensionPixelSize(R.styleable.SeriesSelectorView_titleMarginBottom, 81));
            titleView.setLayoutParams(tvLayoutParams);
        }

        if (ta.hasValue(R.styleable.SeriesSelectorView_upItemHorizontalMargin)) {
            int horizontalMargin = ta.getDimensionPixelSize(R.styleable.SeriesSelectorView_upItemHorizontalMargin, 9);
            dramasGrid.setHorizontalMargin(horizontalMargin);
        }

        if (ta.hasValue(R.styleable.SeriesSelectorView_downItemHorizontalMargin)) {
            int horizontalMargin = ta.getDimensionPixelSize(R.styleable.SeriesSelectorView_downItemHorizontalMargin, 9);
            titleGrid.setHorizontalMargin(horizontalMargin);
        }

        if (ta.hasValue(R.styleable.SeriesSelectorView_upViewHeight)) {
            int rLayoutHeight = ta.getDimensionPixelSize(R.styleable.SeriesSelectorView_upViewHeight, 90);
            ViewGroup.LayoutParams layParams = dramasGrid.getLayoutParams();
            layParams.height = rLayoutHeight;
            dramasGrid.setLayoutParams(layParams);
        }

        if (ta.hasValue(R.styleable.SeriesSelectorView_downViewHeight)) {
            int titleLayoutHeight = ta.getDimensionPixelSize(R.styleable.SeriesSelectorView_downViewHeight, 45);
            ViewGroup.LayoutParams layParams2 = titleGrid.getLayoutParams();
            layParams2.height = titleLayoutHeight;
            titleGrid.setLayoutParams(layParams2);
        }

        if (ta.hasValue(R.styleable.SeriesSelectorView_upDownMargin)) {
            // The cast requires the title grid's parent to use RelativeLayout params. Only the top
            // margin is set, and the other three become zero.
            RelativeLayout.LayoutParams rLayParams = (RelativeLayout.LayoutParams) titleGrid.getLayoutParams();
            rLayParams.setMargins(0, ta.getDimensionPixelSize(R.styleable.SeriesSelectorView_upDownMargin, 30), 0, 0);
            titleGrid.setLayoutParams(rLayParams);
        }
        ta.recycle();
    }

    /**
     * Page p covers the half-open range [p*numPerPage, (p+1)*numPerPage). For example, with 10 per
     * page, title 2 covers 20 to 29: position 29 gives true and position 30 gives false.
     */
    private boolean isInPage(int selectPosition, int titlePosition) {
        return selectPosition >= titlePosition * numPerPage && selectPosition < (titlePosition + 1) * numPerPage;
    }

    /**
     * 判断axisPosition是否到达边界，到达则触发加载更多或刷新
     */
    private boolean checkLoadMore(int axisPosition) {
        // Returns true only when a request was actually sent, and the title listener uses that to
        // skip its second check. Nothing is checked unless both the adapter and the listener
        // exist, at least one paging flag is on, and no request is in progress.
        boolean ret = false;
        if (null != dramasAdapter && null != loadMoreListener) {
            int selectorItemCount = dramasAdapter.getItemCount();
            if ((needLoadMore || needRefresh) && !isLoadingMore && !isRefreshing) {
                // For example, a result of -1 while needRefresh is false sends nothing and leaves
                // ret false.
                int edgeCheckCode = loadMoreListener.checkEdge(axisPosition, selectorItemCount);  //判断axisPosition是否到达某边界
                switch (edgeCheckCode) {
                    case 0: {
                        break;
                    }
                    case -1: {
                        if (needRefresh) {
                            isRefreshing = true;
                            loadMoreListener.onRefresh();
                            ret = true;
                        }
                        break;
                    }
                    case 1: {
                        if (needLoadMore) {
                            isLoadingMore = true;
                            loadMoreListener.onLoadMore();
                            ret = true;
                        }
                        break;
                    }
                }
            }
        }
        return ret;
    }

    private void hideGrids() {
        dramasGrid.setVisibility(View.GONE);
        titleGrid.setVisibility(View.GONE);
    }

    /**
     * Scans the laid-out children from each end for the first child that is fully inside the grid
     * (left at least 0, right at most the width) and takes its adapter position. The left arrow
     * hides when the first such position is 0 or none was found, and the right arrow hides when
     * the last one is the final item or none was found. For example, with 30 items and 5 to 14
     * fully shown, both arrows are visible.
     */
    private void updateArrows() {
        if (hasArrowImages) {
            int childCount = dramasGrid.getChildCount();
            int firstVisibleHolderPosition = -1;
            for (int i = 0; i < childCount; i++) {
                View child = dramasGrid.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && child.getLeft() >= 0) {
                    firstVisibleHolderPosition = dramasGrid.getChildLayoutPosition(child);
                    break;
                }
            }
            int lastVisibleHolderPosition = -1;
            for (int i = childCount - 1; i >= 0; i--) {
                View child = dramasGrid.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && child.getRight() <= dramasGrid.getWidth()) {
                    lastVisibleHolderPosition = dramasGrid.getChildLayoutPosition(child);
                    break;
                }
            }
            if (firstVisibleHolderPosition <= 0) {
                leftArrow.setVisibility(View.INVISIBLE);
            } else {
                leftArrow.setVisibility(View.VISIBLE);
            }
            // Only the adapter listener and the scroll listener call this method, and setAdapter
            // installs both after giving the grid its adapter, so getAdapter is non-null here.
            if (lastVisibleHolderPosition == dramasGrid.getAdapter().getItemCount() - 1) {
                rightArrow.setVisibility(View.INVISIBLE);
            } else {
                if (lastVisibleHolderPosition < 0) {
                    rightArrow.setVisibility(View.INVISIBLE);
                } else {
                    rightArrow.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 获取某个选集位置的页数
     */
    public int getPageForPosition(int position) {
        // Returns 0 for a negative position, a position past the end, or a missing adapter, so 0
        // cannot tell those cases apart from the first page. For example, with 10 per page,
        // position 25 gives page 2.
        int pageNum = 0;
        if (position >= 0 && null != dramasAdapter && position < dramasAdapter.getItemCount()) {
            pageNum = position / numPerPage;
        }
        return pageNum;
    }

    /**
     * 刷新选集列表
     */
    public void notifyDataChanged() {
        if (dramasAdapter != null) {
            dramasAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 分页加载数据到分集选择器中，加载完成后会保持上次落焦在同一个内容上
     *
     * @param series        新数据
     * @param keepPosition  是否按新增数量平移落焦位置以保持在同一内容上
     */
    public void updateDramas(final List series, final boolean keepPosition) {
        // While the grid is scrolling, the call is posted again to the message queue and retried
        // until the grid is idle, so the data never changes in the middle of a scroll.
        if (dramasGrid.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            post(new Runnable() {
                @Override
                public void run() {
                    updateDramas(series, keepPosition);
                }
            });
        } else {
            if (dramasAdapter != null && titleAdapter != null) {
                // startIndex is the item count before the update. The count after the update minus
                // startIndex is the number of new items, and positions are shifted by that amount
                // when keepPosition is true.
                int startIndex = dramasAdapter.getItemCount();
                int currentSelector = dramasAdapter.getSelectedPosition();
                if (currentSelector != SelectorAdapter.NO_SELECTION) {
                    // The highlight is cleared on the old view before the data changes, so a
                    // shifted list does not leave a stale item marked as selected.
                    setDramasSelected(SelectorAdapter.NO_SELECTION, false);
                    dramasAdapter.setSelectedPosition(SelectorAdapter.NO_SELECTION); //切换数据前重置
                }
                dramasAdapter.updateData(series, keepPosition);
                titleAdapter.updateData(series, keepPosition);
                if (keepPosition) {
                    View v = dramasGrid.getFocusedChild();
                    int focusedPos = dramasGrid.getChildLayoutPosition(v);
                    // When the focused child's layout position equals NO_SELECTION, the grid's own
                    // selected position is used instead.
                    if (focusedPos == SelectorAdapter.NO_SELECTION) {
                        focusedPos = dramasGrid.getSelectedPosition();
                    }
                    if (SelectorAdapter.NO_SELECTION != focusedPos) {
                        setSelectPosition(focusedPos + dramasAdapter.getItemCount() - startIndex);
                    }
                }
                if (currentSelector != SelectorAdapter.NO_SELECTION) { //恢复选中状态
                    // For example, with 20 items, item 5 selected, and 10 items added with
                    // keepPosition true, the count becomes 30 and the highlight moves to 30 - 20 +
                    // 5 = 15.
                    setDramasSelected(keepPosition ? dramasAdapter.getItemCount() - startIndex + currentSelector : currentSelector, false);
                }
            }
        }
    }

    /**
     * Call this once a load or refresh has finished so that new requests can be sent. It leaves
     * needLoadMore, needRefresh and the listener unchanged.
     */
    public void resetLoadingFlags(){
        isLoadingMore = false;
        isRefreshing = false;
    }

    /**
     * 仅切换到position所在的分页，不设置落焦
     */
    public void scrollToPage(int position) {
        // Moves the selection to the first item of the target page only when that page differs
        // from the current one. For example, with 10 per page, selection 3 and position 27 select
        // 20, while position 7 changes nothing.
        int currentPage = dramasGrid.getSelectedPosition() / numPerPage;
        int targetPage = position / numPerPage;
        if (currentPage != targetPage) {
            dramasGrid.setSelectedPosition(position - position % numPerPage);
        }
    }

    /**
     * 关闭弹出框
     */
    public void dismissPopup() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
    }

    /**
     * Enables both directions but drops the listener, so no request can be sent until
     * setLoadMoreOrRefreshListener is called again.
     */
    public void resetPaging(){
        this.isLoadingMore = false;
        this.isRefreshing = false;
        this.needLoadMore = true;
        this.needRefresh = true;
        this.loadMoreListener = null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.d("SeriesSelectorView", "dispatchKeyEvent mCanLoadMore = " + needLoadMore + ", isLoadMore = " + isLoadingMore
                + ", mCanRefresh = " + needRefresh + ", mIsRefresh = " + isRefreshing);
        // Action 0 is ACTION_DOWN, so key-up events never start paging.
        if (0 == event.getAction()) {
            boolean needShowToast = false;
            if (needLoadMore) {
                // Right at the end of either grid sends a load request. The toast is still shown
                // when a request is already in progress.
                if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode() && (dramasGrid.isAtEnd() || titleGrid.isAtEnd())) {
                    if (!isLoadingMore && null != loadMoreListener) {
                        isLoadingMore = true;
                        loadMoreListener.onLoadMore();
                    }
                    needShowToast = true;
                }
            }
            // A refresh at the left edge is considered independently of needLoadMore.
            if (needRefresh && KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode() && (dramasGrid.isAtStart() || titleGrid.isAtStart())) {
                if (!isRefreshing && null != loadMoreListener) {
                    isRefreshing = true;
                    loadMoreListener.onRefresh();
                }
                needShowToast = true;
            }
            // When the device is offline, the network check runs again after 500 ms and replaces
            // any pending check, so a burst of key presses shows at most one network hint.
            if (needShowToast) {
                ToastUtils.show(getContext(), " 正在加载数据...");
                if (!NetworkUtil.isConnected(getContext())) {
                    if (null != networkHintTask) {
                        removeCallbacks(networkHintTask);
                        networkHintTask = null;
                    }
                    networkHintTask = new Runnable() {
                        @Override
                        public void run() {
                            if (!NetworkUtil.isConnected(getContext())) {
                                ToastUtils.show(getContext(), "网络不给力，请检查网络");
                            }
                        }
                    };
                    postDelayed(networkHintTask, 500);
                }
            }
        }
        // The result of super is returned for every event, so the paging checks never consume a
        // key.
        return super.dispatchKeyEvent(event);
    }

    /**
     * 是否有分页标题栏（showType为2表示有分页标题栏）
     *
     * @return 有分页标题栏返回true，否则返回false
     */
    public boolean hasTitleItems() {
        // Checks whether the title grid is actually visible and has items, instead of reading
        // showType.
        return titleGrid.getVisibility() == View.VISIBLE && titleAdapter != null && titleAdapter.getItemCount() > 0;
    }

    public boolean requestDramasFocus() {
        if (initialFocus) {
            initialFocus = false;
            if (dramasAdapter != null) {
                RecyclerView.LayoutManager lm = dramasGrid.getLayoutManager();
                int pos = dramasAdapter.getSelectedPosition();
                // findViewByPosition returns null when the selected item is not laid out. Focus
                // then falls back to the grid, and because initialFocus is already cleared, the
                // attempt is not repeated.
                View v = lm.findViewByPosition(pos);
                if (v != null) {
                    return v.requestFocus();
                }
            }
        }
        return dramasGrid.requestFocus();
    }

    public boolean requestTitleFocus() {
        return titleGrid.requestFocus();
    }

    /**
     * 获取该剧下的所有剧集
     */
    public List getDramasList() {
        return dramasAdapter != null ? dramasAdapter.getData() : null;
    }

    /**
     * 获取能否加载更多标识
     */
    public boolean getNeedLoadMore(){
        return this.needLoadMore;
    }

    /**
     * 获取能否刷新标识
     */
    public boolean getNeedRefresh(){
        return this.needRefresh;
    }

    public int getNumPerPage() {
        return this.numPerPage;
    }

    /**
     * 根据showType和selectorCallback设置对应的适配器
     */
    public void setAdapter(int showType, SelectorCallback callback) {
        // Each call replaces both adapters and their listeners, so any selection state from the
        // previous adapters is lost.
        if (showType != 0 && showType != 1 && showType != 2) { // 只支持0、1、2三种类型
            throw new IllegalArgumentException("Invalid show type");
        }
        this.showType = showType;

        infoView.setVisibility(View.GONE);
        dramasGrid.setVisibility(View.VISIBLE);

        if (0 == this.showType){
            // 隐藏分页标题栏
            titleGrid.setVisibility(View.GONE);
            dramasGrid.setFocusScrollStrategy(0);
        }
        else if (1 == this.showType){
            // 隐藏分页标题栏
            titleGrid.setVisibility(View.GONE);
            dramasGrid.setFocusScrollStrategy(2);
        }
        else{
            // 显示分页标题栏
            titleGrid.setVisibility(View.VISIBLE);
            dramasGrid.setFocusScrollStrategy(2);
        }

        this.selectorCallback = callback;
        // Both the page size and the popup are read once here from the callback.
        this.numPerPage = selectorCallback.getNumPerPage();
        dramasAdapter = new SelectorAdapter(this.selectorCallback, SelectorAdapter.TYPE_DRAMA);
        popupWindow = selectorCallback.getPopupWindow();

        dramasAdapter.setOnItemSelectedListener(new SelectorListeners.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View v, RecyclerView.ViewHolder vh, Object el, int position, boolean isSelected) {
                if (isSelected) {
                    // With the title bar showing and more than one page of items, this highlights
                    // the page's title and scrolls to it. For example, with 10 per page, position
                    // 23 selects title 2.
                    if (SeriesSelectorView.this.showType == 2) {    //如果有标题栏，移动标题滑窗
                        final int stepLength = numPerPage;
                        int tempPage = position / stepLength;
                        if (dramasAdapter.getItemCount() > stepLength) {
                            setDramasSelected(tempPage, true); //设置标题选中状态
                            titleGrid.setSelectedPosition(tempPage); //标题栏网格移动到某页
                        }
                    }
                    // The popup is shown only while the grid is idle or settling, never during a
                    // drag.
                    if (dramasGrid.getScrollState() == RecyclerView.SCROLL_STATE_IDLE || dramasGrid.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                        if (null != popupWindow) {
                            if (suppressFirstSelect && 2 == SeriesSelectorView.this.showType) {
                                suppressFirstSelect = false;
                            } else {
                                selectorCallback.showPopup(v, popupWindow, position, el);
                            }
                        }
                    }
                    checkLoadMore(position);
                } else {
                    if (null != popupWindow) {
                        popupWindow.dismiss();
                    }
                }
                // Arrows are updated on a posted runnable, so they read the child positions after
                // layout.
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateArrows();
                    }
                });
            }
        });
        dramasAdapter.setOnItemClickListener(new SelectorListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object el, int position) {
                // The clicked item gets the highlight and the popup closes before the click is
                // passed to the callback.
                setDramasSelected(position, false);
                if (null != popupWindow) {
                    popupWindow.dismiss();
                }
                selectorCallback.onItemClick(v, el, position);
            }
        });
        dramasGrid.setAdapter(dramasAdapter);

        titleAdapter = new SelectorAdapter(this.selectorCallback, SelectorAdapter.TYPE_TITLE);
        titleAdapter.setOnItemSelectedListener(new SelectorListeners.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View v, RecyclerView.ViewHolder vh, Object el, int position, boolean isSelected) {
                if (isSelected) {
                    int selectPosition = dramasGrid.getSelectedPosition();
                    // When the current episode is not on the chosen page, the grid jumps to the
                    // page start and both ends of the page are checked for paging, with the end
                    // clamped to the last item. For example, with 10 per page and 25 items, title
                    // 2 gives start 20 and end 29, clamped to 24; the end is checked only if the
                    // start sent no request.
                    if (!isInPage(selectPosition, position)) {
                        if (null != popupWindow && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        dramasGrid.setSelectedPosition(position * numPerPage);
                        int startIndex = position * numPerPage;
                        int stopIndex = (position + 1) * numPerPage - 1;
                        if (stopIndex >= dramasAdapter.getItemCount()) {
                            stopIndex = dramasAdapter.getItemCount() - 1;
                        }
                        if (!checkLoadMore(startIndex)) {
                            checkLoadMore(stopIndex);
                        }
                    }
                }
            }
        });
        titleGrid.setAdapter(titleAdapter);

        // Nothing in this class makes the title grid focusable again once it has been set
        // unfocusable here.
        if (titleAdapter.getItemCount() == 0) {
            titleGrid.setFocusable(false);
        }

        // Removing the old listener first stops repeated setAdapter calls from stacking scroll
        // listeners.
        if (null != arrowScrollListener) {
            dramasGrid.removeOnScrollListener(arrowScrollListener);
        }
        arrowScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            updateArrows();
                        }
                    });
                }
            }
        };
        dramasGrid.addOnScrollListener(arrowScrollListener);
    }

    /**
     * On first use a new list copied from series is set. After that the existing list is cleared
     * and refilled. Titles are updated only while the title grid is visible, so in types 0 and 1
     * the title data is not refreshed.
     */
    public void setDramaList(List series) {
        if (dramasAdapter != null) {
            if (dramasAdapter.getData() == null) {
                dramasAdapter.setData(new ArrayList(series));
            } else {
                dramasAdapter.getData().clear();
                dramasAdapter.getData().addAll(series);
                dramasAdapter.notifyDataSetChanged();
            }
        }
        if (titleAdapter != null && titleGrid.getVisibility() == View.VISIBLE) {
            if (titleAdapter.getData() == null) {
                titleAdapter.setData(new ArrayList(series));
            } else {
                titleAdapter.getData().clear();
                titleAdapter.getData().addAll(series);
                titleAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Clears the selected state of the old view if it is laid out, stores the new position, and
     * marks the new view if it is laid out. Only title grid changes call onTitleSelected.
     */
    public void setDramasSelected(int newTopSelectedPosition, boolean isTitleGridView) {
        if (null == selectorCallback || null == dramasAdapter) {
            return;
        }
        RecyclerView grid = isTitleGridView?titleGrid:dramasGrid;
        SelectorAdapter curAdapter = isTitleGridView?titleAdapter:dramasAdapter;
        int oldTopSelectedPosition = curAdapter.getSelectedPosition();
        if (SelectorAdapter.NO_SELECTION != oldTopSelectedPosition) {
            RecyclerView.LayoutManager lm = grid.getLayoutManager();
            View v = lm.findViewByPosition(oldTopSelectedPosition);
            if (null != v) {
                v.setSelected(false);
                if(isTitleGridView){
                    selectorCallback.onTitleSelected(v, false);
                }
            }
        }
        curAdapter.setSelectedPosition(newTopSelectedPosition);
        RecyclerView.LayoutManager lm = grid.getLayoutManager();
        View v = lm.findViewByPosition(newTopSelectedPosition);
        if (null != v) {
            v.setSelected(true);
            if(isTitleGridView){
                selectorCallback.onTitleSelected(v, true);
            }
        }
    }

    public void setFocus(final int axisPosition) {
        if (axisPosition % numPerPage != 0) {
        }

        // axisPosition must index into the drama data, because the popup fetches the element at
        // that position.
        setSelectPosition(axisPosition);
        dramasGrid.requestFocus();

        if (null != selectorCallback && null != popupWindow && null != dramasGrid.getFocusedChild()) {
            selectorCallback.showPopup(dramasGrid.getFocusedChild(), popupWindow, axisPosition, dramasAdapter.getData().get(axisPosition));
        }
    }

    public void setInfoText(String info) {
        // setAdapter shows the episode grid again and hides this text.
        hideGrids();
        infoView.setText(info);
        infoView.setVisibility(VISIBLE);
    }

    public void setLeftRightImageID(int leftImageId, int rightImageId) {
        hasArrowImages = true;
        // An id of 0 leaves that arrow's image and visibility unchanged, but hasArrowImages is
        // still set.
        if (0 != leftImageId) {
            leftArrow.setImageResource(leftImageId);
            leftArrow.setVisibility(INVISIBLE);
        }
        if (0 != rightImageId) {
            rightArrow.setImageResource(rightImageId);
            rightArrow.setVisibility(INVISIBLE);
        }
        requestLayout();
    }

    /**
     * 设置加载更多或刷新的监听器
     */
    public void setLoadMoreOrRefreshListener(PagingListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 能否加载更多
     *
     * @param needLoadMore   剧集是否需要加载更多
     */
    public void setNeedLoadMore(boolean needLoadMore){
        this.needLoadMore = needLoadMore;
    }

    /**
     * 能否刷新
     *
     * @param needRefresh    剧集是否需要刷新
     */
    public void setNeedRefresh(boolean needRefresh){
        this.needRefresh = needRefresh;
    }

    /**
     * 分别设置分集列表和对应的页码标记列表到达边界时的处理事件。
     */
    public void setOnBoardListener(BaseGridView.OnBoardListener dramasBoardListener, BaseGridView.OnBoardListener titleBoardListener) {
        if (dramasBoardListener != null) {
            dramasGrid.setOnBoardListener(dramasBoardListener);
        }
        if (titleBoardListener != null) {
            titleGrid.setOnBoardListener(titleBoardListener);
        }
    }

    /**
     * 分别设置分集列表和对应的页码标记列表被按键时的处理事件。
     */
    public void setOnKeyInterceptListener(BaseGridView.OnKeyInterceptListener dramasKeyListener, BaseGridView.OnKeyInterceptListener titleKeyListener) {
        dramasGrid.setOnKeyInterceptListener(dramasKeyListener);
        titleGrid.setOnKeyInterceptListener(titleKeyListener);
    }

    /**
     * 设置分集列表的落焦位置，并同步分页标题
     */
    public void setSelectPosition(final int axisPosition) {
        Logger.d("SeriesSelectorView", "XXXsetSelectPosition position= " + axisPosition);
        Logger.d("SeriesSelectorView", "XXXsetSelectPosition getSelectedPosition= " + dramasGrid.getSelectedPosition());
        // When nothing is selected yet, or the toggle is set, only the start of the target's page
        // is selected. For example, target 27 with 10 per page selects 20.
        if (-1 == dramasGrid.getSelectedPosition() || selectToggle) {
            //定位到该位置所在页的开头
            selectToggle = !selectToggle;
            dramasGrid.setSelectedPosition(axisPosition - axisPosition % numPerPage);
        } else {
            if (dramasGrid.getSelectedPosition() == axisPosition) {
                dramasGrid.setSelectedPosition(axisPosition);
            } else if (axisPosition % numPerPage != 0) {
                // 如果落在同一页则不需要分页
                if (dramasGrid.getSelectedPosition() / numPerPage == axisPosition / numPerPage) {
                    dramasGrid.setSelectedPosition(axisPosition);
                } else {
                    dramasGrid.setSelectedPosition(axisPosition - axisPosition % numPerPage);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            dramasGrid.setSelectedPosition(axisPosition);
                        }
                    });
                }
            } else {
                dramasGrid.setSelectedPosition(axisPosition);
            }
        }
        Logger.d("SeriesSelectorView", "XXXsetSelectPosition mDramasTitleHGV.setSelectedPosition xx= " + axisPosition / numPerPage);
        if (titleAdapter != null){
            // The whole title adapter is refreshed so its highlight redraws. The title grid then
            // scrolls to the page, and the edge check runs last.
            titleAdapter.setSelectedPosition(axisPosition / numPerPage);
            titleAdapter.notifyDataSetChanged();
        }
        titleGrid.setSelectedPosition(axisPosition / numPerPage);
        checkLoadMore(axisPosition);  //判断是否到达某边界
    }

    //设置标题
    public void setTitle(String title) {
        titleView.setText(title);
    }

    //设置标题是否可见
    public void setTitleVisible(boolean visible) {
        // GONE also removes the title's space from the layout.
        titleView.setVisibility(visible ? VISIBLE : GONE);
    }
}
