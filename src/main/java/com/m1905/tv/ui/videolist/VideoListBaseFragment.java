/*
 * Base fragment for one grid of videos on a channel page. onCreate reads the search condition,
 * menu flags, tab position and recommend block from the arguments bundle. onCreateView inflates a
 * horizontal or vertical layout, hands the grid to a subclass presenter and starts the first load.
 * Subclasses supply the presenter, the loading of a condition and the applying of recommend data,
 * and results come back through onDataLoaded and updateSearchResult. A recommend panel sits above
 * the grid only while canShowRecommend holds; hideRecommend and showRecommend slide the content
 * container up or back. If the hosting activity is a ChannelView, it is told load state 0 on
 * reload, 1 on the first data and 2 on error.
 */
package com.m1905.tv.ui.videolist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.pridelix.component.commonrecylcerview.BaseGridView;
import com.pridelix.component.util.ScreenUtils;
import com.pridelix.component.util.ToastUtils;
import com.pridelix.wscommontv.model.channel.ChannelResEntity;
import com.pridelix.wscommontv.model.layout.Menu;
import com.pridelix.wscommontv.model.search.SearchResEntity;
import com.pridelix.wscommontv.presenter.search.SearchView;
import com.pridelix.wscommontv.ui.LceBaseFragment;
import com.pridelix.wscommontv.ui.view.XVerticalRecyclerView;
import com.m1905.tv.R;
import com.m1905.tv.ui.view.RecommendView;
import com.m1905.tv.ui.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：搜索栏目基类
 */
public abstract class VideoListBaseFragment<T, Y> extends LceBaseFragment implements SearchView<T, Y> {
    /**
     * Cleared by the first onDataLoaded, so the state-1 callback and the default focus happen once
     * per fragment instance; reloadData does not reset it.
     */
    private boolean firstLoad = true;//首次加载的标志位

    /**
     * Set in setupRecyclerView from hasLeftMenu and showStyle; subclasses read both, for example
     * to pad an adapter with columnCount * rowCount placeholders.
     */
    protected int columnCount;
    protected int rowCount;
    private XVerticalRecyclerView videoListView;
    protected RecommendView recommendView;
    private ViewGroup contentLayout;
    private ViewGroup layoutContainer;
    /**
     * JSON text from the arguments; parseShowStyle reads its showStyle key, and every
     * setupRecyclerView resends it through loadCondition.
     */
    private String searchCondition;
    private boolean hasLeftMenu;
    private boolean hasFilter;
    /**
     * Index of this fragment among its sibling tabs; when hasFilter is set, index 1 counts as the
     * first real tab in canShowRecommend.
     */
    private int selfPosition;
    /**
     * Only "HORIZONTAL" is compared against, so any other value, including the VERTICAL default,
     * takes the vertical layout and grid sizes.
     */
    protected String showStyle;
    /**
     * Set by updateSearchResult when the result is null; while it stays true, the recommend data
     * is applied again each time the fragment is shown.
     */
    private boolean noData = false;
    private ChannelResEntity.Recommend recommend;
    protected String filterType;
    private List<Menu> subMenus;

    /**
     * 初始化presenter
     *
     * @param xVerticalRecyclerView videoListView
     * @param position              position
     */
    protected abstract void initPresenter(XVerticalRecyclerView xVerticalRecyclerView, int position);

    /**
     * 获取数据
     */
    protected abstract void loadCondition(String searchCondition);

    /**
     * 应用推荐位数据
     */
    protected abstract void applyRecommend(ChannelResEntity.Recommend recommend);

    @Override
    public void onDataLoaded(T result) {
        // Only the first result reports state 1 to the activity and moves focus; later pages skip
        // this block.
        if (firstLoad) {
            firstLoad = false;
            if (getActivity() instanceof ChannelView) {
                ((ChannelView) getActivity()).onLoadStateChanged(1);
            }
            // 默认选中第一条
            if (!hasLeftMenu) {
                // Delayed 500 ms so the grid has children laid out before child 0 is asked for
                // focus; with a left menu, focus is left where it is.
                videoListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View firstVideoView = videoListView.getChildAt(0);
                        if (firstVideoView != null) {
                            firstVideoView.requestFocus();
                        }
                    }
                }, 500);
            }
        }
    }

    @Override
    public void showLoading() {

    }

    public abstract boolean isLoading();

    /**
     * Returns true, meaning the navigator has taken the key, only while the recommend panel can
     * show; the three view ids are passed to navigate as given, and false leaves the key to the
     * caller.
     */
    public boolean handleKeyEvent(KeyEvent event, View focusView, KeyNavigator navigator) {
        if (canShowRecommend()) {
            navigator.navigate(
                    event,
                    focusView,
                    R.id.tv_channel_search,
                    R.id.xrv_left_menu_list,
                    R.id.xrv_sub_menu_video_list);
            return true;
        }
        return false;
    }

    /**
     * 判断当前频道第一列是否具备可以显示轮播信息或者推荐位数据的条件信息
     *
     * @return true  可以显示推荐位
     */
    public boolean canShowRecommend() {
        // Requires a left menu and being the first real tab: position 1 when a filter tab comes
        // first, otherwise position 0. It also needs a recommend object whose style is not NONE.
        // Example: hasFilter true with selfPosition 0 fails, so no panel is shown.
        if (hasLeftMenu && (((hasFilter && selfPosition == 1) // 有筛选，实际第一个
                || (!hasFilter && selfPosition == 0)) // 无筛选，实际第一个
                && recommend != null // 有推荐位
                && !recommend.getStyle().equals("NONE"))) { // 推荐位状态为非空
            // The panel also needs at least one non-null element; a null list, an empty list or a
            // list of only nulls falls through to false.
            List<ChannelResEntity.Element> elements = recommend.getElements();
            if (elements != null) {
                for (ChannelResEntity.Element element : elements) {
                    if (element != null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 设置搜索条件
     *
     * @param searchCondition 条件
     */
    public void setSearchCondition(String searchCondition) {
        // Stored before loading, so a later setupRecyclerView on retry or reshow reloads with this
        // condition instead of the one from the arguments.
        this.searchCondition = searchCondition;
        loadCondition(searchCondition);
    }

    @Override
    public void showError(int type, Exception e) {
        // State 2 marks a failed load for the hosting activity before the base class shows the
        // error tips.
        if (getActivity() instanceof ChannelView) {
            ((ChannelView) getActivity()).onLoadStateChanged(2);
        }
        super.showError(type, e);
    }

    @Override
    public void reloadData() {
        // State 0 tells the activity that a load has restarted; setupRecyclerView rebuilds the
        // grid and calls loadCondition again.
        if (getActivity() instanceof ChannelView) {
            ((ChannelView) getActivity()).onLoadStateChanged(0);
        }
        setupRecyclerView();
    }

    /**
     * Bundle for a grid without a recommend panel. hasFilter, selfPosition and recommend are
     * absent, so onCreate reads false, 0 and null, and canShowRecommend returns false. The cast
     * requires subMenus to be an ArrayList or null.
     */
    protected static Bundle buildArguments(String searchCondition, boolean hasLeftMenu, List<Menu> subMenus, String filterType) {
        Bundle bundle = new Bundle();
        bundle.putString("searchCondition", searchCondition);
        bundle.putBoolean("hasLeftMenu", hasLeftMenu);
        bundle.putParcelableArrayList("subMenus", (ArrayList<? extends Parcelable>) subMenus);
        bundle.putString("filterType", filterType);
        return bundle;
    }

    /**
     * hasFirstMenu is stored under the hasFilter key that canShowRecommend checks, and the
     * recommend is stored as a Serializable.
     */
    protected static Bundle buildArgumentsWithRecommend(String searchCondition, boolean hasLeftMenu, boolean hasFirstMenu, int selfPosition, List<Menu> subMenus, ChannelResEntity.Recommend recommend, String filterType) {
        Bundle bundle = new Bundle();
        bundle.putString("searchCondition", searchCondition);
        bundle.putBoolean("hasLeftMenu", hasLeftMenu);
        bundle.putBoolean("hasFilter", hasFirstMenu);
        bundle.putParcelableArrayList("subMenus", (ArrayList<? extends Parcelable>) subMenus);
        bundle.putInt("selfPosition", selfPosition);
        bundle.putSerializable("recommend", recommend);
        bundle.putString("filterType", filterType);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every field keeps its default and showStyle stays null, so the
        // vertical layout is used.
        Bundle bundle = getArguments();
        if (bundle != null) {
            searchCondition = bundle.getString("searchCondition");
            hasLeftMenu = bundle.getBoolean("hasLeftMenu", false);
            hasFilter = bundle.getBoolean("hasFilter", false);
            subMenus = bundle.getParcelableArrayList("subMenus");
            selfPosition = bundle.getInt("selfPosition");
            recommend = (ChannelResEntity.Recommend) bundle.getSerializable("recommend");
            // Derived from the condition rather than stored as its own key in the bundle.
            showStyle = parseShowStyle(searchCondition);
            // VIDEO is the filter type when the key is missing.
            filterType = bundle.getString("filterType", "VIDEO");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // Chosen once per view creation; a later change to showStyle does not swap the inflated
        // layout.
        if ("HORIZONTAL".equals(showStyle)) {
            rootView = inflater.inflate(R.layout.fragment_video_list_horizontal_style, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_sub_menu, container, false);
        }

        videoListView = (XVerticalRecyclerView) rootView.findViewById(R.id.xrv_sub_menu_video_list);
        recommendView = (RecommendView) rootView.findViewById(R.id.recommendView);

        contentLayout = (ViewGroup) rootView.findViewById(R.id.rl_fragment_content);
        // The tips view for loading and error states is added into this container, inside the
        // content that hideRecommend moves.
        layoutContainer = (ViewGroup) contentLayout.findViewById(R.id.layout_video_list);
        addTipsView(layoutContainer);
        tipsView.setRetryButtonNextFocusId(-1, R.id.btn_tip_retry, -1, R.id.btn_tip_retry);
        View mRetryView = tipsView.findViewById(R.id.btn_tip_retry);
        mRetryView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Pressing up on the retry button slides the recommend panel back in when it can
                // show; returning false still lets the key be handled normally.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    showRecommend();
                }
                return false;
            }
        });

        videoListView.setFocusNewLineWhenEndRight(true);
        // Must run before setupRecyclerView, because the subclass loadCondition does nothing while
        // no presenter exists.
        initPresenter(videoListView, selfPosition);
        setupRecommendView();
        setupRecyclerView();
        return rootView;
    }

    /**
     * If the condition is not valid JSON, the error is logged and an empty object is used;
     * optString then yields an empty string, so the style falls back to VERTICAL.
     */
    private String parseShowStyle(String condition) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj = new JSONObject(condition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String showStyle = jsonObj.optString("showStyle");
        if (TextUtils.isEmpty(showStyle)) {
            showStyle = "VERTICAL";
        }
        return showStyle;
    }

    /**
     * 设置RecommendView
     */
    private void setupRecommendView() {
        // Without a panel the container keeps its inflated height and no scroll listener is set.
        if (canShowRecommend()) {
            recommendView.setVisibility(View.VISIBLE);
            recommendView.initView(recommend);
            applyRecommend(recommend);

            // While a load runs, the listener shows a toast and returns true. When canLoadMore is
            // false, which means the tips view is not showing, it slides the panel away and
            // returns false; otherwise it returns true.
            recommendView.setOnScroll2NextPageListener(new RecommendView.OnScroll2NextPageListener() {
                @Override
                public boolean scroll2NextPage() {
                    if (isLoading()) {
                        ToastUtils.showToast(getContext(), "正在加载数据...");
                        return true;
                    }

                    if (!canLoadMore()) {
                        hideRecommend();
                        return false;
                    }

                    return true;
                }
            });

            // 根据屏幕高度计算列表容器的高度
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutContainer.getLayoutParams();
            // Horizontal style: container height is the screen height minus the top margin, the
            // top padding and 2 dp.
            if ("HORIZONTAL".equals(showStyle)) {
                float topOffSet = getContext().getResources().getDimension(R.dimen.video_list_fragment_top_margin)
                        + getContext().getResources().getDimension(R.dimen.video_list_fragment_top_padding)
                        + ScreenUtils.dpToPx(getContext(), 2);

                layoutParams.height = (int) (ScreenUtils.getScreenHeight(getContext()) - topOffSet);
            } else {
                // Vertical style also subtracts the bottom margin and uses 6 dp instead of 2.
                float topOffSet = getContext().getResources().getDimension(R.dimen.video_list_fragment_top_margin)
                        + getContext().getResources().getDimension(R.dimen.video_list_fragment_bottom_margin)
                        + getContext().getResources().getDimension(R.dimen.video_list_fragment_top_padding)
                        + ScreenUtils.dpToPx(getContext(), 6);

                layoutParams.height = (int) (ScreenUtils.getScreenHeight(getContext()) - topOffSet);

                float MIN_ITEM_HEIGHT = getContext().getResources().getDimension(R.dimen.video_list_fragment_item_height);
                float DEFAULT_CONTENT_VERTICAL_PADDING = getContext().getResources().getDimension(R.dimen.video_list_fragment_content_padding_top)
                        + getContext().getResources().getDimension(R.dimen.video_list_fragment_content_padding_bottom)
                        + getContext().getResources().getDimension(R.dimen.video_list_fragment_content_rv_margin_top);
                // Floors the height at two item rows plus content padding. Example: with items of
                // 200 px and 60 px of padding, any computed height under 460 px becomes 460.
                if (layoutParams.height < 2 * MIN_ITEM_HEIGHT + DEFAULT_CONTENT_VERTICAL_PADDING) {
                    layoutParams.height = (int) (2 * MIN_ITEM_HEIGHT + DEFAULT_CONTENT_VERTICAL_PADDING);
                }
            }
            layoutContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置RecyclerView
     */
    private void setupRecyclerView() {
        // With a left menu the grid is 4 by 3 (horizontal) or 5 by 2 (vertical); without one it is
        // 5 by 3 or 6 by 2, one more column each.
        if (hasLeftMenu) {
            if ("HORIZONTAL".equals(showStyle)) {
                columnCount = 4;
                rowCount = 3;
            } else {
                columnCount = 5;
                rowCount = 2;
            }

            // 有左侧菜单
            videoListView.setFocusable(false);
            videoListView.setLayoutManager(new GridLayoutManager(getActivity(), columnCount));

            // Each callback's return value goes to BaseGridView when focus reaches that edge.
            // Reaching the top slides the panel back in if a recommend exists, and the bottom
            // returns whether the list reports itself complete.
            videoListView.setOnBoardListener(new BaseGridView.OnBoardListener() {
                @Override
                public boolean onLeft() {
                    return false;
                }

                @Override
                public boolean onRight() {
                    return true;
                }

                @Override
                public boolean onTop() {
                    if (recommend != null) {
                        showRecommend();
                    }
                    return false;
                }

                @Override
                public boolean onBottom() {
                    return videoListView.isComplete();
                }
            });
            // Here the retry button is not set to take focus itself, unlike the no-menu branch
            // below.
            tipsView.setRetryButtonRequestFocus(false);
        } else {
            // 无左侧菜单
            if ("HORIZONTAL".equals(showStyle)) {
                columnCount = 5;
                rowCount = 3;
            } else {
                columnCount = 6;
                rowCount = 2;
            }

            videoListView.setFocusable(false);
            videoListView.setLayoutManager(new GridLayoutManager(getActivity(), columnCount));

            // Without a left menu, left and right return true, top and bottom return false, and
            // the top edge never brings back a panel.
            videoListView.setOnBoardListener(new BaseGridView.OnBoardListener() {
                @Override
                public boolean onLeft() {
                    return true;
                }

                @Override
                public boolean onRight() {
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
            tipsView.setRetryButtonRequestFocus(true);
        }

        // Every setup, including a retry and a reshow after an error, triggers a fresh load
        // through the subclass.
        loadCondition(searchCondition);
    }

    private void hideRecommend() {
        // Moves the content up by the panel's height plus its top; for example, a 300 px panel at
        // top 40 gives -340, so the grid moves into the panel's place.
        float hideOffset = -(recommendView.getMeasuredHeight() + recommendView.getTop());

        // 动画期间裁剪父布局，结束后取消裁剪
        contentLayout.animate().translationY(hideOffset).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The ancestors two and three levels above the content get clipping turned on
                // during the slide and off at its end; the getParent chain expects both levels to
                // exist.
                ViewParent parent = contentLayout.getParent().getParent();
                ViewParent parent1 = parent.getParent();
                if ((parent1 instanceof ViewGroup) && (parent instanceof ViewGroup)) {
                    ((ViewGroup) parent1).setClipChildren(true);
                    ((ViewGroup) parent1).setClipToPadding(true);
                    ((ViewGroup) parent).setClipToPadding(true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE rather than GONE keeps the panel's layout space, which the translated
                // content now covers.
                recommendView.setVisibility(View.INVISIBLE);
                ViewParent parent = contentLayout.getParent().getParent();
                ViewParent parent1 = parent.getParent();
                if ((parent1 instanceof ViewGroup) && (parent instanceof ViewGroup)) {
                    ((ViewGroup) parent1).setClipChildren(false);
                    ((ViewGroup) parent1).setClipToPadding(false);
                    ((ViewGroup) parent).setClipToPadding(false);
                }
            }
        }).setDuration(500).start();
    }

    private void showRecommend() {
        // Slides back to translation 0 only while the panel is allowed; the panel becomes visible
        // at the start, so it shows as the content moves down.
        if (canShowRecommend()) {
            contentLayout.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    recommendView.setVisibility(View.VISIBLE);
                    ViewParent parent = contentLayout.getParent().getParent();
                    ViewParent parent1 = parent.getParent();
                    if ((parent1 instanceof ViewGroup) && (parent instanceof ViewGroup)) {
                        ((ViewGroup) parent1).setClipChildren(true);
                        ((ViewGroup) parent1).setClipToPadding(true);
                        ((ViewGroup) parent).setClipToPadding(true);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ViewParent parent = contentLayout.getParent().getParent();
                    ViewParent parent1 = parent.getParent();
                    if ((parent1 instanceof ViewGroup) && (parent instanceof ViewGroup)) {
                        ((ViewGroup) parent1).setClipChildren(false);
                        ((ViewGroup) parent1).setClipToPadding(false);
                        ((ViewGroup) parent).setClipToPadding(false);
                    }
                }
            }).setDuration(500).start();
        }
    }

    public void focusItem(int position) {
        // Positions outside the adapter range are ignored; getChildAt indexes attached children,
        // so an item not currently laid out gives null and nothing is focused.
        if (position < 0 || position >= videoListView.getAdapter().getItemCount()) {
            return;
        }
        View view = videoListView.getChildAt(position);
        if (view != null) {
            view.requestFocus();
        }
    }

    @Override
    public void updateSearchResult(SearchResEntity searchResEntity) {
        // The panel is given both the recommend elements and the result, so recommend is expected
        // to be set when this is called.
        noData = (searchResEntity == null);
        recommendView.notifyData(recommend.getElements(), searchResEntity);
    }

    public boolean canLoadMore() {
        // True while the tips view is showing; the scroll listener hides the panel when this is
        // false.
        return tipsView != null && tipsView.isShowing();
    }

    public boolean isRecommendVisible() {
        return canShowRecommend() && recommendView.getVisibility() == View.VISIBLE;
    }

    /**
     * Ready means either a visible panel in its prepared state, or no visible panel while a load
     * is running.
     */
    public boolean isRecommendReady() {
        return (isRecommendVisible() && recommendView.isPrepareState())
                || (!isRecommendVisible() && isLoading());
    }

    public void forceRecommendFocus() {
        if (recommendView != null) {
            recommendView.forceFirstItemFocus();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, grid and panel bitmaps are released. When shown again, an error state
        // triggers a full reload, recommend data is reapplied if the last result was null, and
        // bitmaps are rebound.
        if (hidden) {
            ViewUtils.unbindBitmaps(videoListView);
            ViewUtils.unbindBitmaps(recommendView);
        } else {
            if (tipsView.isErrorState()) {
                setupRecyclerView();
            }
            if (noData && canShowRecommend()) {
                applyRecommend(recommend);
            }
            ViewUtils.rebindBitmaps(videoListView);
            ViewUtils.rebindBitmaps(recommendView);
        }
    }

}
