/*
 * Shows series entries in a video list, loading them through a ChannelPresenter.DramaPresenter
 * created in initPresenter. showStyle picks a horizontal or vertical adapter. loadCondition
 * applies a new condition and loads page 1. The presenter is released and set to null in
 * onDestroyView, after which the calls that use it do nothing.
 */
package com.m1905.tv.ui.videolist;

import android.os.Bundle;
import android.view.View;

import com.pridelix.wscommontv.model.channel.ChannelResEntity;
import com.pridelix.wscommontv.model.layout.Menu;
import com.pridelix.wscommontv.model.series.SeriesWithVideoResEntity;
import com.pridelix.wscommontv.presenter.ChannelPresenter;
import com.pridelix.wscommontv.ui.base.SelectorListeners;
import com.pridelix.wscommontv.ui.view.XVerticalRecyclerView;

import java.util.List;

public class DramaListFragment extends VideoListBaseFragment<SeriesWithVideoResEntity, SeriesWithVideoResEntity.SeriesWithVideoEntity> {

    private ChannelPresenter.DramaPresenter dramaPresenter;


    public static DramaListFragment newInstance(String condition, boolean allData, List<Menu> subMenus, String styleType) {
        DramaListFragment fragment = new DramaListFragment();
        Bundle data = buildArguments(condition,allData, subMenus,styleType);
        fragment.setArguments(data);
        return fragment;
    }

    public static DramaListFragment newInstanceWithRecommend(String condition, boolean hasLeftMenu, boolean hasMenu,
                                                             int menuPosition, List<Menu> subMenus, ChannelResEntity.Recommend recommend,String styleType) {
        DramaListFragment fragment = new DramaListFragment();
        Bundle data = buildArgumentsWithRecommend(condition, hasLeftMenu, hasMenu,menuPosition,
                subMenus,recommend,styleType);
        fragment.setArguments(data);
        return fragment;
    }


    @Override
    public SelectorListeners<SeriesWithVideoResEntity.SeriesWithVideoEntity> createAdapter(List<SeriesWithVideoResEntity.SeriesWithVideoEntity> data) {
        int itemNum = columnCount * rowCount;
        for(int i = 0; i< itemNum; i++){
            data.add(new SeriesWithVideoResEntity.SeriesWithVideoEntity());
        }
        if("HORIZONTAL".equals(showStyle)){
            return new HorizontalDramaAdapter(getActivity(), data);
        }
        else{
            return new VerticalDramaAdapter(getActivity(), data);
        }
    }

    @Override
    protected void applyRecommend(ChannelResEntity.Recommend recommend) {
        if(dramaPresenter != null){
            dramaPresenter.applyRecommend(recommend);
        }
    }

    @Override
    public void onDataLoaded(SeriesWithVideoResEntity data) {
        super.onDataLoaded(data);

        // The recommend's "more" text is shown only while the recommend is visible and the loaded
        // page has at least one drama.
        if (recommendView.getVisibility() == View.VISIBLE && data != null && data.getDramas().size() > 0){
            recommendView.setMoreTextVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initPresenter(XVerticalRecyclerView videoList, int columnCount) {
        dramaPresenter = new ChannelPresenter.DramaPresenter(getActivity(), this, videoList, columnCount);
    }
    @Override
    protected void loadCondition(String mCondition) {
        if (dramaPresenter != null) {
            dramaPresenter.loadCondition(mCondition);
            dramaPresenter.loadPage(1, true);
        }
    }

    @Override
    public boolean isLoading() {
        if(dramaPresenter != null){
            return dramaPresenter.isLoading();
        }
        return false;
    }

    @Override
    public SelectorListeners<SeriesWithVideoResEntity.SeriesWithVideoEntity> createDramaAdapter(SeriesWithVideoResEntity data) {
        // Builds the adapter directly on the loaded dramas, with the same style rule as
        // createAdapter.
        if("HORIZONTAL".equals(showStyle)){
            return new HorizontalDramaAdapter(getActivity(), data.getDramas());
        }
        else{
            return new VerticalDramaAdapter(getActivity(), data.getDramas());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(dramaPresenter != null){
            dramaPresenter.release();
            dramaPresenter = null;
        }
    }
}
