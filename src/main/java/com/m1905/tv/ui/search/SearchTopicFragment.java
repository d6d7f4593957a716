/*
 * Shows topic search results in a three-column grid and hands edge focus back to the host
 * SearchActivity. search stores the keyword and requests page 1 from the presenter. onTopicsLoaded
 * passes the result to showTopics, tells the activity's keyboard how many items came back, and
 * shows a tips message when there are none. hasLoaded is set by showTopics and cleared by reset,
 * so isEmpty reports true both before the first search and after an empty one. The presenter lives
 * from onCreate until reset or onDestroy releases it.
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
import com.pridelix.wscommontv.model.search.SearchTopicResEntity;
import com.pridelix.wscommontv.presenter.search.SearchTopicPresenter;
import com.pridelix.wscommontv.presenter.search.SearchTopicView;
import com.pridelix.wscommontv.ui.view.XVerticalRecyclerView;
import com.m1905.tv.AppResources;

import java.util.ArrayList;

public class SearchTopicFragment extends SearchBaseFragment implements SearchTopicView {
    /**
     * True once any result has been shown; reset clears it.
     */
    private boolean hasLoaded;
    private XVerticalRecyclerView topicList;
    private SearchTopicAdapter topicAdapter;
    private Context context;
    /**
     * Last keyword searched, replayed by reloadData.
     */
    private String keyword;
    private SearchTopicPresenter presenter;

    public SearchTopicFragment() {

    }

    public static SearchTopicFragment newInstance() {
        SearchTopicFragment fragment = new SearchTopicFragment();
        return fragment;
    }

    /**
     * Must run after addTipsView, since it configures tipsView. It also installs the three-column
     * layout and an initially empty adapter.
     */
    private void setupListeners() {
        topicList.setFocusable(false);
        topicList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        topicList.setOnBoardListener(new BaseGridView.OnBoardListener() {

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
        ArrayList<SearchTopicResEntity.TopicEntity> mTopics = new ArrayList<>();
        topicAdapter = new SearchTopicAdapter(getActivity(), mTopics);
        topicList.setAdapter(topicAdapter);
    }

    @Override
    public void showError(int errorType, Exception exception) {
        // On error, the grid is made INVISIBLE and the activity is flagged to retry before the
        // base class shows its error view.
        topicList.setVisibility(View.INVISIBLE);
        if (context instanceof SearchActivity) {
            ((SearchActivity) context).setNeedRetry(true);
        }
        super.showError(errorType, exception);
    }

    @Override
    public void onTopicsLoaded(SearchTopicResEntity entity) {
        LogUtil.log("SearchTopicFragment", "SearchStarResEntity = " + entity);
        showTopics(entity);
        ((SearchActivity) context).setKeyBoardDataSize(entity.getTopics().size());
        // The keyboard data size follows the topic count, but an empty result reports 1 instead of
        // 0, together with the tips message.
        if (entity.getTopics().size() == 0) {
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

    public void showTopics(SearchTopicResEntity entity) {
        // Set before any check, so an empty result also counts as loaded.
        hasLoaded = true;

        int returnNum = entity.getTopics().size();
        // For example, 12 topics ends loading, while exactly 50, or 0, leaves the list able to
        // load more.
        if (returnNum < 50 && returnNum != 0) {
            topicList.completeLoading();// 当前页面请求不到满50
            // 个首次来源数据，表示无后续数据
        }
        // The adapter exists only after onCreateView; before that, only hasLoaded changes.
        if (topicAdapter == null) {
            return;
        }
        topicList.setVisibility(View.VISIBLE);
        topicAdapter.setData(entity.getTopics());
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
        return !hasLoaded || (hasLoaded && topicAdapter.getItemCount() == 0);
    }

    @Override
    public void reload() {
        // Focuses the first attached topic item, if there is one.
        View holder = topicList.getLayoutManager().getChildAt(0);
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
        topicList.resetLoadStatus();
        if (topicAdapter != null) {
            topicAdapter.clear();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        presenter = new SearchTopicPresenter(context, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(AppResources.LayoutRes.fragment_search_topic,
                container, false);

        topicList = (XVerticalRecyclerView) view.findViewById(AppResources.IdRes.xrv_search_topic_list);
        topicList.setFocusNewLineWhenEndRight(true);
        // 监听搜索专题列表的方向键
        topicList.setOnKeyInterceptListener(new BaseGridView.OnKeyInterceptListener() {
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
