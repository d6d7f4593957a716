/*
 * Drives a TV home screen: a tab bar and a view pager with one page per main menu, over a
 * full-screen background that cross-fades to each menu's image. The presenter loads the layout and
 * calls back through the view interface. updateLayoutInfo rebuilds the menu list, adapter and
 * tabs, keeping the selected menu when its id survives. Remote-control keys pass through
 * dispatchKeyEvent and onKeyDown, which move focus between tool buttons, tabs and page content and
 * report the first click on a page. Back, exit and discount-tip dialogs go through a shared dialog
 * queue, with flags that stop a second dialog from being stacked.
 */
package com.m1905.tv.ui.home;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import com.pridelix.component.blurry.BlurryUtils;
import com.pridelix.component.commonrecylcerview.HorizontalGridView;
import com.pridelix.component.commonrecylcerview.VerticalGridView;
import com.pridelix.component.image.ImageLoader;
import com.pridelix.component.log.Logger;
import com.pridelix.wscommontv.AppCleanup;
import com.pridelix.wscommontv.model.account.MemberPackageInfoEx;
import com.pridelix.wscommontv.model.database.DiscountTipDao;
import com.pridelix.wscommontv.model.database.DiscountTipData;
import com.pridelix.wscommontv.model.exits.ExitsEntity;
import com.pridelix.wscommontv.model.exits.QRCodeResEntity;
import com.pridelix.wscommontv.model.layout.LayoutInfo;
import com.pridelix.wscommontv.model.layout.LayoutMainMenu;
import com.pridelix.wscommontv.model.search.SearchResEntity;
import com.pridelix.wscommontv.model.series.SeriesResEntity;
import com.pridelix.wscommontv.model.report.ReportPath;
import com.pridelix.wscommontv.model.stats.Analytics;
import com.pridelix.wscommontv.model.stats.DeviceInfoUtils;
import com.pridelix.wscommontv.model.util.DialogQueue;
import com.pridelix.wscommontv.model.util.PermissionUtils;
import com.pridelix.wscommontv.presenter.home.HomePresenter;
import com.pridelix.wscommontv.presenter.home.HomeView;
import com.pridelix.wscommontv.ui.LceBaseActivity;
import com.pridelix.wscommontv.ui.PresenterManager;
import com.pridelix.wscommontv.ui.anim.InterpolatorFactory;
import com.pridelix.wscommontv.ui.stack.ActivityStack;
import com.pridelix.wscommontv.ui.state.UiState;
import com.m1905.tv.AppResources;
import com.m1905.tv.M1905TvApplication;
import com.m1905.tv.ui.common.ActivityLauncher;
import com.m1905.tv.ui.common.BlurBackgroundHolder;
import com.m1905.tv.ui.common.FeatureFlags;
import com.m1905.tv.ui.star.StarActivity;
import com.m1905.tv.ui.topic.TopicActivity;
import com.m1905.tv.ui.video.VideoDetailActivity;
import com.m1905.tv.ui.videolist.ChannelActivity;
import com.m1905.tv.ui.view.TimeAndWifiInfoView;
import com.m1905.tv.ui.view.ToolBtnLayout;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every page change, key and reload reads and writes the shared fields below, so they must stay
 * consistent with the adapter that is currently installed.
 */
public class NewHomeActivity extends LceBaseActivity implements HomeView {

    private static final String TAG = "NewHomeActivity";

    private ImageView backgroundImage;
    private HomeTabLayout tabLayout;
    private ViewPager viewPager;
    private ToolBtnLayout toolBtnLayout;
    private TimeAndWifiInfoView timeWifiView;

    private HomePresenter presenter;
    private HomeFragmentAdapter fragmentAdapter;

    /**
     * Holds the menus behind the current adapter, in tab order; indices into it are pager
     * positions. It is cleared and refilled only in updateLayoutInfo.
     */
    private List<LayoutMainMenu> mainMenus = new ArrayList<>();
    /**
     * Becomes false on each ACTION_DOWN and true again on the matching ACTION_UP. handleKeyEvent
     * works only on key sequences that started with a down press.
     */
    private boolean keyUpReady = true;
    /**
     * Set once the first item of a freshly laid-out page has focus. The next qualifying key then
     * reports a click on that page, and any later key clears the flag.
     */
    private boolean reportPending = false;
    /**
     * Pager position of the selected menu, updated in onPageSelected and restored in
     * updateLayoutInfo. It is kept inside the range of mainMenus.
     */
    private int currentPosition = 0;
    /**
     * The URL the background currently shows, or "" when it shows the default picture. It stays
     * null until the first background is set.
     */
    private String lastBackgroundUrl;
    /**
     * Pages left during a swipe; their images are unbound once scrolling settles, unless the pager
     * has come back to them.
     */
    private Set<Integer> stalePositions = new HashSet<>();
    private ActivityHandler handler = new ActivityHandler(this);

    /**
     * Only one exit dialog is open at a time: the flag is set before the blur starts and cleared
     * by dismiss or cancel.
     */
    private ExitDialog exitDialog;
    private boolean exitDialogShowing = false;

    private boolean firstResume = true;
    private boolean resumed = true;
    /**
     * Set by every showDiscountTips call and never cleared here, so each resume after the first
     * checks the tip table again.
     */
    private boolean discountTipsPending = false;


    /**
     * The order matters: views and the presenter must exist before the tips view, the pager and
     * the listeners that use them. Finishing the other stacked activities makes this screen the
     * only one left.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_new_home);
        requestPermissions();
        HomeInitializer.init(getApplicationContext());
        setFocusNavigationEnabled(true);
        initViews();
        addTipsView((ViewGroup) findViewById(AppResources.IdRes.activity_new_home));
        initViewPager();
        setupListeners();
        if ("release".contains("Debug") || "release".contains("apptest")) {
            Logger.info(TAG, "getDeviceInfo = " + DeviceInfoUtils.getDeviceInfo(this));
        }
        ReportPath.init();
        ActivityStack.getInstance().finishOthers(this);
    }

    /**
     * Only the colour changes here; visibility and background are handled by the tab listeners.
     */
    private void setTabTextColor(TextView tv, boolean selected) {
        if (selected) {
            tv.setTextColor(ContextCompat.getColor(this, AppResources.ColorRes.text_home_tabbar_textcolor_selected));
        } else {
            tv.setTextColor(ContextCompat.getColor(this, AppResources.ColorRes.text_home_tabbar_textcolor_normal));
        }
    }

    /**
     * Queues at most one tip per call: the first row whose sign is neither 0 nor 2. Returns 1 when
     * a dialog is queued, -1 when that row's image is not cached yet (scanning stops), and 0 when
     * no row qualifies or the activity is paused.
     */
    @Override
    public int showDiscountTips() {
        discountTipsPending = true;
        if (resumed) {
            List<DiscountTipData> discountTips =
                    DiscountTipDao.getAll(this);
            for (DiscountTipData tip : discountTips) {
                final DiscountTipData tipData = tip;
                // Sign values 0 and 2 are skipped. Changing the sign before showing keeps the same
                // tip from being picked again: a RENEW row with sign 1 becomes 2, and any other
                // shown row becomes 0.
                if (tipData.getShowDialogSign() != 0 &&
                        tipData.getShowDialogSign() != 2) {
                    // The dialog needs the tip image ready. Returning -1 leaves the row unchanged,
                    // so a later call can show it once the image is cached.
                    if (!ImageLoader.isCached(tipData.getImageUrl())) {
                        Logger.warn("saveDiscountTips", "image is not cache, url = " + tipData.getImageUrl());
                        return -1;
                    }
                    if ("RENEW".equals(tipData.getType()) && tipData.getShowDialogSign() == 1) {
                        DiscountTipDao.updateShowDialogSign(this, tipData.getPackageId(), 2);
                    } else {
                        DiscountTipDao.updateShowDialogSign(this, tipData.getPackageId(), 0);
                    }
                    // The dialog is built the same way whether the blur succeeds or fails; the
                    // callback's bitmap is not used, and the background comes from the shared
                    // holder.
                    BlurryUtils.blur(this, TAG, new BlurryUtils.BlurCallback() {
                                @Override
                                public void onBlurReady(Bitmap bitmap) {
                                    DiscountTipDialog discountTipDialog =
                                            new DiscountTipDialog(NewHomeActivity.this,
                                                    tipData, TAG, BlurBackgroundHolder.getInstance().getBackground(null));
                                    DialogQueue.getInstance().show(discountTipDialog);
                                }

                                @Override
                                public void onBlurFail() {
                                    DiscountTipDialog discountTipDialog =
                                            new DiscountTipDialog(NewHomeActivity.this,
                                                    tipData, TAG, BlurBackgroundHolder.getInstance().getBackground(null));
                                    DialogQueue.getInstance().show(discountTipDialog);
                                }
                            }
                    );
                    // Returning here means only the first qualifying tip is shown, even if several
                    // rows are eligible.
                    return 1;
                }
            }
            return 0;
        }
        return 0;
    }

    /**
     * The activity is held through a weak reference, so a delayed message does not keep a
     * destroyed activity strongly reachable; each use checks for null.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<NewHomeActivity> activityRef;

        public ActivityHandler(NewHomeActivity activity) {
            activityRef = new WeakReference<NewHomeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 comes from onPageSelected, where earlier copies are removed before
            // sending. After a run of quick page changes, only the last position changes the
            // background.
            switch (msg.what) {
                case 1:
                    HomeStatsHelper.onTabChanged();
                    if (activityRef.get() != null) {
                        final int position = msg.arg1;
                        // The position is checked against the menu list because a new layout may
                        // have shrunk it while the message was waiting.
                        if (!activityRef.get().mainMenus.isEmpty()
                                && position < activityRef.get().mainMenus.size()) {
                            String bkg = activityRef.get().mainMenus.get(position).getBkg();
                            activityRef.get().changeBackground(bkg);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * With the tab bar and pager hidden, focus is put on the retry button, and every focus
     * direction from it points back to itself, except the one set to NO_ID.
     */
    @Override
    public void showError(int loadingHintType, Exception exception) {
        super.showError(loadingHintType, exception);
        tipsView.setRetryButtonFocused();
        tipsView.setRetryButtonNextFocusId(AppResources.IdRes.btn_tip_retry,
                AppResources.IdRes.btn_tip_retry,
                View.NO_ID, AppResources.IdRes.btn_tip_retry);
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }

    /**
     * Repeated back presses can deliver this more than once; the flag lets only the first one
     * start the blur and the dialog.
     */
    @Override
    public void onExitInfoLoaded(final ExitsEntity.ExitsElement exitsElement,
                                 final QRCodeResEntity qrCodeResEntity) {
        if (!exitDialogShowing) {
            exitDialogShowing = true;
            BlurryUtils.blur(this, "CommonQcDialog", new BlurryUtils.BlurCallback() {
                        @Override
                        public void onBlurReady(Bitmap bitmap) {
                            NewHomeActivity.this.showExitDialog(exitsElement, qrCodeResEntity);
                        }

                        @Override
                        public void onBlurFail() {
                            NewHomeActivity.this.showExitDialog(exitsElement, qrCodeResEntity);
                        }
                    }
            );
        }
    }

    /**
     * Applies a new layout from the presenter. A first load and a refresh take the same path, and
     * the current menu is kept when its id is still present.
     */
    @Override
    public void updateLayoutInfo(LayoutInfo layoutInfoResEntity) {
        try {
            Logger.info(TAG, "xxxx queryLayoutInfo, layoutInfoResEntity = " + layoutInfoResEntity);
            Logger.info(TAG, "xxxx queryLayoutInfo, getMainMenus = " + layoutInfoResEntity.getMainMenus().size());
            if (layoutInfoResEntity != null) {
                toolBtnLayout.setVipImageUrl(layoutInfoResEntity);
            }
            // Keeps every page alive. For example, with 12 menus, 9 + 1 < 12, so the limit becomes
            // 11 and no page is destroyed while swiping.
            if (viewPager.getOffscreenPageLimit() + 1 < layoutInfoResEntity.getMainMenus().size()) {
                viewPager.setOffscreenPageLimit(layoutInfoResEntity.getMainMenus().size() - 1);
            }
            // A layout with secondary menus but no main menus shows the loading view and keeps the
            // old pages.
            if (layoutInfoResEntity.getMainMenus().isEmpty() && !layoutInfoResEntity.getMenus().isEmpty()) {
                showLoading();
            } else {
                HomeStatsHelper.reset();
                HomeInitializer.clear();
                // Picks the default tab by matching ids as strings. The loop does not break, so
                // the last match wins, and the default stays at 0 when nothing matches.
                int layoutDefaultPosition = 0;
                String defaultId = String.valueOf(layoutInfoResEntity.getDefaultMainMenu());
                for (int i = 0; i < layoutInfoResEntity.getMainMenus().size(); i++) {
                    if (defaultId.equals(layoutInfoResEntity.getMainMenus().get(i).getId())) {
                        layoutDefaultPosition = i;
                    }
                }
                // Keeps the user's selection across refreshes. If the old selected id "5" is now
                // at index 4, currentPosition becomes 4; if "5" is gone, the layout's default is
                // used.
                if (!mainMenus.isEmpty()) {
                    LayoutMainMenu lastClickMenu = mainMenus.get(currentPosition);
                    boolean reset = true;
                    for (int i = 0; i < layoutInfoResEntity.getMainMenus().size(); i++) {
                        LayoutMainMenu newMenu = layoutInfoResEntity.getMainMenus().get(i);
                        if (lastClickMenu.getId().equals(newMenu.getId())) {
                            reset = false;
                            currentPosition = i;
                        }
                    }
                    if (reset) {
                        currentPosition = layoutDefaultPosition;
                    }
                } else {
                    currentPosition = layoutDefaultPosition;
                }
                mainMenus.clear();
                mainMenus.addAll(layoutInfoResEntity.getMainMenus());

                // A new adapter replaces the old one, so every page fragment is rebuilt from this
                // layout.
                fragmentAdapter = new HomeFragmentAdapter(getSupportFragmentManager(), layoutInfoResEntity);
                viewPager.setAdapter(fragmentAdapter);
                viewPager.setCurrentItem(currentPosition);
                viewPager.setVisibility(View.VISIBLE);
                // Must run after mainMenus is refilled and the adapter is set, because tab titles
                // and images are read from mainMenus by index.
                setupTabs();
                if (mainMenus.size() != 0) {
                    if (currentPosition < mainMenus.size() && mainMenus.get(currentPosition) != null) {
                        changeBackground(mainMenus.get(currentPosition).getBkg());
                    }
                    presenter.onMenuSelected(mainMenus.get(currentPosition).getId());
                    // Delays focusing the first item for 600 ms, giving the new fragment time to
                    // lay out, and marks the next key as the page's first click.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HomeMenuFragment frag = fragmentAdapter.getFragment(currentPosition);
                            if (frag != null) {
                                reportPending = true;
                                frag.focusFirstItem();
                            }
                        }
                    }, 600);
                }
            }
        } catch (Exception e) {
            Logger.info(TAG, "updateLayoutInfo exception");
            e.printStackTrace();
        }
    }

    /**
     * Handles three cases: the first call sets the image directly; a repeated URL changes nothing,
     * except that an empty URL re-applies the default; a different URL cross-fades from the old
     * image to the new one over 750 ms.
     */
    private void changeBackground(String imageurl) {
        Logger.debug(TAG, "changeBackground imageurl = " + imageurl);
        // Null is treated as "", so a menu without a background falls back to the default picture.
        if (imageurl == null) {
            imageurl = "";
        }
        if (lastBackgroundUrl == null) {
            Map<String, Object> map = loadBackgroundDrawable(imageurl);
            Drawable drawable = (Drawable) map.get("drawable");
            lastBackgroundUrl = (String) map.get("url");
            backgroundImage.setImageDrawable(drawable);
            Logger.debug(TAG, "changeBackground first time mLastIamgeUrl = " + lastBackgroundUrl);
        } else if ((imageurl.isEmpty() && lastBackgroundUrl.isEmpty()) || (imageurl.equals(lastBackgroundUrl))) {
            // An empty URL reloads the default each time, because the presenter's default
            // background may have become available since the last call.
            if (imageurl.isEmpty()) {
                Map<String, Object> map = loadBackgroundDrawable(imageurl);
                Logger.debug(TAG, "changeBackground to default pic");
                backgroundImage.setImageDrawable((Drawable) map.get("drawable"));
                lastBackgroundUrl = (String) map.get("url");
            }
        } else {
            // An image that is not cached yet comes back as the default with url "". For example,
            // going from "" to an uncached "a" leaves lastBackgroundUrl at "", and a later
            // onBgImageChange then fades to "a" once it is cached.
            Map<String, Object> map1 = loadBackgroundDrawable(lastBackgroundUrl);
            Map<String, Object> map2 = loadBackgroundDrawable(imageurl);
            Drawable[] drawables = new Drawable[2];
            drawables[0] = (Drawable) map1.get("drawable");
            drawables[1] = (Drawable) map2.get("drawable");
            TransitionDrawable transitionDrawable = new TransitionDrawable(drawables);
            transitionDrawable.startTransition(750);
            transitionDrawable.setCrossFadeEnabled(true);
            backgroundImage.setImageDrawable(transitionDrawable);
            lastBackgroundUrl = (String) map2.get("url");
            Logger.debug(TAG, "changeBackground toooo imageUrl = " + lastBackgroundUrl);
        }
    }

    /**
     * Returns a map with "drawable" and "url" keys. The url is the requested one only when that
     * image is already cached, otherwise "".
     */
    private Map<String, Object> loadBackgroundDrawable(String imageUrl) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(imageUrl)) {
            Drawable drawable = ImageLoader.getCachedDrawable(this, imageUrl);
            if (drawable != null) {
                map.put("drawable", drawable);
                map.put("url", imageUrl);
                return map;
            }
        }
        // The fallback order is the presenter's default background, then the bundled home-page
        // drawable.
        Drawable api30 = presenter.getDefaultBackground();
        if (api30 == null) {
            api30 = getResources().getDrawable(AppResources.DrawableRes.bg_home_page);
        }
        map.put("drawable", api30);
        map.put("url", "");
        return map;
    }

    @Override
    public void onLoadResult(Boolean result) {
    }

    /**
     * Reacts only when the URL that finished loading belongs to the selected menu, or when that
     * menu has no background of its own.
     */
    @Override
    public void onBgImageChange(String newURL) {
        Logger.info(TAG, "onBgImageChange URL = " + newURL);
        if (!TextUtils.isEmpty(newURL) && !mainMenus.isEmpty()) {
            String lastbkg = mainMenus.get(currentPosition).getBkg();
            if (newURL.equals(lastbkg) || TextUtils.isEmpty(lastbkg)) {
                final String bkg = lastbkg;
                // Posting to the main looper makes the view update run on the UI thread, whichever
                // thread reported the image.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug(TAG, "onBgImageChange changeBackground = " + bkg);
                        changeBackground(bkg);
                    }
                });
            }
        }
    }

    /**
     * Refreshes the page for the loaded menu once the UI is ready. Until then it re-posts itself
     * every 1500 ms with the same arguments.
     */
    @Override
    public void onMenuDataLoaded(final String menuId, final SearchResEntity searchResult,
                                 final SeriesResEntity seriesResult) {
        if (UiState.isReady()) {
            // An id that is not in mainMenus leaves movePosition at 0, so the first page is
            // refreshed instead.
            int movePosition = 0;
            for (int i = 0; i < mainMenus.size(); i++) {
                if (menuId.equals(mainMenus.get(i).getId())) {
                    movePosition = i;
                    break;
                }
            }
            HomeMenuFragment frag = fragmentAdapter.getFragment(movePosition);
            if (frag != null) {
                frag.refreshIfVisible();
            }
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NewHomeActivity.this.onMenuDataLoaded(menuId, searchResult, seriesResult);
                }
            }, 1500);
        }
    }

    @Override
    public void updateVipInfo(ArrayList<MemberPackageInfoEx> vipInfo) {
        toolBtnLayout.setHomeTipsBackground(vipInfo);
    }

    /**
     * While the presenter manager is intercepting, the activity's own key handling is skipped; the
     * event still goes through normal dispatch either way.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean consumed = false;
        if (PresenterManager.getInstance(this).isIntercepting()) {
            consumed = super.dispatchKeyEvent(event);
        } else {
            handleKeyEvent(event);
            consumed = super.dispatchKeyEvent(event);
        }
        return consumed;
    }

    /**
     * Fixes D-pad focus moves that the default focus search gets wrong on this layout. Returning
     * true stops the system from also moving focus.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int keyAction = event.getAction();
        if (keyAction == KeyEvent.ACTION_DOWN) {
            Logger.debug(TAG, "xxjkjk getCurrentFocus view = " + getCurrentFocus());
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && keyAction == KeyEvent.ACTION_DOWN) {
            // The search for the next view up starts from the parent of the focused view. If it
            // lands outside a grid, focus goes to the selected tab, or to the tool buttons when
            // the tab bar is hidden.
            if (viewPager.hasFocus()) {
                View originalNextFocus = (View) getCurrentFocus().getParent();
                View view = originalNextFocus.focusSearch(View.FOCUS_UP);
                Logger.debug(TAG, "fixFocus view = " + view);
                if (!(view instanceof VerticalGridView) && !(view instanceof HorizontalGridView)) {
                    if (tabLayout.getVisibility() == View.VISIBLE) {
                        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
                        View selectedTab = tabStrip.getChildAt(tabLayout.getSelectedTabPosition());
                        selectedTab.requestFocus();
                    } else {
                        toolBtnLayout.setBtnFocused();
                    }
                    return true;
                }
            } else if (!toolBtnLayout.isToolBtnFocused()) {
                toolBtnLayout.setBtnFocused();
                return true;
            }
        }
        // Pressing down from the tool buttons goes to the selected tab. With no menus loaded, the
        // key is swallowed unless the error tips view is showing, so focus can still reach the
        // retry button.
        if (toolBtnLayout.isToolBtnFocused() && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (keyAction == KeyEvent.ACTION_DOWN && tabLayout.getVisibility() == View.VISIBLE) {
                ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
                View selectedTab = tabStrip.getChildAt(tabLayout.getSelectedTabPosition());
                selectedTab.requestFocus();
                return true;
            } else if (mainMenus.size() == 0) {
                if (tipsView.getVisibility() == View.VISIBLE) {
                    return super.onKeyDown(keyCode, event);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Nothing is saved, so fragments are not restored after recreation.
    }

    /**
     * The first resume loads data with false; every later resume reloads with true and, when a tip
     * was requested earlier, retries the tip dialog after 500 ms.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (firstResume) {
            firstResume = false;
            if (presenter != null) {
                presenter.loadData(false);
            }
        } else {
            if (presenter != null) {
                presenter.loadData(true);
            }
            if (discountTipsPending) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NewHomeActivity.this.showDiscountTips();
                    }
                }, 500);
            }
        }
        // Paired with stop in onPause and onBackPressed; the exit dialog's cancel restarts it.
        HomeStatsHelper.start();
        // With animations disabled, an exit dialog left open while the activity was in the
        // background is dismissed on return.
        if (!FeatureFlags.animationsEnabled) {
            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        HomeStatsHelper.stop();
    }

    /**
     * Reset runs before the load, so the retry starts from a clean presenter state.
     */
    @Override
    public void reloadData() {
        if (presenter != null) {
            presenter.reset();
            presenter.loadData(true);
        }
    }

    /**
     * Runs for an ACTION_DOWN, its repeats, and the ACTION_UP that ends it. An ACTION_UP that
     * arrives without a down first is ignored.
     */
    private void handleKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int keyAction = event.getAction();
        if (keyAction == KeyEvent.ACTION_DOWN) {
            keyUpReady = false;
        }
        if (!keyUpReady) {
            if (keyAction == KeyEvent.ACTION_UP) {
                keyUpReady = true;
            }
            // Reports a click on the current page only for the first key after the page gained
            // focus, and only when there is more than one menu.
            if (reportPending && viewPager.hasFocus() && mainMenus.size() > 1) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                        || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                        || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    ReportPath.report(this, "SCREEN_CLICK", 0, mainMenus.get(viewPager.getCurrentItem()).getId(), null);
                }
            }
            // Cleared after any key, so the first-click report fires at most once per layout.
            reportPending = false;
            HomeMenuFragment currentMenuFragment = fragmentAdapter.getFragment(viewPager.getCurrentItem());
            if (currentMenuFragment != null) {
                // The last argument tells the fragment whether it is the only page, which is true
                // when the tab bar is hidden.
                boolean consumed = currentMenuFragment.handleKey(event, getCurrentFocus(),
                        mainMenus.size() == 1);
                // When the fragment leaves a down press on the visible tabs unconsumed, focus
                // moves into the page; that move counts as a click on the page when there are
                // several menus.
                if (!consumed && keyCode == KeyEvent.KEYCODE_DPAD_DOWN && keyAction == KeyEvent.ACTION_DOWN
                        && tabLayout.hasFocus() && tabLayout.getVisibility() == View.VISIBLE) {
                    if (mainMenus.size() > 1) {
                        ReportPath.report(this, "SCREEN_CLICK", 0, mainMenus.get(viewPager.getCurrentItem()).getId(), null);
                    }
                }
            }
        }
    }

    /**
     * Clicking exit finishes every other activity and then this one. Dismissing or cancelling
     * clears the showing flag; cancelling also restarts the stats that onBackPressed stopped.
     */
    private void showExitDialog(ExitsEntity.ExitsElement exitsElement,
                                final QRCodeResEntity qRCodeResEntity) {
        exitDialogShowing = true;
        exitDialog = new ExitDialog(this);
        exitDialog.setOnExitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStack.getInstance().finishOthers(NewHomeActivity.this);
                exitDialog.dismiss();
                finish();
                Analytics.onEvent(NewHomeActivity.this, "exit_dialog_exit");
            }
        });
        exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                exitDialogShowing = false;
            }
        });
        exitDialog.setExitCallback(new ExitDialog.ExitCallback() {
            @Override
            public void onCancel() {
                exitDialogShowing = false;
                HomeStatsHelper.start();
            }
        });
        exitDialog.setData(exitsElement, qRCodeResEntity);
        DialogQueue.getInstance().show(exitDialog);
    }

    /**
     * From inside a page, back only returns focus to the selected tab. Anywhere else it asks the
     * presenter for exit info, which comes back through onExitInfoLoaded.
     */
    @Override
    public void onBackPressed() {
        if (viewPager.hasFocus() && tabLayout.getVisibility() == View.VISIBLE) {
            ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
            View selectedTab = tabStrip.getChildAt(tabLayout.getSelectedTabPosition());
            selectedTab.requestFocus();
        } else {
            presenter.requestExit();
            HomeStatsHelper.stop();
        }
    }

    private void initViews() {
        backgroundImage = (ImageView) findViewById(AppResources.IdRes.iv_home_background);
        tabLayout = (HomeTabLayout) findViewById(AppResources.IdRes.tlyt_home_tabs);
        viewPager = (ViewPager) findViewById(AppResources.IdRes.vp_home_content);
        toolBtnLayout = (ToolBtnLayout) findViewById(AppResources.IdRes.tbl_tool_btn_layout);
        timeWifiView = (TimeAndWifiInfoView) findViewById(AppResources.IdRes.time_wifi_view);

        // The presenter is created here, before initViewPager and setupListeners, because their
        // listeners call it.
        presenter = new HomePresenter(this, this);

        toolBtnLayout.setActivityCode(1);
        timeWifiView.startTimerAndRegisterListener();
    }

    /**
     * Installs an empty adapter until the first layout arrives. The pager's private scroller is
     * then swapped by reflection so every page change takes a fixed time.
     */
    private void initViewPager() {
        fragmentAdapter = new HomeFragmentAdapter(getSupportFragmentManager(), null);
        viewPager.setAdapter(fragmentAdapter);
        // Keeps up to nine pages on each side of the current one; updateLayoutInfo raises this for
        // longer menus.
        viewPager.setOffscreenPageLimit(9);
        viewPager.setCurrentItem(0);
        if (FeatureFlags.animationsEnabled) {
            viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // Position 0 is the centered page and ±1 is one page away. Alpha fades
                    // linearly, so at -0.5 or 0.5 the alpha is 0.5.
                    if (position < -1f || position > 1f) {
                        // 屏幕外的页卡不做处理
                    } else if (position < -1f) {
                        //页卡移出左边界时，透明度设为0.0
                        page.setAlpha(0f);
                    } else if (position <= 0) {    // [-1,0]
                        //页卡左移和静止不动时，根据页卡位置更改透明度
                        page.setAlpha(1 + position);
                    } else if (position <= 1) { // (0,1]
                        //根据页卡位置更改透明度
                        page.setAlpha(1 - position);
                    } else {
                        //如果页卡移出右边界，透明度设为0.0
                        page.setAlpha(0f);
                    }
                    // Pages within one page of the center rotate about their midpoint; at position
                    // 0.5 the rotation is -7.5 degrees.
                    if (position >= -1 && position <= 1) {
                        page.setPivotX(page.getWidth() / 2);
                        page.setPivotY(page.getHeight() / 2);
                        page.setRotationY(-15F * position);
                    }
                }
            });
            // If reflection fails, the error is only printed and the pager keeps its own scroller
            // and durations.
            try {
                Field mScroller = null;
                //viewpager中的mScroller属性
                mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);

                Field mInterpolatorField = null;
                //viewpager中的属性 sInterpolator
                mInterpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
                mInterpolatorField.setAccessible(true);

                //用固定时长的FixedDurationScroller替换ViewPager的mScroller
                FixedDurationScroller mFixedDurationScroller =
                        new FixedDurationScroller(this, InterpolatorFactory.getInstance().getInterpolator(0));

                mScroller.set(viewPager, mFixedDurationScroller);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Field mScroller = null;
                //viewpager中的mScroller属性
                mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                //用固定时长的FixedDurationScroller替换ViewPager的mScroller
                FixedDurationScroller mFixedDurationScroller =
                        new FixedDurationScroller(this, new AccelerateDecelerateInterpolator());
                mScroller.set(viewPager, mFixedDurationScroller);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one custom tab per adapter page. Each tab container is tagged with its index, which
     * the focus and click listeners read back.
     */
    private void setupTabs() {
        HomeTabImageHelper.reset();
        // A single menu, or none, hides the tab bar; onKeyDown and handleKeyEvent check this
        // visibility.
        if (mainMenus.size() <= 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }
        // Recreates the tabs from the adapter, so the tab count equals mainMenus.size() and
        // mainMenus.get(i) is valid inside the loop.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(AppResources.LayoutRes.item_home_tabbar_item);
            View tabView = tab.getCustomView();
            TextView tabTitle = (TextView) tabView.findViewById(AppResources.IdRes.tv_home_tab_item);
            tabTitle.setText(mainMenus.get(i).getName());
            tabTitle.setShadowLayer(5, 3, 3, Color.parseColor("#4D000000"));
            final ViewGroup tabContainer = (ViewGroup) tabView.getParent();
            tabContainer.setTag(i);
            tabContainer.setClipChildren(false);
            tabContainer.setClipToPadding(false);

            String selectTabBkg = mainMenus.get(i).getSelectTabBkg();
            String unselectTabBkg = mainMenus.get(i).getUnselectTabBkg();
            Logger.debug("HomeTabImageController", "selectTabBackgroud = " + selectTabBkg + ", unselectTabBackgroud = " + unselectTabBkg);
            // Image tabs are used only when both the selected and the unselected URLs are set;
            // otherwise the tab keeps its text title.
            if (!TextUtils.isEmpty(selectTabBkg) && !TextUtils.isEmpty(unselectTabBkg)) {
                HomeTabImageHelper.load(NewHomeActivity.this, selectTabBkg, unselectTabBkg,
                        new HomeTabImageHelper.ImageLoadCallback() {
                    @Override
                    public void onLoaded(String s, String u) {
                        ImageView home_tab_item_img =
                                (ImageView) tabContainer.findViewById(AppResources.IdRes.iv_home_tab_item);
                        TextView home_tab_item_title =
                                (TextView) tabContainer.findViewById(AppResources.IdRes.tv_home_tab_item);

                        // The image is chosen when loading finishes, not when the request is made,
                        // so a tab selected during the load still gets its selected image.
                        int tag = (Integer) tabContainer.getTag();
                        String bkgUrl = (viewPager.getCurrentItem() == tag) ? s : u;
                        if (home_tab_item_img != null
                                && HomeTabImageHelper.applyImage(home_tab_item_img, null, bkgUrl)) {
                            home_tab_item_title.setText("");
                            home_tab_item_title.setVisibility(View.GONE);
                            home_tab_item_img.setVisibility(View.VISIBLE);

                            // A tab that already has focus when its image arrives gets the same
                            // 1.3× scale that the focus listener applies.
                            if (viewPager.getCurrentItem() == tag && tabContainer.isFocused()) {
                                home_tab_item_img.animate().scaleX(1.3f).scaleY(1.3f)
                                        .setDuration(200).start();
                            }
                        }
                    }
                });
            }

            // Focusing a tab selects its page, so moving left or right along the tab bar switches
            // pages without a click.
            tabContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    TextView home_tab_item_title = (TextView) v.findViewById(AppResources.IdRes.tv_home_tab_item);
                    ImageView home_tab_item_img = (ImageView) v.findViewById(AppResources.IdRes.iv_home_tab_item);

                    int tag = (Integer) v.getTag();
                    if (hasFocus) {
                        if (home_tab_item_img.getVisibility() == View.VISIBLE) {
                            home_tab_item_img.animate().scaleX(1.3f).scaleY(1.3f)
                                    .setDuration(200).start();
                        } else {
                            if (FeatureFlags.animationsEnabled) {
                                // The focused text background fades in from transparent over 400
                                // ms; without animations it is set at once.
                                Drawable drawable[] = new Drawable[2];
                                drawable[0] = getResources().getDrawable(AppResources.ColorRes.transparent);
                                drawable[1] = getResources().getDrawable(AppResources.DrawableRes.bg_home_tabbar_item_focused);
                                TransitionDrawable transitionDrawable = new TransitionDrawable(drawable);
                                transitionDrawable.setCrossFadeEnabled(true);
                                home_tab_item_title.setBackgroundDrawable(transitionDrawable);
                                transitionDrawable.startTransition(400);
                            } else {
                                home_tab_item_title.setBackgroundResource(AppResources.DrawableRes.bg_home_tabbar_item_focused);
                            }
                            home_tab_item_title.setShadowLayer(0, 0, 0, 0);
                        }
                        viewPager.setCurrentItem(tag);
                    } else {
                        if (home_tab_item_img.getVisibility() == View.VISIBLE) {
                            home_tab_item_img.animate().scaleX(1f).scaleY(1f)
                                    .setDuration(200).start();
                        } else {
                            home_tab_item_title.setBackgroundResource(AppResources.DrawableRes.bg_home_tabbar_item_normal);
                            home_tab_item_title.setShadowLayer(5, 3, 3, Color.parseColor("#4D000000"));

                        }
                    }
                }
            });
            // A click reports two events for the menu and then, only when the menu has a content
            // id, opens the screen for its type. Types not listed here only report.
            tabContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    LayoutMainMenu layoutMainMenu = mainMenus.get(position);
                    ReportPath.report(NewHomeActivity.this, "SCREEN_CLICK", 0, layoutMainMenu.getId(), null);
                    ReportPath.report(NewHomeActivity.this, "SCREEN_CLICK", 1, layoutMainMenu.getId() + ":OK", null);
                    if (layoutMainMenu.getContentId() != null) {
                        Intent intent = new Intent();
                        switch (layoutMainMenu.getType()) {
                            case "VIDEO":
                                intent.setClass(NewHomeActivity.this, VideoDetailActivity.class);
                                String videoId = layoutMainMenu.getContentId().getId();
                                if (videoId != null) {
                                    // The video id string is parsed into a long extra; when the id
                                    // is null, no extra is added.
                                    intent.putExtra("videoId", Long.valueOf(videoId).longValue());
                                }
                                ActivityLauncher.start(NewHomeActivity.this, intent, view);
                                break;
                            case "CHANNEL":
                                intent.setClass(NewHomeActivity.this, ChannelActivity.class);
                                intent.putExtra("defaultMenuId", layoutMainMenu.getContentId().getDefaultMenuId());
                                intent.putExtra("channelId", layoutMainMenu.getContentId().getId());
                                intent.putExtra("report_sub_module_click", true);
                                ActivityLauncher.start(NewHomeActivity.this, intent, view);
                                break;
                            case "TOPIC":
                                intent.setClass(NewHomeActivity.this, TopicActivity.class);
                                intent.putExtra("topicId", layoutMainMenu.getContentId().getId());
                                intent.putExtra("report_sub_module_click", true);
                                ActivityLauncher.start(NewHomeActivity.this, intent, view);
                                break;
                            case "STAR":
                                intent.setClass(NewHomeActivity.this, StarActivity.class);
                                intent.putExtra("starId", layoutMainMenu.getContentId().getId());
                                intent.putExtra("report_sub_module_click", true);
                                ActivityLauncher.start(NewHomeActivity.this, intent, view);
                                break;
                        }
                    }
                }
            });
            // Sets the first text colours for the current position; the tab-selected listener
            // updates them later.
            if (i == currentPosition) {
                setTabTextColor(tabTitle, true);
            } else {
                setTabTextColor(tabTitle, false);
            }
        }
    }

    private void setupListeners() {
        // Switches each tab between image and text as it is selected or unselected. The image is
        // used only when both URLs have loaded and applyImage succeeds; otherwise the tab falls
        // back to its coloured title.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    int position = tab.getPosition();
                    View tabView = tab.getCustomView();
                    ImageView home_tab_item_img = (ImageView) tabView.findViewById(AppResources.IdRes.iv_home_tab_item);
                    String selectTabBkg = mainMenus.get(position).getSelectTabBkg();
                    String unselectTabBkg = mainMenus.get(position).getUnselectTabBkg();
                    if (HomeTabImageHelper.isLoaded(selectTabBkg, unselectTabBkg)
                            && HomeTabImageHelper.applyImage(home_tab_item_img, unselectTabBkg, selectTabBkg)) {
                        if (home_tab_item_img.getVisibility() != View.VISIBLE) {
                            TextView home_tab_item_title =
                                    (TextView) tabView.findViewById(AppResources.IdRes.tv_home_tab_item);
                            home_tab_item_title.setVisibility(View.GONE);
                            home_tab_item_img.setVisibility(View.VISIBLE);
                        }
                    } else {
                        TextView tabTitle = (TextView) tabView.findViewById(AppResources.IdRes.tv_home_tab_item);
                        setTabTextColor(tabTitle, true);
                        tabTitle.setVisibility(View.VISIBLE);
                        home_tab_item_img.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    int position = tab.getPosition();
                    View tabView = tab.getCustomView();
                    ImageView home_tab_item_img = (ImageView) tabView.findViewById(AppResources.IdRes.iv_home_tab_item);
                    String selectTabBkg = mainMenus.get(position).getSelectTabBkg();
                    String unselectTabBkg = mainMenus.get(position).getUnselectTabBkg();
                    if (HomeTabImageHelper.isLoaded(selectTabBkg, unselectTabBkg)
                            && HomeTabImageHelper.applyImage(home_tab_item_img, null, unselectTabBkg)) {
                        if (home_tab_item_img.getVisibility() != View.VISIBLE) {
                            TextView home_tab_item_title =
                                    (TextView) tabView.findViewById(AppResources.IdRes.tv_home_tab_item);
                            home_tab_item_title.setVisibility(View.GONE);
                            home_tab_item_img.setVisibility(View.VISIBLE);
                        }
                    } else {
                        TextView tabTitle = (TextView) tabView.findViewById(AppResources.IdRes.tv_home_tab_item);
                        setTabTextColor(tabTitle, false);
                        tabTitle.setVisibility(View.VISIBLE);
                        home_tab_item_img.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Marks the page being left as stale and debounces the background change by 700 ms.
            // The presenter is told about the new menu at once.
            @Override
            public void onPageSelected(int position) {
                Logger.debug(TAG, "onPageSelected position = " + position);
                stalePositions.add(currentPosition);
                currentPosition = position;
                Message msg = Message.obtain();
                msg.what = 1;
                msg.arg1 = position;
                handler.removeMessages(1);
                handler.sendMessageDelayed(msg, 700);
                presenter.onMenuSelected(mainMenus.get(position).getId());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Logger.debug(TAG, "onPageScrollStateChanged state = " + state);
                // Image loading is paused while the pager moves and resumed when it settles. Going
                // 0→1→2 quickly leaves {0, 1} stale, and both are unbound; going 0→1→0 leaves only
                // 1 to unbind.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    ImageLoader.resume();
                    // Removes the settled page from the stale set first, so it is rebound and
                    // never unbound.
                    stalePositions.remove(viewPager.getCurrentItem());
                    HomeMenuFragment frag = fragmentAdapter.getFragment(viewPager.getCurrentItem());
                    if (frag != null) {
                        frag.rebindImages();
                    }
                    if (stalePositions.size() > 0) {
                        Iterator<Integer> iterator = stalePositions.iterator();
                        while (iterator.hasNext()) {
                            int positionIndex = iterator.next();
                            frag = fragmentAdapter.getFragment(positionIndex);
                            if (frag != null) {
                                frag.unbindImages();
                            }
                        }
                        stalePositions.clear();
                    }
                    // The reported tab index starts at 1.
                    Analytics.onEvent(NewHomeActivity.this,
                            "home_tab_focused_index", Integer.valueOf(viewPager.getCurrentItem() + 1));
                } else {
                    ImageLoader.pause();
                }
            }
        });

    }

    /**
     * Requests only the permissions that are missing, in one call with request code 0.
     */
    private void requestPermissions() {
        boolean readExternalStorage = PermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean readPhoneState = PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (!readExternalStorage || !readPhoneState) {
            List<String> needRequestPermissionList = new ArrayList<>();
            if (!readExternalStorage) {
                needRequestPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (!readPhoneState) {
                needRequestPermissionList.add(Manifest.permission.READ_PHONE_STATE);
            }

            String[] permissions = new String[needRequestPermissionList.size()];
            for (int i = 0; i < needRequestPermissionList.size(); i++) {
                permissions[i] = needRequestPermissionList.get(i);
            }
            PermissionUtils.requestPermissions(this, permissions, 0);
        }
    }

    /**
     * Releases application-wide resources, stops the clock view's timer and detaches the presenter
     * before the final cleanup runs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        M1905TvApplication.getInstance().release();
        timeWifiView.cancelTimerAndUnregisterListener();
        if (presenter != null) {
            presenter.detach();
        }

        AppCleanup.run(this, 200);
    }

    /**
     * The pager passes a duration to startScroll based on the distance; both overloads here
     * replace it, so every page change takes 700 ms.
     */
    private static class FixedDurationScroller extends Scroller {
        private int scrollDuration = 700;


        public FixedDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }
}
