/*
 * Top toolbar with home, search, watch record, account and VIP buttons that opens the matching
 * activity and records click statistics. The host sets an activity code with setActivityCode, and
 * each click handler reads that code at click time to choose the report path entry, analytics
 * event and intent extras, so the code may be set after inflation. For channel and sub-menu
 * screens, and for every VIP click with a known code, the report path is reset and the intent asks
 * the target to restore the path when it finishes. Home-screen search, watch record and account
 * clicks append to the current path instead. VIP images come from LayoutInfo at construction and
 * can be replaced through setVipImageUrl; setHomeTipsBackground updates the VIP state and the tips
 * text.
 */
package com.m1905.tv.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.pridelix.wscommontv.model.account.AccountPackageHelper;
import com.pridelix.wscommontv.model.account.MemberPackageInfoEx;
import com.pridelix.wscommontv.model.layout.LayoutInfo;
import com.pridelix.wscommontv.model.layout.LayoutInfoHelper;
import com.pridelix.wscommontv.model.report.ReportPath;
import com.pridelix.wscommontv.model.statistics.Analytics;
import com.m1905.tv.AppResources;
import com.m1905.tv.ui.account.AccountActivity;
import com.m1905.tv.ui.account.PackageActivity;
import com.m1905.tv.ui.home.HomeTipsView;
import com.m1905.tv.ui.home.HomeToolBarVipBtn;
import com.m1905.tv.ui.home.HomeToolbarBtn;
import com.m1905.tv.ui.home.NewHomeActivity;
import com.m1905.tv.ui.search.SearchActivity;
import com.m1905.tv.ui.transition.ActivityTransition;
import com.m1905.tv.ui.watchrecord.WatchRecordActivity;

import java.util.ArrayList;

/**
 * 顶部工具栏
 */
public class ToolBtnLayout extends RelativeLayout {
    private final static String TAG = ToolBtnLayout.class.getSimpleName();
    /**
     * Screen codes passed to setActivityCode; any other value, including the default 0, opens the
     * target activity with no reporting and no extras.
     */
    public final static int CODE_HOME = 1;
    public final static int CODE_CHANNEL = 2;
    public final static int CODE_SUB_MENU = 3;
    public final static int CODE_VIDEO_DETAIL = 4;
    private Context mContext;
    private HomeToolbarBtn mHomePageBtn;
    private HomeToolbarBtn mSearchBtn;
    private HomeToolbarBtn mMineBtn;
    private HomeToolbarBtn mWatchRecordBtn;
    private HomeToolBarVipBtn mVipBtn;
    private HomeTipsView mHomeTipsView;
    // 是否在搜索页数据处理需要留原路径
    @Deprecated
    public boolean mIsNeedSaveInSearchPath = false;
    // mActivityCode = 1 首页界面
    // mActivityCode = 2 栏目界面
    // mActivityCode = 3 子菜单界面
    private int mActivityCode;

    public ToolBtnLayout(Context context) {
        this(context, null);
    }

    public ToolBtnLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs once per instance.
     */
    public ToolBtnLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(AppResources.LayoutRes.viewgroup_tool_btn_layout, this);
        mHomePageBtn = (HomeToolbarBtn) findViewById(AppResources.IdRes.btn_home_homepage);
        // Hidden by default; only the video detail configuration shows it.
        mHomePageBtn.setVisibility(View.GONE);
        mSearchBtn = (HomeToolbarBtn) findViewById(AppResources.IdRes.btn_home_search);
        mWatchRecordBtn = (HomeToolbarBtn) findViewById(AppResources.IdRes.btn_home_watch_record);
        mMineBtn = (HomeToolbarBtn) findViewById(AppResources.IdRes.btn_home_mine);
        mVipBtn = (HomeToolBarVipBtn) findViewById(AppResources.IdRes.btn_home_vip);
        mHomeTipsView = (HomeTipsView) findViewById(AppResources.IdRes.mv_home_mine_view);

        initEvent();
        // With clipping off, children can draw beyond this layout's bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);
        // When no layout info is available, the VIP images are not set here; setVipImageUrl can
        // supply them later.
        LayoutInfo layoutInfo = LayoutInfoHelper.getLayoutInfo();
        if (layoutInfo != null) {
            setVipImageUrl(layoutInfo);
        }
    }

    /**
     * Each listener builds its intent, adds extras and reports according to mActivityCode, and
     * only then starts the activity, so the extras are included in the launch.
     */
    private void initEvent() {
        mHomePageBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent homePageIntent = new Intent(mContext, NewHomeActivity.class);
                ActivityTransition.start(mContext, homePageIntent, v);

                // 视频播放界面跳转统计上报
                if (mActivityCode == CODE_VIDEO_DETAIL) {
                    // The home button is only shown in the video detail setup, so this is its only
                    // reporting case; the path is reset, one entry is recorded and then flushed at
                    // once.
                    ReportPath.reset();
                    ReportPath.record(mContext, "SCREEN_CLICK", 0, "HOMEPAGE_VIDEO_DETAIL", null);
                    ReportPath.flush();
                    Analytics.trackEvent(mContext, "video_detail_toolbar_homepage");
                }
            }
        });
        mSearchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent(mContext, SearchActivity.class);
                // Channel and sub-menu share one branch: the report path restarts from INSEARCH
                // and the search screen is told to restore the previous path when it finishes.
                if (mActivityCode == CODE_CHANNEL || mActivityCode == CODE_SUB_MENU) {
                    // 栏目界面跳转统计上报
                    ReportPath.reset();
                    ReportPath.record(mContext, "SCREEN_CLICK", 0, "INSEARCH", null);
                    searchIntent.putExtra("finish_need_restore_path", true);
                    Analytics.trackEvent(mContext, "channel_search");
                }
                // On the home screen the path is not reset, so SEARCH is appended to the entries
                // already recorded.
                if (mActivityCode == CODE_HOME) {
                    // 首页工具栏跳转统计上报
                    ReportPath.record(mContext, "SCREEN_CLICK", 0, "SEARCH", null);
                    Analytics.trackEvent(mContext, "home_toolbar_search");
                }
                if (mActivityCode == CODE_VIDEO_DETAIL) {
                    // 视频播放界面跳转统计上报
                    ReportPath.reset();
                    ReportPath.record(mContext, "SCREEN_CLICK", 0, "INSEARCH", null);
                    searchIntent.putExtra("finish_need_restore_path", true);
                    Analytics.trackEvent(mContext, "video_detail_toolbar_search");
                    // Set only here and never cleared in this class.
                    mIsNeedSaveInSearchPath = true;
                }
                ActivityTransition.start(mContext, searchIntent, v);
            }
        });
        mWatchRecordBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent watchRecordIntent = new Intent(mContext, WatchRecordActivity.class);
                // There is no video detail branch here; this button is hidden in that setup.
                if (mActivityCode == CODE_CHANNEL || mActivityCode == CODE_SUB_MENU) {
                    // 栏目界面跳转统计上报
                    ReportPath.reset();
                    ReportPath.record(mContext, "SCREEN_CLICK", 0, "INRECENT_WATCH", null);
                    watchRecordIntent.putExtra("finish_need_restore_path", true);
                    Analytics.trackEvent(mContext, "channel_watch_record");
                }
                if (mActivityCode == CODE_HOME) {
                    // 首页工具栏跳转统计上报
                    ReportPath.record(mContext, "SCREEN_CLICK", 0, "RECENT_WATCH", null);
                    Analytics.trackEvent(mContext, "home_toolbar_watch_record");
                }
                ActivityTransition.start(mContext, watchRecordIntent, v);
            }
        });
        // Same pattern as watch record, but it opens the account screen and records its own path
        // names.
        mMineBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mineIntent = new Intent(mContext, AccountActivity.class);
                if (mActivityCode == CODE_CHANNEL || mActivityCode == CODE_SUB_MENU) {
                    // 栏目界面跳转统计上报
                    ReportPath.reset();
                    ReportPath.record(mContext, "SCREEN_CLICK", 0, "INMINE", null);
                    mineIntent.putExtra("finish_need_restore_path", true);
                    Analytics.trackEvent(mContext, "channel_account");
                }
                if (mActivityCode == CODE_HOME) {
                    // 首页工具栏跳转统计上报
                    ReportPath.record(mContext, "SCREEN_CLICK", 0, "MINE", null);
                    Analytics.trackEvent(mContext, "home_toolbar_account");
                }
                ActivityTransition.start(mContext, mineIntent, v);
            }
        });
        mVipBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent vipIntent = new Intent(mContext, PackageActivity.class);
                if (mActivityCode == CODE_CHANNEL || mActivityCode == CODE_SUB_MENU) {
                    // 栏目界面和子菜单界面跳转统计上报
                    ReportPath.reset();
                    ReportPath.record(mContext, "SCREEN_CLICK", 0, "INVIP", null);
                    vipIntent.putExtra("finish_need_restore_path", true);
                    // The package id is passed only when it is non-empty; otherwise the package
                    // screen gets no packageId extra.
                    if (!AccountPackageHelper.getPackageId().isEmpty()) {
                        vipIntent.putExtra("packageId", AccountPackageHelper.getPackageId());
                    }
                    Analytics.trackEvent(mContext, "channel_open_package");
                }
                if (mActivityCode == CODE_HOME) {
                    // 首页工具栏跳转统计上报
                    ReportPath.reset();
                    ReportPath.record(mContext, "SCREEN_CLICK", 0, "VIP", null);
                    vipIntent.putExtra("finish_need_restore_path", true);
                    if (!AccountPackageHelper.getPackageId().isEmpty()) {
                        vipIntent.putExtra("packageId", AccountPackageHelper.getPackageId());
                    }
                    Analytics.trackEvent(mContext, "home_toolbar_package");
                }
                if (mActivityCode == CODE_VIDEO_DETAIL) {
                    // 视频播放界面跳转统计上报
                    ReportPath.reset();
                    ReportPath.record(mContext, "SCREEN_CLICK", 0, "INVIP_VIDEO_DETAIL", null);
                    vipIntent.putExtra("finish_need_restore_path", true);
                    if (!AccountPackageHelper.getPackageId().isEmpty()) {
                        vipIntent.putExtra("packageId", AccountPackageHelper.getPackageId());
                    }
                    Analytics.trackEvent(mContext, "video_detail_toolbar_package");
                    // 视频播放界面-开通会员-通用统计（没有标题）
                    Analytics.trackEvent(getContext(), "video_open_package_general");
                }
                ActivityTransition.start(mContext, vipIntent, v);
            }
        });
    }

    /**
     * 配置播放界面的工具栏
     */
    private void initVideoDetailToolBar() {
        // Reached only through setActivityCode with CODE_VIDEO_DETAIL; a later call with another
        // code does not restore the buttons hidden here.
        mHomePageBtn.setVisibility(View.VISIBLE);
        mWatchRecordBtn.setVisibility(View.GONE);
        mMineBtn.setVisibility(View.GONE);
        // With watch record and account hidden, moving focus left from search goes to the now
        // visible home button.
        mSearchBtn.setNextFocusLeftId(AppResources.IdRes.btn_home_homepage);
    }

    public int getSearchBtnId() {
        return mSearchBtn.getId();
    }

    public boolean isToolBtnFocused() {
        // True if any of the five buttons holds focus, including buttons that are hidden.
        return mHomePageBtn.isFocused() || mSearchBtn.isFocused() || mMineBtn.isFocused() || mWatchRecordBtn.isFocused() || mVipBtn.isFocused();
    }

    public void setActivityCode(int activityCode) {
        mActivityCode = activityCode;
        if (mActivityCode == CODE_VIDEO_DETAIL) {
            initVideoDetailToolBar();
        }
    }

    /**
     * @param isFocusable 工具栏按钮是否可获焦
     */
    public void setBtnFocusable(boolean isFocusable) {
        // Applies to all five buttons, including hidden ones.
        mHomePageBtn.setFocusable(isFocusable);
        mSearchBtn.setFocusable(isFocusable);
        mWatchRecordBtn.setFocusable(isFocusable);
        mMineBtn.setFocusable(isFocusable);
        mVipBtn.setFocusable(isFocusable);
    }

    public void setBtnFocused() {
        // Search is the focus entry point because it stays visible for every activity code.
        mSearchBtn.requestFocus();
    }

    /**
     * 设置会员提示数据更新
     *
     * @param packageInfoList 会员数据
     */
    public void setHomeTipsBackground(ArrayList<MemberPackageInfoEx> packageInfoList) {
        // Tip info is parsed only when the tips view exists; otherwise the VIP button state is
        // left as it was. The invalidate below runs in both cases.
        if (mHomeTipsView != null) {
            ToolBtnLayoutHelper.TipInfo tipInfo = ToolBtnLayoutHelper.parseTipInfo(mContext, packageInfoList);
            // vip按钮背景图片逻辑
            mVipBtn.setIsVip(tipInfo.getIsVip());
            // 会员提示view提示文案逻辑
            mHomeTipsView.setTipContent(tipInfo.getTipsEntityList());
        }
        invalidate();
    }

    /**
     * 设置vip按钮背景图片url地址
     *
     * @param layoutInfo 显示区域数据
     */
    public void setVipImageUrl(LayoutInfo layoutInfo) {
        // Hands the button four images in this order: selected and unselected for opening a
        // package, then selected and unselected for renewing.
        mVipBtn.setImageUrl(layoutInfo.getSelectOpenBkg(), layoutInfo.getUnselectOpenBkg(), layoutInfo.getSelectRenewBkg(), layoutInfo.getUnselectRenewBkg());
    }
}
