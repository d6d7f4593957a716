/*
 * Runs a channel screen made of a left menu of sub-menus, an area for a video list fragment, a
 * search entry and a package button, with its data coming from a ChannelPresenter. handleIntent
 * creates the presenter and a KeyNavigator and starts loading. onChannelLoaded then builds the
 * menu and picks a starting entry. The view callbacks createFragment, addFragment, showFragment
 * and hideFragment swap list fragments, and the last one added or shown is kept in
 * videoListFragment. Focus is steered by switching focusability on the video container, the
 * package button and the search box. dispatchKeyEvent sends D-pad keys to the current fragment or
 * the KeyNavigator and drops fast repeats.
 */
package com.m1905.tv.ui.videolist;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pridelix.component.commonrecylcerview.BaseGridView;
import com.pridelix.component.util.ScreenUtils;
import com.pridelix.wscommontv.model.account.MemberPackageInfoEx;
import com.pridelix.wscommontv.model.analytics.Analytics;
import com.pridelix.wscommontv.model.channel.ChannelResEntity;
import com.pridelix.wscommontv.model.layout.Menu;
import com.pridelix.wscommontv.model.report.ReportPath;
import com.pridelix.wscommontv.presenter.ChannelPresenter;
import com.pridelix.wscommontv.ui.LceBaseActivity;
import com.pridelix.wscommontv.ui.PresenterManager;
import com.pridelix.wscommontv.ui.anim.AnimFinishCallback;
import com.pridelix.wscommontv.ui.base.ActivityStack;
import com.pridelix.wscommontv.ui.base.SelectorListeners;
import com.pridelix.wscommontv.ui.view.XVerticalRecyclerView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.m1905.tv.AppResources.IdRes;
import com.m1905.tv.AppResources.LayoutRes;
import com.m1905.tv.ui.account.PackageActivity;
import com.m1905.tv.ui.home.NewHomeActivity;
import com.m1905.tv.ui.search.SearchActivity;
import com.m1905.tv.ui.util.ActivityTransition;
import com.m1905.tv.ui.view.TimeAndWifiInfoView;

import java.util.ArrayList;
import java.util.List;

public class ChannelActivity extends LceBaseActivity implements ChannelPresenter.View<ChannelResEntity>, ChannelView {

    private TextView subMenuTitle;
    private XVerticalRecyclerView leftMenuList;
    private ViewGroup videoListContainer;
    private ImageButton openPackageButton;

    private ChannelPresenter.Presenter presenter;
    /**
     * Holds the fragment most recently added or shown. It stays null until the first one arrives,
     * and many focus and key checks test for that null.
     */
    private VideoListBaseFragment videoListFragment;

    private SimpleDraweeView backgroundView;
    private ViewGroup searchContainer;
    private TimeAndWifiInfoView timeWifiView;
    private KeyNavigator keyNavigator;

    /**
     * Comes from the loaded channel. When filter or sort options exist, a built filter entry is
     * inserted at index 0, so every real sub-menu moves up by one position.
     */
    private List<Menu> subMenus;
    private ChannelResEntity channelEntity;
    private FilterDialog filterDialog;
    /**
     * Holds the "defaultMenuId" intent extra, the id of the menu to select first. It is set to an
     * empty string when there is no intent.
     */
    private String defaultMenuId;

    private boolean hasFilter;

    /**
     * Together with lastKeyCode, this records the last key press that handleRepeatKey accepted, so
     * it can reject quick repeats.
     */
    private long lastKeyTime = 0;
    private int lastKeyCode = 0;

    /**
     * Builds the menu entry for the filter. Its condition is the JSON form of a
     * FilterConditionReqEntity holding the channel's classify ids, its show style and only the
     * first sort type as the default. For example, sort types [A, B] give sortTypes [A]. A null or
     * empty sort list leaves sortTypes unset, so Gson leaves that field out of the JSON.
     */
    private Menu buildFilterMenu(ChannelResEntity channelEntity) {
        Menu menu = new Menu();
        menu.setName("筛选");
        FilterConditionReqEntity condition = new FilterConditionReqEntity();
        condition.setClassifyIds(channelEntity.getClassifyIds());
        List<String> sortTypes = channelEntity.getSortType();
        if (channelEntity.getSortType() != null && sortTypes.size() > 0) {
            List<String> defaultSortTypes = new ArrayList<>();
            defaultSortTypes.add(sortTypes.get(0));
            condition.setSortTypes(defaultSortTypes);
        }
        condition.setShowStyle(channelEntity.getShowStyle());
        menu.setCondition(new Gson().toJson(condition));
        menu.setFilterType(channelEntity.getFilterType());
        return menu;
    }
    @Override
    public Fragment createFragment(int position, boolean isTopicHeader, String condition) {
        // A position past the end of subMenus gets a blank Menu, so its condition and filter type
        // come from a new, empty object. Positions index the list after any filter entry was
        // inserted.
        Menu menu;
        if (position < subMenus.size()) {
            menu = subMenus.get(position);
        } else {
            menu = new Menu();
        }
        return VideoListFactory.create(
                menu.getCondition(),
                isTopicHeader,
                hasFilter,
                position,
                subMenus,
                channelEntity.getRecommend(),
                menu.getFilterType());
    }

    @Override
    public void updateFocus(int position) {
        // Each position code only switches focusability. Code 0 hands focus to the video container
        // and blocks the package button, but only while the left menu is hidden. Code 1 lets the
        // package button take focus while the menu is hidden and the button is visible. Code 2
        // acts only when the focused view is not an item of an XVerticalRecyclerView.
        switch (position){
            case 0:
                if(!leftMenuList.isShown()){
                    videoListContainer.setFocusable(true);
                    videoListContainer.requestFocus();
                    openPackageButton.setFocusable(false);
                }
                break;
            case 1:
                if (!leftMenuList.isShown() && openPackageButton.getVisibility() == View.VISIBLE && !openPackageButton.isFocusable()) {
                    openPackageButton.setFocusable(true);
                }
                break;
            case 2:
                if(getCurrentFocus()!=null && !(getCurrentFocus().getParent() instanceof XVerticalRecyclerView)){
                    if (openPackageButton.getVisibility() == View.VISIBLE && !openPackageButton.isFocusable()) {
                        openPackageButton.setFocusable(true);
                    }
                    if(!leftMenuList.isShown()){
                        videoListContainer.setFocusable(false);
                    }
                }
                break;
        }
    }
    @Override
    public void removeFragment(int position, Fragment fragment) {
        // The filter dialog belongs to the filter entry at position 0. Removing that fragment
        // dismisses the dialog and drops it, so the next click on the filter entry builds a new
        // one.
        if (hasFilter && position == 0 && filterDialog != null) {
            filterDialog.dismiss();
            filterDialog = null;
        }
        if (fragment != null) {
            // commitAllowingStateLoss lets the removal go through even after the activity state
            // has been saved, where a plain commit would throw.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    private View.OnClickListener createSearchListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChannelActivity.this, SearchActivity.class);

                //用于记录栏目到搜索的路径
                ReportPath.init();
                ReportPath.report(ChannelActivity.this, "SCREEN_CLICK", 0, "INSEARCH", null);

                intent.putExtra("finish_need_restore_path", true);
                ActivityTransition.start(ChannelActivity.this, intent, v);

                Analytics.reportEvent(ChannelActivity.this, "channel_search");
            }
        };
    }

    @Override
    public void addFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(IdRes.fl_video_list, fragment)
                .commitAllowingStateLoss();

        // The cast requires every added fragment to be a VideoListBaseFragment, or a
        // ClassCastException follows.
        this.videoListFragment = (VideoListBaseFragment) fragment;
    }

    @Override
    public void onChannelLoaded(String channelName, ChannelResEntity data) {
        this.channelEntity = data;
        subMenus = data.getSubMenus();

        loadBackground(backgroundView, data.getBkg());

        // Filter mode is on when either the filter list or the sort list is non-empty.
        boolean hasFilterMenu = (data.getFilter() != null && data.getFilter().size() > 0)
                || (data.getSortType() != null && data.getSortType().size() > 0);
        hasFilter = hasFilterMenu;

        //当只有一个子栏目，且没有筛选、排序选项时，隐藏左侧菜单
        if (subMenus != null && (hasFilterMenu || subMenus.size() > 1)) {
            leftMenuList.setSkipKeyDownWhenTooFrequent(false, 0);
            leftMenuList.setVisibility(View.VISIBLE);
            searchContainer.setVisibility(View.VISIBLE);

            // The search box starts out unfocusable. The top-edge handler in initBoardListener
            // makes it focusable again.
            searchContainer.setFocusable(false);
            //当有筛选、排序选项时，则增加筛选菜单项
            if (hasFilterMenu) {
                // After this insert, the real sub-menus start at index 1.
                subMenus.add(0, buildFilterMenu(channelEntity));
            }

            final MenuAdapter menuAdapter = new MenuAdapter(subMenus, hasFilterMenu);
            leftMenuList.setAdapter(menuAdapter);

            // Focusing an item asks the presenter to select that menu unless the item carries the
            // selected flag, and the flag is then cleared. onTop, moveFocusToVideoList and
            // onResume set the flag on the item being left. Because of this, returning focus to
            // the same item does not load it again.
            menuAdapter.setOnItemFocusListener(new SelectorListeners.OnItemFocusListener<Menu>() {

                @Override
                public void onItemFocus(View convertView, RecyclerView.ViewHolder holder, Menu data, int position, boolean focused) {
                    if (focused) {
                        if (!holder.itemView.isSelected()) {
                            presenter.selectMenu(position);
                        }
                        holder.itemView.setSelected(false);
                    }
                }
            });

            final boolean finalFilter = hasFilterMenu;
            menuAdapter.setOnItemClickListener(new SelectorListeners.OnItemClickListener() {
                @Override
                public void onItemClick(View convertView, Object data, int position) {
                    //当有筛选、排序选项时，且点击的是筛选菜单项时
                    if (finalFilter && position == 0) {
                        // The dialog is built once and reused. Each filter change passes the new
                        // condition to whichever fragment is current at that moment.
                        if (filterDialog == null) { //加载筛选对话框
                            filterDialog = new FilterDialog(ChannelActivity.this, channelEntity);
                            filterDialog.setOnFilterChangeListener(new FilterDialog.OnFilterChangeListener() {
                                @Override
                                public void onFilterChange(String condition) {
                                    if (videoListFragment != null) {
                                        videoListFragment.setSearchCondition(condition);
                                    }
                                }
                            });
                        }
                        filterDialog.show();
                        Analytics.reportEvent(ChannelActivity.this, "channel_filter");
                    }
                }
            });
            // The first real menu is the default: index 1 with a filter entry, 0 without. It is
            // overridden by the first menu whose id equals defaultMenuId. For example, with a
            // filter entry and a match at index 3, position 3 is selected.
            int selectedPosition = hasFilterMenu ? 1 : 0;
            if (subMenus != null && !TextUtils.isEmpty(defaultMenuId)) {
                for (int i = 0; i < subMenus.size(); i++) {
                    Menu menu = subMenus.get(i);
                    if (defaultMenuId.equals(menu.getId())) {
                        selectedPosition = i;
                        break;
                    }
                }
            }
            final int finalSelectedPosition = selectedPosition;
            // Posting to the menu list runs this after the adapter set above has been applied. The
            // container's focus is cleared first so the selection can land on a menu item.
            leftMenuList.post(new Runnable() {
                @Override
                public void run() {
                    videoListContainer.setFocusable(false);
                    videoListContainer.clearFocus();
                    leftMenuList.setSelectedPosition(finalSelectedPosition);
                }
            });

        } else { //隐藏左侧菜单
            // Without a menu, the title shows the channel name and the first sub-menu is selected
            // directly. The package button becomes the other focus target.
            subMenuTitle.setText(channelName);
            if (data.getSubMenus() != null && data.getSubMenus().size() > 0) {
                leftMenuList.setVisibility(View.GONE);
                searchContainer.setVisibility(View.GONE);
                presenter.selectMenu(0);

                openPackageButton.setFocusable(true);
            } else {
                showErrorTips();
            }
        }
    }

    /**
     * Loads the background resized to the screen's width and height through a Fresco controller.
     * An empty path leaves the view unchanged.
     */
    private void loadBackground(SimpleDraweeView backgroundView, String bkg) {
        String imagePath = bkg;
        if(!imagePath.equals("")){
            Uri uri = Uri.parse(imagePath);
            ImageRequest request =  ImageRequestBuilder
                    .a(uri)
                    .a(new ResizeOptions(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this)))
                    .m();
            DraweeController controller = Fresco.a()
                    .b(request)
                    .a(true)
                    .k();
            backgroundView.setController(controller);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        if (PresenterManager.getInstance(this).shouldDispatchToSuper()) {
            handled = super.dispatchKeyEvent(event);
        } else {
            boolean needHack = videoListFragment != null
                    && videoListFragment.canLoadMore()
                    && !videoListFragment.canShowRecommend()
                    && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT);

            needHack |= videoListFragment != null
                    && videoListFragment.isLoading()
                    && (!leftMenuList.isShown()
                        ? (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                            || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)
                        : !videoListFragment.canShowRecommend() && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT));

            if (!needHack) {
                // The fragment gets the first try. The KeyNavigator is used only if the fragment
                // declines, and only when both the sub-menus and the fragment exist.
                if (subMenus != null && videoListFragment != null) {
                    if (!videoListFragment.handleKeyEvent(event, getCurrentFocus(), keyNavigator)) {
                        keyNavigator.navigate(event, getCurrentFocus(), subMenus.size(),
                                IdRes.tv_channel_search, IdRes.xrv_left_menu_list, IdRes.xrv_sub_menu_video_list);
                    }
                }
                // Whether or not the fragment or navigator acted, normal dispatch still runs
                // through the repeat filter.
                handled = handleRepeatKey(event);
            }
        }
        return handled;
    }

    /**
     * Consumes an ACTION_DOWN of the same key code within 500 ms of the last accepted press, and
     * replaces its source with the bitwise complement. Timers are not updated on a rejected press,
     * so the gap is measured from the last accepted one. For example, presses at 0, 300 and 600
     * ms: the one at 300 is consumed and the one at 600 passes, since 600 - 0 >= 500. Other
     * actions always pass through and leave the timers untouched.
     */
    private boolean handleRepeatKey(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            long now = System.currentTimeMillis();
            //500毫秒内重复按下同一按键时，标记并拦截该事件
            if (now - lastKeyTime < 500 && lastKeyCode == event.getKeyCode()) {
                int flags = event.getSource();
                flags = ~flags;
                event.setSource(flags);
                return true;
            }
            lastKeyCode = event.getKeyCode();
            lastKeyTime = now;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void showError(int errorCode, Exception e) {
        super.showError(errorCode, e);
        openPackageButton.setFocusable(true);

        if (videoListFragment == null) {
            leftMenuList.setVisibility(View.GONE);
            videoListContainer.setVisibility(View.GONE);
            searchContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorTips() {
        super.showErrorTips();
        openPackageButton.setFocusable(true);
        openPackageButton.requestFocus();
        videoListContainer.setVisibility(View.GONE);
        leftMenuList.setVisibility(View.GONE);
        searchContainer.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        startTransition(new AnimFinishCallback() {
            @Override
            public void onAnimFinish() {
                ChannelActivity.super.finish();
            }
        });
    }

    @Override
    public void reloadData() {
        videoListContainer.setVisibility(View.VISIBLE);
        videoListContainer.setFocusable(true);
        videoListContainer.requestFocus();
        openPackageButton.setFocusable(false);
        presenter.load(getIntent());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the normal back handling, if this was the only activity on the stack, the
        // presenter navigates to NewHomeActivity.
        if (ActivityStack.getInstance().isOnlyActivity(this)) {
            if (presenter != null) {
                presenter.backTo(NewHomeActivity.class);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An activity recreated from saved state finishes at once without building its layout, so
        // it is never restored.
        if (savedInstanceState != null) {
            super.finish();
        } else {

            setContentView(LayoutRes.activity_channel);

            startActivityWithTransition(getIntent(), null);
            // The views must be looked up before initViews and handleIntent, which both use them.
            timeWifiView = (TimeAndWifiInfoView) findViewById(IdRes.time_wifi_view);
            subMenuTitle = (TextView) findViewById(IdRes.tv_sub_menu_title);
            leftMenuList = (XVerticalRecyclerView) findViewById(IdRes.xrv_left_menu_list);
            openPackageButton = (ImageButton) findViewById(IdRes.ibtn_sub_menu_open_package);
            videoListContainer = (ViewGroup) findViewById(IdRes.fl_video_list);
            backgroundView = (SimpleDraweeView) findViewById(IdRes.sdv_channel_background);
            searchContainer = (ViewGroup) findViewById(IdRes.rlyt_channel_search);

            initViews();

            handleIntent(getIntent());

            if (savedInstanceState == null && isExternalLaunch()) {
                Analytics.reportEvent(this, "activity_opened_from_outside");
            }
        }
    }

    /**
     * Removes every fragment from last to first and resets the menu and search box to INVISIBLE,
     * which keeps their layout space. It then clears the title and moves focus back to the video
     * container.
     */
    private void clearFragments() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (int i = fragments.size() - 1; i >= 0; i--) {
                if (fragments.get(i) != null)
                    getSupportFragmentManager().beginTransaction().remove(fragments.get(i)).commitAllowingStateLoss();
            }
        }
        leftMenuList.setVisibility(View.INVISIBLE);
        searchContainer.setVisibility(View.INVISIBLE);
        subMenuTitle.setText("");
        videoListContainer.setFocusable(true);
        videoListContainer.requestFocus();
        openPackageButton.setFocusable(false);
    }

    private void handleIntent(Intent intent) {
        // A null intent gives an empty defaultMenuId, which means no preset selection.
        defaultMenuId = intent != null ? intent.getStringExtra("defaultMenuId") : "";
        // A new presenter is made on each call, and onNewIntent releases the old one first. The
        // KeyNavigator wraps the presenter, so it is rebuilt along with it.
        presenter = new ChannelPresenter.Presenter(this);
        keyNavigator = new KeyNavigator(presenter);
        presenter.attachView(this);
        presenter.load(intent);
    }

    private void initViews() {
        initRetryButtons();
        initBoardListener();
        openPackageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Key navigation is turned off before leaving for the package screen; onStart
                // turns it back on.
                keyNavigator.setEnabled(false);
                Intent intent = new Intent(ChannelActivity.this, PackageActivity.class);
                ActivityTransition.start(ChannelActivity.this, intent, v);
                Analytics.reportEvent(ChannelActivity.this, "channel_open_package");
            }
        });

        // Initial focus goes to the video container. The package button stays unfocusable until a
        // callback or an error enables it.
        videoListContainer.setFocusable(true);
        videoListContainer.requestFocus();
        openPackageButton.setFocusable(false);
        openPackageButton.setVisibility(View.VISIBLE);
        searchContainer.setOnClickListener(createSearchListener());
        searchContainer.setOnKeyListener(createKeyListener());
        setFocusNavigationEnabled(true);
    }

    /**
     * Adds the base class's tips view into the sub-menu parent. Its retry button takes focus on
     * display, and its focus links point at itself and the package button.
     */
    private void initRetryButtons() {
        ViewGroup container = (ViewGroup) findViewById(IdRes.rlyt_sub_menu_parent);
        addTipsView(container);
        tipsView.setRetryButtonRequestFocus(true);
        tipsView.setRetryButtonNextFocusId(
                IdRes.btn_tip_retry,
                -1,
                IdRes.ibtn_sub_menu_open_package,
                -1);
    }

    private void initBoardListener() {
        // Left and bottom edges are consumed so focus stays in the menu. The right edge is passed
        // to moveFocusToVideoList.
        leftMenuList.setOnBoardListener(new BaseGridView.OnBoardListener() {
            @Override
            public boolean onLeft() {
                return true;
            }

            @Override
            public boolean onRight() {
                return moveFocusToVideoList();
            }

            // Re-enables the package button and the search box when they are visible, and flags
            // the current menu item as selected. It returns false so focus can move up out of the
            // menu.
            @Override
            public boolean onTop() {
                if (openPackageButton.getVisibility() == View.VISIBLE && !openPackageButton.isFocusable()) {
                    openPackageButton.setFocusable(true);
                }
                if (searchContainer.getVisibility() == View.VISIBLE && !searchContainer.isFocusable()) {
                    searchContainer.setFocusable(true);
                }
                if (leftMenuList.getFocusedChild() != null) {
                    if( videoListFragment != null ){
                        leftMenuList.getFocusedChild().setSelected(true);
                    }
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
     * Blocks the package button and search box so a right move cannot land on them. It returns
     * false, letting the default move happen, only when a fragment exists, its recommend is not
     * ready, and either no menu item is focused or the recommend is not visible. When the
     * recommend is visible, it takes focus and the key is consumed. With no fragment, or with the
     * recommend ready, it returns true.
     */
    private boolean moveFocusToVideoList() {
        boolean handled = true;
        openPackageButton.setFocusable(false);
        searchContainer.setFocusable(false);
        if (videoListFragment != null && !videoListFragment.isRecommendReady()) {
            if (leftMenuList.getFocusedChild() != null) {
                if( videoListFragment != null ){
                    leftMenuList.getFocusedChild().setSelected(true);
                    if (videoListFragment.isRecommendVisible()) {
                        videoListFragment.forceRecommendFocus();
                        return handled;
                    }
                }
            }
            handled = false;
        }
        return handled;
    }

    private View.OnKeyListener createKeyListener() {
        return new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    handled = moveFocusToVideoList();
                }
                return handled;
            }
        };
    }

    private void releasePresenter() {
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePresenter();
    }

    @Override
    protected void onStart() {
        // Turns key navigation back on after the package button's click handler turned it off. The
        // timer started here is stopped again in onStop.
        super.onStart();
        timeWifiView.startTimerAndRegisterListener();
        keyNavigator.setEnabled(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        timeWifiView.cancelTimerAndUnregisterListener();
    }

    private Handler handler = new Handler();

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first so reloadData later uses the new intent. The old presenter is
        // released, the dialog dropped and the fragments cleared before handleIntent loads again.
        super.onNewIntent(intent);
        setIntent(intent);
        releasePresenter();
        if (filterDialog != null) {
            filterDialog.dismiss();
            filterDialog = null;
        }
        clearFragments();
        handleIntent(intent);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // After 400 ms, if focus is neither on a menu item nor on the package button, the menu's
        // selected item is flagged. This way, returning focus to it does not trigger selectMenu
        // again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View focusView = getCurrentFocus();
                if (focusView != null
                        && focusView.getParent() != leftMenuList
                        && focusView != openPackageButton) {
                    if (leftMenuList.getLayoutManager().findViewByPosition(leftMenuList.getSelectedPosition()) != null) {
                        leftMenuList.getLayoutManager().findViewByPosition(leftMenuList.getSelectedPosition()).setSelected(true);
                    }

                }
            }
        },400);

    }

    @Override
    public void updatePackageButton(ArrayList<MemberPackageInfoEx> memberPackageInfoList, int menuCount) {
        if (memberPackageInfoList != null && memberPackageInfoList.size() != 0) {
            boolean bPurchased = false;
            for (MemberPackageInfoEx memberPackageInfoEx : memberPackageInfoList) {
                if (memberPackageInfoEx.getIsPurchased() &&
                        !"SINGLE".equals(memberPackageInfoEx.getPackageInfo().getType())) {
                    bPurchased = true;
                    break;
                }
            }
            if (bPurchased) {
                boolean isFocused = openPackageButton.isFocused();
                openPackageButton.setVisibility(View.GONE);
                if (menuCount<=1 && videoListFragment != null && isFocused) {
                    videoListFragment.focusItem(0);
                }
            } else {
                openPackageButton.setVisibility(View.VISIBLE);
            }
        } else {
            openPackageButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        this.videoListFragment = (VideoListBaseFragment) fragment;
    }

    @Override
    public void hideFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
    }
}
