/*
 * Shows video search results in a four-column grid and lets a StandbyHelper presenter fill it
 * through the SearchResultView callbacks. The has_classify flag and classify id list from
 * newInstance are read in onCreate, before onCreateView builds the views, so that setupViews can
 * choose the edge listeners, placeholder cards and paging from them. search stores the keyword and
 * asks for page 1. Results return in showSearchData, which fills the grid on the first batch,
 * appends on later batches, or shows an empty tip. hasData separates a first batch from a later
 * page, and reset clears it along with pending requests and the adapter.
 */
package com.m1905.tv.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridelix.component.commonrecylcerview.BaseGridView;
import com.pridelix.component.log.Logger;
import com.pridelix.wscommontv.model.search.SearchResEntity;
import com.pridelix.wscommontv.presenter.search.SearchResultView;
import com.pridelix.wscommontv.presenter.search.StandbyHelper;
import com.pridelix.wscommontv.ui.view.XVerticalRecyclerView;
import com.m1905.tv.AppResources;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchVideoFragment extends SearchBaseFragment implements SearchResultView {

    private XVerticalRecyclerView videoList;
    private SearchVideoAdapter2 videoAdapter;
    private StandbyHelper presenter;
    private String keyword;
    private boolean hasData;
    private boolean hasClassify;
    /**
     * Stays an empty list unless the arguments hold a non-null list. An empty list turns on the
     * eight placeholder cards, and together with hasClassify it also turns on load-more paging.
     */
    private List<Long> classifyIds = new ArrayList<>();

    /**
     * Captured in onCreate. The back-key listener and showSearchData cast it to SearchActivity
     * without checking, so the host must be that activity.
     */
    private Context context;

    public static SearchVideoFragment newInstance(boolean hasClassify, List<Long> classifyIds) {
        SearchVideoFragment fragment = new SearchVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("has_classify", hasClassify);
        // The cast throws ClassCastException when the list type is not Serializable; an ArrayList
        // passes.
        bundle.putSerializable("classify_ids", (Serializable) classifyIds);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        this.context = getContext();
        if (null != arguments) {
            hasClassify = arguments.getBoolean("has_classify", false);
            // The cast is unchecked, so the element type is not verified when the list is read
            // back.
            List<Long> temp = (List<Long>) arguments.getSerializable("classify_ids");
            if (null != temp) {
                classifyIds = temp;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(AppResources.LayoutRes.fragment_search_video, container, false);
        videoList = (XVerticalRecyclerView) root.findViewById(AppResources.IdRes.xrv_search_video_list);
        videoList.setFocusNewLineWhenEndRight(true);

        //处理返回键功能，使之聚焦回分类列表
        videoList.setOnKeyInterceptListener(new BaseGridView.OnKeyInterceptListener() {
            @Override
            public boolean onInterceptKeyEvent(KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    // Only a back-key press is handled here, and whether it is consumed depends on
                    // requestClassifyFocus. The release and all other keys return false and go on
                    // as usual.
                    return ((SearchActivity) context).requestClassifyFocus();
                }
                return false;
            }
        });

        addTipsView(root);
        setupViews();
        tipsView.setRetryButtonNextFocusId(View.NO_ID, AppResources.IdRes.btn_tip_retry, AppResources.IdRes.gv_search_classify, AppResources.IdRes.btn_tip_retry);
        // The presenter is created only here, so search and the load-more listener must not run
        // before onCreateView.
        presenter = new StandbyHelper(context, this);
        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        resetTipsState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            // presenter is still null when the view was never created, hence the check.
            presenter.cancel();
        }
    }

    private void setupViews() {
        videoList.setFocusable(false);
        videoList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // With a classify list, the top edge reports whatever the activity's onBoundaryFocus(0)
        // returns, or false when no activity is attached.
        if (hasClassify) {
            videoList.setOnBoardListener(new BaseGridView.OnBoardListener() {
                @Override
                public boolean onTop() {
                    return activity != null && activity.onBoundaryFocus(0);
                }

                @Override
                public boolean onRight() {
                    return true;
                }

                @Override
                public boolean onLeft() {
                    return false;
                }

                @Override
                public boolean onBottom() {
                    // hasClassify is always true inside this branch, so the result really depends
                    // on classifyIds. An empty list returns isComplete(); any ids return true.
                    return classifyIds.isEmpty() && hasClassify ? videoList.isComplete() : true;
                }
            });
        } else {
            // Without a classify list, every edge except the left returns true.
            videoList.setOnBoardListener(new BaseGridView.OnBoardListener() {
                @Override
                public boolean onTop() {
                    return true;
                }

                @Override
                public boolean onRight() {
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
        }

        tipsView.setRetryButtonRequestFocus(false);
        ArrayList<SearchResEntity.VideoEntity> list = new ArrayList<>();
        // Eight empty entries fill two rows of the four-column grid until real data replaces them
        // through setData.
        if (classifyIds.isEmpty()) {
            for (int i = 0; i < 8; i++) {
                list.add(new SearchResEntity.VideoEntity());
            }
        }
        videoAdapter = new SearchVideoAdapter2(getActivity(), list);
        videoList.setAdapter(videoAdapter);
        // Paging is set up only for an empty id list with classify on. It passes 2 as the page
        // argument, while search passes 1.
        if (classifyIds.isEmpty() && hasClassify) {
            videoList.setLoadingListener(new XVerticalRecyclerView.LoadingListener() {
                @Override
                public void onLoadMore() {
                    presenter.search(keyword, classifyIds, 2);
                }
            });
        }
    }

    @Override
    public void search(String keyword) {
        this.keyword = keyword;
        presenter.search(keyword, classifyIds, 1);
    }

    @Override
    public void retry() {
        // A retry only moves focus to the tips view. The new request comes from reloadData.
        tipsView.requestFocus();
    }

    @Override
    public void showError(int errorType, Exception e) {
        // INVISIBLE hides the grid but keeps its layout space, and the activity is told a retry is
        // needed before the base class shows the error.
        videoList.setVisibility(View.INVISIBLE);
        if (context instanceof SearchActivity) {
            ((SearchActivity) context).setNeedRetry(true);
        }
        super.showError(errorType, e);
    }

    @Override
    public void showErrorTips() {
        super.showErrorTips();
        videoList.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showTips(String msg) {
        super.showTips(msg);
        videoList.setVisibility(View.INVISIBLE);

    }

    @Override
    public void reloadData() {
        // Focus is restored first, and then the stored keyword is searched again from page 1.
        if (context instanceof SearchActivity) {
            ((SearchActivity) context).restoreFocus();
        }
        search(keyword);
    }

    @Override
    public boolean isEmpty() {
        // True until a first batch has arrived, even while the eight placeholders are present, and
        // also true when the adapter holds no items.
        return !hasData || (hasData && videoAdapter.getItemCount() == 0);
    }

    @Override
    public void reload() {
        // Focuses the first attached child and does nothing when the grid has none.
        View view = videoList.getLayoutManager().getChildAt(0);
        if (null != view) {
            view.requestFocus();
        }
    }

    @Override
    public void reset() {
        // With hasData false, the next showSearchData is treated as a first batch and replaces the
        // list instead of appending.
        hasData = false;
        if (null != presenter) {
            presenter.cancel();
        }
        if (videoList != null) {
            videoList.resetLoadStatus();
        }
        if (videoAdapter != null) {
            videoAdapter.clear();
        }


    }

    @Override
    public void showSearchData(SearchResEntity data) {
        Logger.log("SearchVideoFragment","data = "+data);
        // Example: a first batch of 30 is shown and sets the keyboard size to 30. A later batch of
        // 20 is appended and sets it to 70. An empty first batch shows the tip and sets it to 1.
        // getVideos() must not be null.
        if (hasData) {
            appendSearchResult(data);
            ((SearchActivity) context).setKeyBoardDataSize(data.getVideos().size()+50);
        } else if (data.getVideos().size() == 0) {
            showTips("暂无相关内容");
            ((SearchActivity) context).setKeyBoardDataSize(1);
        } else {
            showSearchResult(data);
            ((SearchActivity) context).setKeyBoardDataSize(data.getVideos().size());
        }
    }

    public void showSearchResult(SearchResEntity searchResEntity) {
        this.hasData = true;
        int size = searchResEntity.getVideos().size();
        // A batch below 50 ends paging: 30 items calls completeLoading, while exactly 50 leaves
        // more pages possible. Size 0 is skipped because showSearchData sends empty first batches
        // to the tip instead.
        if (size < 50 && size != 0) {
            videoList.completeLoading();
        }
        if (null != videoAdapter) {
            videoList.setVisibility(View.VISIBLE);
            // setData replaces the placeholder cards with the first real batch.
            videoAdapter.setData(searchResEntity.getVideos());
        }
    }

    public void appendSearchResult(SearchResEntity searchResEntity) {
        if (null != videoAdapter && (!TextUtils.isEmpty(keyword))) {
            // Appends at the current item count, so new items go at the end. When the keyword is
            // empty, nothing is appended and completeLoading is not called either.
            videoAdapter.addData(searchResEntity.getVideos(), videoAdapter.getItemCount());
            videoList.completeLoading();
        }
    }

    @Override
    public void stopLoadMore() {
        videoList.stopLoading();
    }
}
