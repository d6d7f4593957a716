/*
 * Shows star search results in a four-column grid and hands edge focus back to the host
 * SearchActivity. search stores the keyword and asks the presenter for page 1. onStarsLoaded then
 * fills the adapter through showStars, reports the result count to the activity's keyboard, and
 * shows a tips message when the result is empty. hasLoaded is set by showStars and cleared by
 * reset, which lets isEmpty treat a page that was never searched as empty. The presenter is
 * created in onCreate, before the views exist, and is released in both reset and onDestroy.
 */
package com.m1905.tv.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridelix.component.commonrecylcerview.BaseGridView;
import com.pridelix.component.util.LogUtil;
import com.pridelix.wscommontv.model.search.SearchStarResEntity;
import com.pridelix.wscommontv.presenter.search.SearchStarPresenter;
import com.pridelix.wscommontv.presenter.search.SearchStarView;
import com.pridelix.wscommontv.ui.view.XVerticalRecyclerView;
import com.m1905.tv.AppResources;

import java.util.ArrayList;

public class SearchStarFragment extends SearchBaseFragment implements SearchStarView {
    /**
     * True once any result has been shown; reset clears it.
     */
    private boolean hasLoaded;
    private XVerticalRecyclerView starList;
    private SearchStarAdapter starAdapter;
    private Context context;
    /**
     * Last keyword searched, reused by reloadData.
     */
    private String keyword;
    private SearchStarPresenter presenter;

    public SearchStarFragment() {

    }

    public static SearchStarFragment newInstance() {
        SearchStarFragment fragment = new SearchStarFragment();
        return fragment;
    }

    /**
     * Must run after addTipsView because it configures tipsView. It also sets the four-column
     * layout and an initially empty adapter.
     */
    private void setupListeners() {
        starList.setFocusable(false);
        starList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        starList.setOnBoardListener(new BaseGridView.OnBoardListener() {

            @Override
            public boolean onTop() {
                // Moving up off the top row asks the host activity to take focus; with no activity
                // it returns false.
                return activity != null && activity.onBoundaryFocus(0);
            }

            @Override
            public boolean onRight() {
                // RIGHT and DOWN past the grid edges are always blocked.
                return true;
            }

            @Override
            public boolean onLeft() {
                return false;
            }

            @Override
            public boolean onBottom() {
                return true;
            }
        });
        tipsView.setRetryButtonRequestFocus(false);
        ArrayList<SearchStarResEntity.StarEntity> mStars = new ArrayList<>();
        starAdapter = new SearchStarAdapter(getActivity(), mStars);
        starList.setAdapter(starAdapter);
    }

    @Override
    public void showError(int errorType, Exception exception) {
        // On error, the grid is made INVISIBLE and the activity is flagged to retry before the
        // base class shows its error view.
        starList.setVisibility(View.INVISIBLE);
        if (context instanceof SearchActivity) {
            ((SearchActivity) context).setNeedRetry(true);
        }
        super.showError(errorType, exception);
    }

    @Override
    public void onStarsLoaded(SearchStarResEntity entity) {
        LogUtil.log("SearchStarFragment", "SearchStarResEntity = " + entity);
        showStars(entity);
        ((SearchActivity) context).setKeyBoardDataSize(entity.getStars().size());
        // The keyboard data size follows the result count, but an empty result reports 1 instead
        // of 0, together with the tips message.
        if (entity.getStars().size() == 0) {
            showTips("暂无相关内容");
            ((SearchActivity) context).setKeyBoardDataSize(1);
        }
    }

    @Override
    public void search(String keyword) {
        this.keyword = keyword;
        presenter.search(keyword, 1);
    }

    @Override
    public void retry() {
        tipsView.requestFocus();
    }

    public void showStars(SearchStarResEntity entity) {
        // Set before any check, so an empty result also counts as loaded.
        hasLoaded = true;

        int returnNum = entity.getStars().size();
        // For example, 30 results ends loading, while exactly 50, or 0, leaves the list able to
        // load more.
        if (returnNum < 50 && returnNum != 0) {
            starList.completeLoading();// 当前页面请求不到满50
            // 个首次来源数据，表示无后续数据
        }
        // The adapter exists only after onCreateView; before that, only hasLoaded changes.
        if (starAdapter == null) {
            return;
        }
        starList.setVisibility(View.VISIBLE);
        starAdapter.setData(entity.getStars());
    }

    @Override
    public void reloadData() {
        // Focus is restored on the activity before the stored keyword is searched again.
        if (context instanceof SearchActivity) {
            ((SearchActivity) context).restoreFocus();
        }
        search(keyword);
    }

    @Override
    public boolean isEmpty() {
        // True before the first load, and after a load that returned no items.
        return !hasLoaded || (hasLoaded && starAdapter.getItemCount() == 0);
    }

    @Override
    public void reload() {
        View holder = starList.getLayoutManager().getChildAt(0);
        if (holder != null) {
            holder.requestFocus();
        }
    }

    @Override
    public void reset() {
        hasLoaded = false;
        // Reset releases the presenter, clears the list's load status and empties the adapter, so
        // the next search starts fresh.
        presenter.release();
        starList.resetLoadStatus();
        if (starAdapter != null) {
            starAdapter.clear();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        presenter = new SearchStarPresenter(context, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(AppResources.LayoutRes.fragment_search_star,
                container, false);

        starList = (XVerticalRecyclerView) view.findViewById(AppResources.IdRes.xrv_search_star_list);
        starList.setFocusNewLineWhenEndRight(true);
        // 监听搜索明星列表的方向键
        starList.setOnKeyInterceptListener(new BaseGridView.OnKeyInterceptListener() {
            @Override
            public boolean onInterceptKeyEvent(KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // BACK while the grid has focus is consumed only when requestClassifyFocus on
                    // the activity returns true.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        return ((SearchActivity) context).requestClassifyFocus();
                    }
                }
                return false;
            }
        });
        addTipsView(view);
        setupListeners();
        // Sets the retry button's next-focus ids, including the classify grid, so focus can leave
        // the error view toward it.
        tipsView.setRetryButtonNextFocusId(
                -1, AppResources.IdRes.btn_tip_retry,
                AppResources.IdRes.gv_search_classify, AppResources.IdRes.btn_tip_retry);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter was created in onCreate, so it is released here unconditionally.
        presenter.release();
    }
}
