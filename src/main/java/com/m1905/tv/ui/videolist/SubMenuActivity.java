/*
 * Runs a TV screen that lists videos for one classification, with an optional left menu of
 * sub-menus, a search entry and an open-package button. A ClassifyContentPresenter built from the
 * launching intent loads the data, then calls back into showContent, showPackages, the error
 * methods and the fragment methods (createFragment, addFragment, showFragment, hideFragment,
 * removeFragment) to build the page. The presenter, subMenus and videoListFragment are shared by
 * these callbacks and by the key handlers. Most handlers steer D-pad focus by turning focusability
 * of the package button, search container and video container on and off. Views must be bound in
 * onCreate before the presenter is created, and onNewIntent destroys the old presenter and clears
 * fragments before building a new one.
 */
package com.m1905.tv.ui.videolist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pridelix.component.commonrecylcerview.BaseGridView;
import com.pridelix.wscommontv.model.account.MemberPackageInfoEx;
import com.pridelix.wscommontv.model.analytics.Analytics;
import com.pridelix.wscommontv.model.layout.ClassifyContentResEntity;
import com.pridelix.wscommontv.model.layout.Menu;
import com.pridelix.wscommontv.model.report.ReportPath;
import com.pridelix.wscommontv.presenter.classify.ClassifyContentPresenter;
import com.pridelix.wscommontv.presenter.classify.ClassifyContentView;
import com.pridelix.wscommontv.ui.LceBaseActivity;
import com.pridelix.wscommontv.ui.PresenterManager;
import com.pridelix.wscommontv.ui.anim.AnimFinishCallback;
import com.pridelix.wscommontv.ui.helper.ActivityStack;
import com.pridelix.wscommontv.ui.helper.adapter.OnItemSelectedListener;
import com.pridelix.wscommontv.ui.view.XVerticalRecyclerView;
import com.m1905.tv.R;
import com.m1905.tv.ui.account.PackageActivity;
import com.m1905.tv.ui.home.NewHomeActivity;
import com.m1905.tv.ui.search.SearchActivity;
import com.m1905.tv.ui.transition.ActivityTransition;
import com.m1905.tv.ui.view.TimeAndWifiInfoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级菜单页(子菜单) 视频列表页
 */
public class SubMenuActivity extends LceBaseActivity implements ClassifyContentView<ClassifyContentResEntity>, ChannelView {

    private XVerticalRecyclerView leftMenuList;// 左侧菜单列表
    /**
     * Fragment last passed to addFragment or showFragment; hideFragment does not clear it, and it
     * stays null until the presenter adds one, which the key and error handlers check.
     */
    private VideoListBaseFragment videoListFragment;
    private ViewGroup videoListContainer;
    private ImageButton openPackageButton;
    private ViewGroup searchContainer;
    private TextView titleText;
    private TimeAndWifiInfoView timeWifiInfoView;// 显示时间和WiFi信号强度
    private ClassifyContentPresenter presenter;// 数据请求提供者
    /**
     * Stays null until showContent runs; dispatchKeyEvent skips the key navigator while it is
     * null, and createFragment reads it.
     */
    private List<Menu> subMenus;// 子菜单List
    /**
     * Recreated with every presenter so the navigator always wraps the presenter currently loading
     * content.
     */
    private KeyNavigator keyNavigator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When recreated from saved state the activity closes at once through super.finish,
        // skipping the animated finish below, so no presenter or views are set up; fields stay
        // null.
        if (savedInstanceState != null) {
            super.finish();
            return;
        }
        setContentView(R.layout.activity_sub_menu);
        startActivityWithTransition(getIntent(), null);
        timeWifiInfoView = (TimeAndWifiInfoView) findViewById(R.id.time_wifi_view);
        titleText = (TextView) findViewById(R.id.tv_sub_menu_title);
        leftMenuList = (XVerticalRecyclerView) findViewById(R.id.xrv_left_menu_list);
        openPackageButton = (ImageButton) findViewById(R.id.ibtn_sub_menu_open_package);
        videoListContainer = (ViewGroup) findViewById(R.id.fl_video_list);
        searchContainer = (ViewGroup) findViewById(R.id.rlyt_submenu_search);
        // Views and the tips view must be bound before the presenter exists, since its callbacks
        // write to them.
        setupViews();
        initPresenter(getIntent());
        if (savedInstanceState == null && isExternalLaunch()) {
            Analytics.onEvent(this, "activity_opened_from_outside");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so reloadData, which reads getIntent(), reloads the new content rather than the
        // first one.
        setIntent(intent);
        // The old presenter is destroyed before the page is reset and a new presenter starts
        // loading.
        releasePresenter();
        resetContent();
        initPresenter(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePresenter();
    }

    /**
     * 重置内容
     */
    private void resetContent() {
        // Walks the fragment list backwards and removes each non-null entry, since the list can
        // hold null slots.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (int i = fragmentList.size() - 1; i >= 0; i--) {
                if (fragmentList.get(i) != null) {
                    getSupportFragmentManager().beginTransaction().remove(fragmentList.get(i)).commitAllowingStateLoss();
                }
            }
        }
        // Menu and search stay hidden until showContent decides from the sub-menu count whether
        // they are used.
        leftMenuList.setVisibility(View.INVISIBLE);
        searchContainer.setVisibility(View.INVISIBLE);
        titleText.setText("");
        videoListContainer.setFocusable(true);
        videoListContainer.requestFocus();
        openPackageButton.setFocusable(false);
    }

    /**
     * 初始化数据请求提供者
     *
     * @param intent 包含数据的intent
     */
    private void initPresenter(Intent intent) {
        this.presenter = new ClassifyContentPresenter(this);
        keyNavigator = new KeyNavigator(presenter);
        this.presenter.attachView(this);
        this.presenter.loadData(intent);
    }

    /**
     * 设置界面展示
     */
    private void setupViews() {
        setupRetryView();
        setupBoardListener();
        // setup open package button
        openPackageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Key navigation is switched off while the package screen is opened; onStart
                // switches it back on.
                keyNavigator.setEnabled(false);
                Intent intent = new Intent(SubMenuActivity.this, PackageActivity.class);
                ActivityTransition.startActivity(SubMenuActivity.this, intent, v);
                Analytics.onEvent(SubMenuActivity.this, "channel_open_package");
            }
        });
        // Initial focus sits on the video container and the package button is unfocusable, so the
        // D-pad cannot land on the button before content arrives.
        videoListContainer.setFocusable(true);
        videoListContainer.requestFocus();
        openPackageButton.setFocusable(false);
        // search
        searchContainer.setOnClickListener(createSearchClickListener());
        searchContainer.setOnKeyListener(createKeyListener());
        setFocusNavigationEnabled(true);
    }

    /**
     * 设置重试按钮
     */
    private void setupRetryView() {
        addTipsView((ViewGroup) findViewById(R.id.rlyt_sub_menu_parent));
        tipsView.setRetryButtonRequestFocus(true);
        tipsView.setRetryButtonNextFocusId(R.id.btn_tip_retry, -1, R.id.ibtn_sub_menu_open_package, -1);
    }

    /**
     * 设置列表的边界按键监听
     */
    private void setupBoardListener() {
        // Returning true consumes the key at that edge: left and bottom never let focus leave the
        // menu, right follows handleRightKey, and top returns false after making the button and
        // search focusable so focus can move up to them.
        leftMenuList.setOnBoardListener(new BaseGridView.OnBoardListener() {
            @Override
            public boolean onLeft() {
                return true;
            }

            @Override
            public boolean onRight() {
                return handleRightKey();
            }

            @Override
            public boolean onTop() {
                if (openPackageButton.getVisibility() == View.VISIBLE && !openPackageButton.isFocusable()) {
                    openPackageButton.setFocusable(true);
                }
                if (searchContainer.getVisibility() == View.VISIBLE && !searchContainer.isFocusable()) {
                    searchContainer.setFocusable(true);
                }
                // Marks the focused row selected as focus leaves upwards; when focus comes back,
                // onItemSelected sees isSelected true and skips reloading the same menu.
                if (leftMenuList.getFocusedChild() != null && videoListFragment != null) {
                    leftMenuList.getFocusedChild().setSelected(true);
                }
                return false;
            }

            @Override
            public boolean onBottom() {
                return true;
            }
        });
    }

    /**
     * 处理向右按键效果
     *
     * @return 事件是否消费
     */
    private boolean handleRightKey() {
        // Button and search become unfocusable so a right press moves into the video list. The key
        // passes through only when a fragment exists and is not loading; otherwise it is consumed
        // and focus stays put.
        openPackageButton.setFocusable(false);
        searchContainer.setFocusable(false);
        if (videoListFragment != null && !videoListFragment.isLoading()) {
            if (leftMenuList.getFocusedChild() != null && videoListFragment != null) {
                leftMenuList.getFocusedChild().setSelected(true);
            }
            return false;
        }
        return true;
    }

    /**
     * 搜索点击事件
     *
     * @return 搜索点击监听器
     */
    private View.OnClickListener createSearchClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SubMenuActivity.this, SearchActivity.class);
                ReportPath.getInstance();
                ReportPath.report(SubMenuActivity.this, "SCREEN_CLICK", 0, "INSEARCH", null);
                intent.putExtra("finish_need_restore_path", true);
                ActivityTransition.startActivity(SubMenuActivity.this, intent, v);
                Analytics.onEvent(SubMenuActivity.this, "channel_search");
            }
        };
    }

    /**
     * 按键监听
     *
     * @return 按键监听器
     */
    private View.OnKeyListener createKeyListener() {
        return new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A right press on the search container follows the same rule as a right press at
                // the menu edge.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return handleRightKey();
                }
                return false;
            }
        };
    }

    /**
     * 释放presenter资源
     */
    private void releasePresenter() {
        // The null check covers onDestroy after an early finish from saved state, when no
        // presenter was made.
        if (presenter != null) presenter.destroy();
    }

    @Override
    public Fragment createFragment(int index, boolean isLeftFirstTabFragment, String title) {
        Menu menu;
        // An index past the list falls back to a blank Menu; with three sub-menus, index 3 yields
        // new Menu() and its default condition and filter type.
        if (index < subMenus.size()) {
            menu = subMenus.get(index);
        } else {
            menu = new Menu();
        }
        return VideoListFragmentFactory.create(menu.getCondition(), isLeftFirstTabFragment, subMenus, menu.getFilterType());
    }

    @Override
    public void onFirstVisibleItemChanged(int firstVisbleItemPosition) {
        // Only a single-list page (left menu not shown) changes focus in cases 0 and 1: at 0 the
        // container takes focus back and the button is locked, at 1 the button becomes reachable.
        // At 2, if focus is not on a row of an XVerticalRecyclerView, the button becomes focusable
        // and on a single-list page the container stops taking focus.
        switch (firstVisbleItemPosition) {
            case 0:
                if (!leftMenuList.isShown()) {
                    videoListContainer.setFocusable(true);
                    videoListContainer.requestFocus();
                    openPackageButton.setFocusable(false);
                }
                break;
            case 1:
                if (!leftMenuList.isShown() && openPackageButton.getVisibility() == View.VISIBLE
                        && !openPackageButton.isFocusable()) {
                    openPackageButton.setFocusable(true);
                }
                break;
            case 2:
                if (getCurrentFocus() != null && !(getCurrentFocus().getParent() instanceof XVerticalRecyclerView)) {
                    if (openPackageButton.getVisibility() == View.VISIBLE && !openPackageButton.isFocusable()) {
                        openPackageButton.setFocusable(true);
                    }
                    if (!leftMenuList.isShown()) {
                        videoListContainer.setFocusable(false);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While PresenterManager reports isShowing, keys skip both the interception and the key
        // navigator.
        if (PresenterManager.getInstance(this).isShowing()) {
            return super.dispatchKeyEvent(event);
        }
        // 列表加载中时拦截方向键
        if ((videoListFragment != null
                && videoListFragment.canLoadMore()
                && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT))
                || (videoListFragment != null
                && videoListFragment.isLoading()
                && (leftMenuList.isShown() ?
                (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)
                : (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)))) {
            // Example: on a single-list page whose fragment is loading, DPAD_UP is swallowed here;
            // with the left menu shown, only left and right are swallowed.
            return true;
        } else {
            if (null != subMenus) {
                // Each key that passes the checks goes to the navigator with the current focus and
                // the layout ids, then to normal dispatch.
                keyNavigator.handleKeyEvent(event, getCurrentFocus(),
                        subMenus.size(), R.id.tv_sub_menu_search,
                        R.id.xrv_left_menu_list, R.id.xrv_sub_menu_video_list);
            }
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void showError(int errorCode, Exception e) {
        // The button is made focusable so the user can reach it; if no fragment was ever added,
        // menu, list and search are hidden so only the error view remains.
        super.showError(errorCode, e);
        openPackageButton.setFocusable(true);
        if (videoListFragment == null) {
            leftMenuList.setVisibility(View.GONE);
            videoListContainer.setVisibility(View.GONE);
            searchContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void addFragment(Fragment videoListFragment) {
        getSupportFragmentManager().beginTransaction().add(R.id.fl_video_list, videoListFragment)
                .commitAllowingStateLoss();
        this.videoListFragment = (VideoListBaseFragment) videoListFragment;
    }

    @Override
    public void showFragment(Fragment toShow) {
        getSupportFragmentManager().beginTransaction().show(toShow).commitAllowingStateLoss();
        this.videoListFragment = (VideoListBaseFragment) toShow;
    }

    @Override
    public void hideFragment(Fragment toHide) {
        getSupportFragmentManager().beginTransaction().hide(toHide).commitAllowingStateLoss();
    }

    @Override
    public void removeFragment(int index, Fragment pageFragment) {
        // The index is not used; only a non-null fragment is removed.
        if (pageFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(pageFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void showContent(String title, ClassifyContentResEntity pageContent) {
        // More than one sub-menu gives menu mode; one or zero shows the title and selects menu 0
        // directly, without a left list.
        subMenus = pageContent.getSubMenus();
        if (subMenus.size() > 1) {
            leftMenuList.setSkipKeyDownWhenTooFrequent(false, 0L);
            leftMenuList.setVisibility(View.VISIBLE);
            searchContainer.setVisibility(View.VISIBLE);
            searchContainer.setFocusable(false);
            MenuAdapter leftMenuListAdapter = new MenuAdapter(subMenus, false);
            leftMenuList.setAdapter(leftMenuListAdapter);
            leftMenuListAdapter.setOnItemSelectedListener(new OnItemSelectedListener<Menu>() {
                @Override
                public void onItemSelected(View v, RecyclerView.ViewHolder vh, Menu data, int position, boolean selected) {
                    if (selected) {
                        if (!vh.itemView.isSelected()) {
                            // Loads a menu only when the row was not already marked selected, then
                            // clears the mark so the next focus on another row triggers its load.
                            presenter.selectMenu(position);
                        }
                        vh.itemView.setSelected(false);
                    }
                }
            });
            // Posted to the view's message queue, so focus leaves the container after this call
            // returns and the menu is filled.
            leftMenuList.post(new Runnable() {
                @Override
                public void run() {
                    videoListContainer.setFocusable(false);
                    videoListContainer.clearFocus();
                }
            });
        } else {
            titleText.setText(title);
            leftMenuList.setVisibility(View.GONE);
            searchContainer.setVisibility(View.GONE);
            presenter.selectMenu(0);
            openPackageButton.setFocusable(true);
        }
    }

    @Override
    public void showPackages(ArrayList<MemberPackageInfoEx> orderList, int subMenuCount) {
        // Without package info the button is hidden.
        if (null == orderList || orderList.size() == 0) {
            openPackageButton.setVisibility(View.GONE);
            return;
        }
        boolean isOrderedCommanPackage = false;
        // Example: a purchased SINGLE package plus an unpurchased package of another type leaves
        // the flag false, so the button shows.
        for (MemberPackageInfoEx o : orderList) {
            // 有任意一个非单片包被购买
            if (o.getIsPurchased() && !"SINGLE".equals(o.getPackageInfo().getType())) {
                isOrderedCommanPackage = true;
                break;
            }
        }
        if (isOrderedCommanPackage) {
            boolean openPackageIsFocused = openPackageButton.isFocused();
            openPackageButton.setVisibility(View.GONE);
            // If the button held focus on a page with at most one sub-menu, focus is moved to the
            // first list item instead of being lost when the button hides.
            if (subMenuCount <= 1 && openPackageIsFocused && videoListFragment != null) {
                videoListFragment.focusItem(0);
            }
        } else {
            openPackageButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showErrorTips() {
        super.showErrorTips();
        // Focus goes to the package button while list, menu and search are hidden.
        openPackageButton.setFocusable(true);
        openPackageButton.requestFocus();
        videoListContainer.setVisibility(View.GONE);
        leftMenuList.setVisibility(View.GONE);
        searchContainer.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        // The actual finish waits for the exit animation to complete in the callback.
        startTransition(new AnimFinishCallback() {
            @Override
            public void onAnimFinish() {
                SubMenuActivity.super.finish();
            }
        });
    }

    @Override
    public void reloadData() {
        // Restores views hidden by the error paths and reloads from the current intent, which
        // onNewIntent may have replaced.
        leftMenuList.setVisibility(View.VISIBLE);
        videoListContainer.setVisibility(View.VISIBLE);
        searchContainer.setVisibility(View.VISIBLE);
        searchContainer.setFocusable(false);
        videoListContainer.setFocusable(true);
        videoListContainer.requestFocus();
        openPackageButton.setFocusable(false);
        presenter.loadData(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        timeWifiInfoView.startTimerAndRegisterListener();
        // Re-enables key navigation switched off when the package screen was opened.
        keyNavigator.setEnabled(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with onStart so the time and signal timer runs only while the screen is visible.
        timeWifiInfoView.cancelTimerAndUnregisterListener();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After going back, if ActivityStack shows this was the last activity, the presenter opens
        // the home screen; the null check covers an early finish.
        if (ActivityStack.getInstance().isLastActivity(this) && presenter != null) {
            presenter.launchActivity(NewHomeActivity.class);
        }
    }
}
