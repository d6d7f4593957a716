/*
 * Drives the search screen. The on-screen keyboard supplies keywords, and a horizontal bar of
 * classify tabs chooses which result fragment is shown. Tab 0 is the hot-search page, and tabs 1
 * and up map to grid position minus one. Keyboard input is debounced through an Rx subject before
 * reaching `search`, and tab changes schedule a short delayed search of the current keywords.
 * Result fragments are created lazily per tab and cached, then hidden and shown instead of
 * replaced. The subject and the classify data are set up only after the entry transition finishes,
 * so input handlers must cope with them still being null.
 */
package com.m1905.tv.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.pridelix.component.commonrecylcerview.BaseGridView;
import com.pridelix.component.commonrecylcerview.HorizontalGridView;
import com.pridelix.component.util.PreferenceUtils;
import com.pridelix.wscommontv.model.analytics.Analytics;
import com.pridelix.wscommontv.model.layout.LayoutDataStore;
import com.pridelix.wscommontv.model.layout.SearchClassifies;
import com.pridelix.wscommontv.ui.BaseActivity;
import com.pridelix.wscommontv.ui.anim.AnimFinishCallback;
import com.pridelix.wscommontv.ui.common.ActivityStack;
import com.pridelix.wscommontv.ui.common.SelectorListeners;
import com.pridelix.wscommontv.ui.view.KeyBoardView.KeyBoardView;
import com.m1905.tv.AppResources;
import com.m1905.tv.ui.config.FeatureFlags;
import com.m1905.tv.ui.home.NewHomeActivity;
import com.m1905.tv.ui.view.TimeAndWifiInfoView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class SearchActivity extends BaseActivity implements KeyBoardView.OnInputListener, SearchCallback {

    private TimeAndWifiInfoView timeWifiInfoView;
    private KeyBoardView keyBoardView;
    private HorizontalGridView classifyGridView;
    private FrameLayout fragmentContainer;
    /**
     * Cache of result fragments keyed by tab index. A fragment is added once and afterwards only
     * hidden or shown.
     */
    private SparseArray<SearchBaseFragment> fragments = new SparseArray<>();
    private List<SearchClassifies> classifies; // 分类标签
    private boolean classifiesLoaded = false; // 是否已有分类标签数据
    private ClassifyAdapter classifyAdapter;  // 标签栏数据适配
    /**
     * Starts at -1 so the first `selectTab(0, ...)` is not skipped by the same-tab guard, and
     * there is no previous fragment to hide.
     */
    private int currentPosition = -1;         // 当前处于分类标签栏的位置
    private PublishSubject<String> searchSubject; // 搜索请求的Rx主体
    private Subscription searchSubscription;
    /**
     * Set on every keyboard input and cleared once the keyboard's right key has reloaded the
     * current tab.
     */
    private boolean searchPending = false;       // 等待由右向键处理的搜索状态

    private Handler handler = new Handler();
    /**
     * Posted with a short delay after a tab change. It searches whatever the keyboard currently
     * holds, not the keywords at the moment of posting.
     */
    private Runnable pendingSearchTask = new Runnable() {
        @Override
        public void run() {
            search(keyBoardView.getSearchKeys());
        }
    };

    /**
     * 切换Tab
     */
    private void selectTab(int position, boolean shouldAnim) {
        // 同一个Tab不重复处理
        if (currentPosition == position) return;

        // 已加载且列表可见则将分类标签栏定位至当前位置
        if (classifiesLoaded && classifyGridView.getVisibility() == View.VISIBLE) {
            // Grid positions are one behind tab indexes because tab 0 (hot search) has no cell in
            // the bar.
            classifyGridView.setSelectedPosition(position - 1);
        }

        // 处理Fragment的显示与隐藏
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Moving to a higher tab slides the new page in from the right; moving to a lower one
        // slides it in from the left.
        if (shouldAnim) {
            // 根据Tab位置选择切换动画
            if (currentPosition < position) {
                ft.setCustomAnimations(AppResources.AnimRes.slide_in_right, AppResources.AnimRes.slide_out_left);
            } else {
                ft.setCustomAnimations(AppResources.AnimRes.slide_in_left, AppResources.AnimRes.slide_out_right);
            }
        }
        // The old fragment is hidden rather than removed, so its state and results survive a
        // return to that tab.
        if (fragments.get(currentPosition) != null) {
            ft.hide(fragments.get(currentPosition));
        }
        if (fragments.get(position) == null) {
            SearchBaseFragment searchFragment;
            if (position == 0) {
                // 热搜页面
                searchFragment = new SearchRecommendFragment();
            } else if (classifiesLoaded) {
                // With n server classifies, the list holds n+3 entries after `loadClassifies`. Tab
                // 1 is "All", tab 2 is the star page, tabs 3..n+2 are server classifies and tab
                // n+3 (== size) is topics. For n = 3, the topic tab is 6.
                if (position == 2) {
                    // 明星页面
                    searchFragment = SearchStarFragment.newInstance();
                } else if (position == classifies.size()) {
                    // 专题页面
                    searchFragment = SearchTopicFragment.newInstance();
                } else {
                    // Tab p reads list index p-1, the same offset the grid uses.
                    searchFragment = SearchVideoFragment.newInstance(classifiesLoaded, classifies.get(position - 1).getClassifyIds());
                }
            } else {
                // 默认视频页面
                searchFragment = SearchVideoFragment.newInstance(classifiesLoaded, null);
            }
            fragments.put(position, searchFragment);
            ft.add(AppResources.IdRes.flyt_search_container, searchFragment);
        } else {
            ft.show(fragments.get(position));
        }
        // Allows committing after state has been saved, since tab switches can be driven by
        // delayed callbacks.
        ft.commitAllowingStateLoss();
        currentPosition = position;

        // 专题页面Tab统计
        if (position > 0 && classifies != null && position == classifies.size()) {
            Analytics.trackEvent(this, "search_tab_topic");
        }
    }

    /**
     * 加载并显示分类数据
     */
    private void loadClassifies(List<SearchClassifies> searchClassifies) {
        // An empty list leaves `classifiesLoaded` false. Every non-hot tab then falls back to a
        // plain video fragment, and the grid gets no adapter.
        if (searchClassifies.size() != 0) {
            classifiesLoaded = true;
            keyBoardView.setDataSize(1);
            // 在分类标签前后加上全部、明星、专题标签
            SearchClassifies first = new SearchClassifies();
            first.setName("全部");
            // Inserts into the passed-in list itself, so `classifies` and the adapter see the same
            // n+3 entries.
            searchClassifies.add(0, first);
            SearchClassifies star = new SearchClassifies();
            star.setName("明星");
            searchClassifies.add(1, star);
            SearchClassifies last = new SearchClassifies();
            last.setName("专题");
            searchClassifies.add(last);

            // 设置点播分类标签栏
            classifyAdapter = new ClassifyAdapter(searchClassifies);
            classifyGridView.setAdapter(classifyAdapter);
            classifyAdapter.setOnSelectListener(new SelectorListeners.OnItemSelectedListener() {
                @Override
                public void onItemSelected(View v, RecyclerView.ViewHolder holder, Object item, int position, boolean isSelected) {
                    if (isSelected) {
                        // Grid position + 1 gives the tab index. The cell is deselected right
                        // away, and the selected look is reapplied later only when focus leaves
                        // the bar.
                        selectTab(position + 1, true);
                        v.setSelected(false);
                        // 切换分类标签后延迟搜索当前关键词
                        handler.removeCallbacks(pendingSearchTask);
                        handler.postDelayed(pendingSearchTask, 100);
                    }
                }
            });
        }
        classifies = searchClassifies;
        // Always ends on the hot-search tab, whether or not classifies arrived.
        selectTab(0, false);
    }

    /**
     * 搜索处理
     *
     * @param keywords 搜索关键词
     */
    private void search(String keywords) {
        fragmentContainer.setVisibility(View.VISIBLE);
        keyBoardView.setIsNeedRetry(false);
        // 无关键词，回到热搜状态
        if (keywords.length() == 0) {
            classifyGridView.setVisibility(View.INVISIBLE);
            selectTab(0, false);
            return;
        }

        // 关键词作为查询参数
        if (!isTabLoaded(currentPosition)) {
            // Keywords are forwarded only when the current tab's fragment reports itself empty.
            // This dereferences the cached fragment, so it must already exist for
            // `currentPosition`.
            fragments.get(currentPosition).search(keywords);
        }
    }

    private void reloadFragment(int startTab) {
        fragments.get(startTab).reload();
    }

    private void initViews() {
        fragmentContainer = (FrameLayout) findViewById(AppResources.IdRes.flyt_search_container);
        timeWifiInfoView = (TimeAndWifiInfoView) findViewById(AppResources.IdRes.time_wifi_view);
        keyBoardView = (KeyBoardView) findViewById(AppResources.IdRes.kb_search_key_board);
        keyBoardView.setInputMode(PreferenceUtils.getBoolean(this, "isT9Mode", true));
        keyBoardView.setOnInputListener(this);
        keyBoardView.setOnBoardListener(new KeyBoardView.OnBoardListener() {
            @Override
            public boolean onRight() {
                // Three outcomes. A pending retry is retried. With the tab bar visible, the tab
                // reloads only if a search is pending and the tab has data; otherwise the method
                // returns false. With the bar hidden, a non-empty tab reloads. Every path except
                // the false one returns true.
                if (keyBoardView.getIsNeedRetry()) {
                    fragments.get(currentPosition).retry();
                } else {
                    if (classifyGridView.getVisibility() == View.VISIBLE) {
                        // 有待处理的搜索时重新加载当前Tab
                        if (searchPending && !isTabEmpty(currentPosition)) {
                            reloadFragment(currentPosition);
                            searchPending = false;
                        } else {
                            return false;
                        }
                    } else {
                        if (!isTabEmpty(currentPosition)) {
                            reloadFragment(currentPosition);
                        }

                    }
                }
                return true;
            }

            @Override
            public boolean onLeft() {
                return true;
            }

            @Override
            public boolean onUp() {
                return true;
            }

            @Override
            public boolean onDown() {
                return true;
            }
        });
        keyBoardView.setOnKeyBoardSwitchedListener(new KeyBoardView.OnKeyBoardSwitchedListener() {
            @Override
            public void onKeyBoardSwitched(boolean isInT9Type) { // 键盘切换统计
                if (isInT9Type) {
                    Analytics.trackEvent(SearchActivity.this, "search_t9_keyboard");
                } else {
                    Analytics.trackEvent(SearchActivity.this, "search_full_keyboard");
                }
            }
        });
        classifyGridView = (HorizontalGridView) findViewById(AppResources.IdRes.gv_search_classify);
        classifyGridView.setNumRows(1);
        classifyGridView.setOnBoardListener(new BaseGridView.OnBoardListener() {
            @Override
            public boolean onTop() {
                return true;
            }

            @Override
            public boolean onBottom() {
                // 当前Tab无数据
                if (fragments.get(currentPosition).isEmpty() && !keyBoardView.getIsNeedRetry()) {
                    return true;
                } else {
                    View focused = classifyGridView.getFocusedChild();
                    if (focused != null) {
                        // Marks the focused tab as selected before focus leaves the bar, so the
                        // current tab stays highlighted.
                        focused.setSelected(true);
                    }
                    if (keyBoardView.getIsNeedRetry()) {
                        fragments.get(currentPosition).retry();
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean onLeft() {
                View focused = classifyGridView.getFocusedChild();
                if (focused != null) {
                    focused.setSelected(true);
                }
                return false;
            }

            @Override
            public boolean onRight() {
                return true;
            }
        });
    }

    private boolean isTabEmpty(int position) {
        // A tab whose fragment was never created counts as empty.
        return fragments.get(position) == null ? true : fragments.get(position).isEmpty();
    }

    /**
     * 设置搜索请求Rx主体
     */
    private void setupSearchSubject() {
        // Rx主体的订阅处理
        searchSubject = PublishSubject.create();
        // Only keywords that stay unchanged for 300 ms are searched; earlier ones are dropped.
        // Results are delivered on the main thread because `search` touches views and fragments.
        searchSubscription = searchSubject.debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String keywords) {
                        search(keywords);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    private boolean isTabLoaded(int position) {
        // Unlike `isTabEmpty`, this assumes a fragment is cached for the position.
        return !fragments.get(position).isEmpty();
    }

    private void resetFragments() {
        int count = fragments.size();
        // Iterates by index with `valueAt` because the sparse array's keys are tab indexes, not a
        // dense range.
        for (int i = 0; i < count; i++) {
            SearchBaseFragment fragment = fragments.valueAt(i);
            if (fragment == null) continue;
            fragment.reset();
        }
    }

    public void restoreFocus() {
        keyBoardView.setIsNeedRetry(false);
        keyBoardView.restoreFocus();
        if (classifyGridView.isShown()) {
            // Converts the tab index back to a grid position (tab - 1) to reselect its cell; for
            // the hot-search tab this is -1, which finds no view.
            View itemView = classifyGridView.getLayoutManager().findViewByPosition(currentPosition - 1);
            if (itemView != null) {
                itemView.setSelected(true);
            }
        }

    }

    public void setKeyBoardDataSize(int dataSize) {
        keyBoardView.setDataSize(dataSize);
    }

    @Override
    public void onInput(String keyWords) {
        // Every new input clears all cached results first, so no tab shows stale results for old
        // keywords.
        resetFragments();
        searchPending = true; // 等待右向键处理
        searchPending = true; // 等待右向键处理
        if (classifyAdapter != null) {
            // The adapter exists only after classifies load in the post-transition callback, hence
            // the null check.
            classifyAdapter.resetSelection(true);
            // 刷新分类Tab
            classifyAdapter.notifyDataSetChanged();
        }
        // 默认选中全部Tab
        selectTab(1, false);
        // Null until the entry transition finishes; input typed before then is not searched.
        if (searchSubject != null) {
            searchSubject.onNext(keyWords);
        }
        // The grid has an adapter only when classifies were non-empty, so an empty classify list
        // keeps the bar hidden.
        if (classifyGridView.getAdapter() != null) {
            classifyGridView.setVisibility(View.VISIBLE);
        }
    }

    public boolean requestClassifyFocus() {
        if (classifyGridView.getVisibility() == View.VISIBLE) {
            classifyGridView.requestFocus();
            return true;
        }
        return false;
    }

    @Override
    public boolean onBoundaryFocus(int dir) {
        // For direction code 0, focus moves to the tab bar when it is loaded and visible.
        // Otherwise the event is still absorbed by returning true. Other codes return false.
        if (dir == 0) {
            // 已加载且列表可见则将焦点移至分类标签栏
            if (classifiesLoaded && classifyGridView.getVisibility() == View.VISIBLE) {
                return classifyGridView.requestFocus();
            }
            return true;
        }
        return false;
    }

    public void focusKeyBoard() {
        keyBoardView.requestFocus();
    }

    public void setNeedRetry(boolean isNeedRetry) {
        keyBoardView.setIsNeedRetry(isNeedRetry);
    }

    @Override
    public void finish() {
        // The real `finish` runs only when the exit transition calls back, so the activity stays
        // alive during the animation.
        startTransition(new AnimFinishCallback() {
            @Override
            public void onFinish() {
                SearchActivity.super.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 搜索页为栈底页面时，返回首页
        if (ActivityStack.getInstance().isRootActivity(this)) {
            startActivity(new Intent(this, NewHomeActivity.class));
            if (FeatureFlags.animationEnabled) {
                overridePendingTransition(AppResources.AnimRes.anim_nothing,
                        AppResources.AnimRes.anim_scale_down_center);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_search);
        initViews();
        // Setting up the subject and loading classifies is delayed until the entry animation
        // completes.
        startActivityWithTransition(getIntent(), new AnimFinishCallback() {
            @Override
            public void onFinish() {
                setupSearchSubject();
                // 加载并显示分类数据
                loadClassifies(LayoutDataStore.getSearchClassifies(SearchActivity.this));
            }
        });
        Analytics.trackEvent(this, "search_entry");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the debounced stream and drops any delayed search, so neither fires into a
        // destroyed activity.
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        handler.removeCallbacks(pendingSearchTask);
        // Saves the layout that `initViews` restores on the next visit.
        PreferenceUtils.putBoolean(this, "isT9Mode", keyBoardView.getIsT9Mode());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The time and network indicator runs only while the screen is visible; the two calls are
        // paired in `onStart`/`onStop`.
        timeWifiInfoView.startTimerAndRegisterListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        timeWifiInfoView.cancelTimerAndUnregisterListener();
    }
}
