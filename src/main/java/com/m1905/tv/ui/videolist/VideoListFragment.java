/*
 * Concrete video grid that wires the base fragment to a SearchPresenter. The presenter is built in
 * initPresenter from the grid and tab position; loadCondition sets the condition on it and reloads
 * page 1, while isLoading and applyRecommend forward to it. Results arrive in onDataLoaded, which
 * runs the base first-load handling and then shows the panel's more text when videos exist.
 * showStyle picks the horizontal or vertical adapter, and the presenter is released with the view.
 */
package com.m1905.tv.ui.videolist;

import android.os.Bundle;
import android.view.View;

import com.pridelix.wscommontv.model.channel.ChannelResEntity;
import com.pridelix.wscommontv.model.layout.Menu;
import com.pridelix.wscommontv.model.search.SearchResEntity;
import com.pridelix.wscommontv.presenter.search.SearchPresenter;
import com.pridelix.wscommontv.ui.adapter.SelectorListeners;
import com.pridelix.wscommontv.ui.view.XVerticalRecyclerView;

import java.util.List;

/**
 * Extends the raw base type, so results are handled as Object and cast to SearchResEntity.
 */
public class VideoListFragment extends VideoListBaseFragment {
    private SearchPresenter presenter;

    public static VideoListFragment newInstance(String searchCondition, boolean hasLeftMenu, List<Menu> subMenus, String filterType) {
        Bundle bundle = buildArguments(searchCondition, hasLeftMenu, subMenus, filterType);
        VideoListFragment fragment = new VideoListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 带有推荐位数据的Fragment构造参数
     */
    public static VideoListFragment newInstanceWithRecommend(String searchCondition, boolean hasLeftMenu, boolean hasFirstMenu, int selfPosition, List<Menu> subMenus, ChannelResEntity.Recommend recommend, String filterType) {
        Bundle bundle = buildArgumentsWithRecommend(searchCondition, hasLeftMenu, hasFirstMenu, selfPosition, subMenus, recommend, filterType);
        VideoListFragment fragment = new VideoListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public SelectorListeners createAdapter(List list) {
        // Fills the list with one screen of empty entries, for example 6 x 2 = 12 in a vertical
        // grid without a left menu, before the adapter is built.
        int videoCount = columnCount * rowCount;
        for (int i = 0; i < videoCount; i++) {
            list.add(new SearchResEntity.VideoEntity());
        }

        if ("HORIZONTAL".equals(showStyle)) {
            return new HorizontalVideoAdapter(getActivity(), list);
        } else {
            return new VerticalVideoAdapter(getActivity(), list);
        }
    }

    @Override
    protected void applyRecommend(ChannelResEntity.Recommend recommend) {
        // Checked because the presenter exists only between initPresenter in onCreateView and
        // onDestroyView.
        if (presenter != null) {
            presenter.loadRecommendData(recommend);
        }
    }

    @Override
    protected void initPresenter(XVerticalRecyclerView xVerticalRecyclerView, int position) {
        presenter = new SearchPresenter(getActivity(), this, xVerticalRecyclerView, position);
    }

    @Override
    public void onDataLoaded(Object result) {
        // The cast expects the presenter to deliver a SearchResEntity.
        showSearchResult((SearchResEntity) result);
    }

    @Override
    protected void loadCondition(String searchCondition) {
        if (presenter != null) {
            presenter.setSearchCondition(searchCondition);
            // Every condition change restarts at page 1; the true flag is passed through as given.
            presenter.loadPage(1, true);
        }
    }

    @Override
    public boolean isLoading() {
        return presenter != null && presenter.isLoading();
    }

    @Override
    public SelectorListeners createAdapterFromResult(Object result) {
        return this.createVideoAdapter((SearchResEntity) result);
    }

    public void showSearchResult(SearchResEntity searchResEntity) {
        super.onDataLoaded(searchResEntity);

        // The more text appears only when the panel is visible and the result has at least one
        // video.
        if (recommendView.getVisibility() == View.VISIBLE) {
            if (searchResEntity != null && searchResEntity.getVideos().size() > 0) {
                recommendView.setMoreTextVisibility(View.VISIBLE);
            }
        }
    }

    public SelectorListeners<SearchResEntity.VideoEntity> createVideoAdapter(SearchResEntity searchResEntity) {
        if ("HORIZONTAL".equals(showStyle)) {
            return new HorizontalVideoAdapter(getActivity(), searchResEntity.getVideos());
        } else {
            return new VerticalVideoAdapter(getActivity(), searchResEntity.getVideos());
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the field after release turns later loads and recommend applies into no-ops
        // until initPresenter runs again.
        super.onDestroyView();
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
    }

}
