/*
 * Shows the purchasable membership packages on a TV screen: a row of package tabs, a vertical list
 * of charge options for the selected package, a per-package background and image, an expiry text
 * and an account button. The view is bound and the presenter built from the fragment arguments in
 * onCreateView; the presenter loads the packages and reports back through onPackagesLoaded,
 * onError, onNoData, onAccountStateChanged, onImageDownloadSuccess and onFinish. D-pad moves at
 * list edges are handled by board listeners and a key listener, which pass focus between the tabs,
 * the charge list, the account button and the lower layouts. Flags such as firstLoad,
 * accountClickPending, vipAnimationPending and isLoggedIn, together with selectedPackageIndex and
 * chargeAdapter, carry state between these callbacks.
 */
package com.m1905.tv.ui.account;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridelix.component.commonrecylcerview.BaseGridView;
import com.pridelix.component.commonrecylcerview.HorizontalGridView;
import com.pridelix.component.log.Logger;
import com.pridelix.component.utils.DateUtils;
import com.pridelix.component.utils.DisplayUtils;
import com.pridelix.component.utils.ImageFileUtils;
import com.pridelix.component.utils.ToastUtils;
import com.pridelix.wscommontv.model.account.AccountManager;
import com.pridelix.wscommontv.model.account.MemberPackageInfoEx;
import com.pridelix.wscommontv.model.account.StandbyHelper;
import com.pridelix.wscommontv.model.account.VipManager;
import com.pridelix.wscommontv.model.analytics.Analytics;
import com.pridelix.wscommontv.model.database.VipAnimationDao;
import com.pridelix.wscommontv.model.dialog.DialogManager;
import com.pridelix.wscommontv.presenter.account.PackageView;
import com.pridelix.wscommontv.presenter.account.RecentWatchesRecommendEntity;
import com.pridelix.wscommontv.ui.anim.FocusAnimUtils;
import com.pridelix.wscommontv.ui.common.ActivityStack;
import com.pridelix.wscommontv.ui.common.SelectorListeners;
import com.pridelix.wscommontv.ui.common.SpacesItemDecoration;
import com.pridelix.wscommontv.ui.view.MarqueeTextView;
import com.pridelix.wscommontv.ui.view.XVerticalRecyclerView;
import com.pridelix.wstv.WsTVCallback;
import com.pridelix.wstv.model.account.WsTVAccountInfo;
import com.pridelix.wstv.model.member.MemberChargeInfo;
import com.pridelix.wstv.model.member.MemberPackageInfo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.m1905.tv.R;
import com.m1905.tv.ui.theme.ThemeHelper;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as the PackageView for the presenter; activity, emptyView, attachEmptyView and the default
 * onError and onNoData handling come from BaseAccountFragment.
 */
public class PackageFragment extends BaseAccountFragment implements PackageView {
    private SimpleDraweeView packageImage;
    private ImageView backgroundImage;
    private MarqueeTextView timeText;
    private XVerticalRecyclerView chargeList;
    private HorizontalGridView packageTabs;
    private LinearLayout memberDescLayout;
    private LinearLayout activateCodeLayout;
    private LinearLayout goldenVipLayout;
    private TextView memberDescText;
    private TextView activateCodeText;
    private TextView goldenVipText;
    private View fallbackFocusView;

    private ViewGroup parentLayout;
    private RelativeLayout accountLayout;
    private ImageButton accountButton;
    private TextView accountText;
    /**
     * Set when the account button is clicked; the delayed first-load focus step consumes it to
     * restore lastFocusedView instead of focusing a charge row, and while it is set a login does
     * not move focus to parentLayout.
     */
    private boolean accountClickPending = false;

    private RecentWatchesRecommendEntity presenter;
    private ChargeAdapter chargeAdapter;
    private PackageAdapter packageAdapter;
    /**
     * True until setupChargeList schedules the initial charge focus; onAccountStateChanged sets it
     * again so the next load focuses a charge row once more.
     */
    private boolean firstLoad = true;
    /**
     * Debounce gate for charge clicks, cleared on a click and restored 600 ms later.
     */
    private boolean chargeClickEnabled = true;
    /**
     * One-shot gate for the wobble animation: armed on resume and on login, cleared on pause and
     * as soon as an animation is scheduled.
     */
    private boolean vipAnimationPending = true;
    private boolean isLoggedIn = false;
    /**
     * Stays -1 until selectPackage completes; while it is -1, onImageDownloadSuccess ignores
     * downloads.
     */
    private int selectedPackageIndex = -1;
    /**
     * "default" means the built-in background resource; any other value is the background URL of
     * the package whose image is shown. Together with currentBkgDrawable it is the starting side
     * of the next cross-fade.
     */
    private String currentBkgKey;
    private Drawable currentBkgDrawable;
    /**
     * Updated on every key event via onKeyEvent, so it holds the view that had focus just before
     * the last key press.
     */
    private View lastFocusedView;
    List<MemberPackageInfoEx> memberPackages;
    /**
     * One counter per charge item, indexed like the adapter data, of downloads matching that
     * item's selected or unselected picture; the item is redrawn when its count reaches 2.
     */
    private int[] chargeImageLoadCounts;
    /**
     * Decided at charge-click time and read in onFinish to choose whether a PackageDialog is
     * shown.
     */
    private boolean needLoginDialog = false;
    /**
     * Kept so highlightTabs can unregister the previous listener, leaving at most one registered.
     */
    private RecyclerView.OnChildAttachStateChangeListener tabAttachListener;

    /**
     * Seeds the background state with the built-in resource, so the first setBackground call
     * either sets it directly (no image available) or cross-fades from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentBkgKey = "default";
        currentBkgDrawable = getResources().getDrawable(R.drawable.bg_account_package_purchase);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_package, container, false);
        initViewsAndListeners(view);
        initPresenter();
        return view;
    }

    /**
     * The presenter is released and the charge update listener detached, so no later charge update
     * can reload packages through this view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.release();
        }
        if (chargeAdapter != null) {
            chargeAdapter.setOnChargeUpdateListener((ChargeUpdateListener) null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disarms the animation so it can only be scheduled again after the next resume.
        vipAnimationPending = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-arms and tries the animation; playVipAnimation still needs a logged-in
        // user and VipAnimationDao approval.
        vipAnimationPending = true;
        playVipAnimation();
    }

    /**
     * 初始化所有的视图和监听器
     */
    private void initViewsAndListeners(View view) {
        // Views are bound first because every later step uses the bound fields.
        bindViews(view);
        attachEmptyView(parentLayout);
        initEmptyView();
        initChargeList();
        initTabList();
    }

    /**
     * 绑定视图和初始化焦点
     */
    private void bindViews(View view) {
        packageImage = view.findViewById(R.id.drawee_view_package_image);
        backgroundImage = view.findViewById(R.id.iv_package_bkg);
        timeText = view.findViewById(R.id.tv_package_time);
        chargeList = view.findViewById(R.id.vgv_charge_info);
        packageTabs = view.findViewById(R.id.xhrv_package_name);
        memberDescLayout = view.findViewById(R.id.llyt_package_member_desc);
        activateCodeLayout = view.findViewById(R.id.llyt_package_activate_code);
        goldenVipLayout = view.findViewById(R.id.llyt_package_golden_vip);
        memberDescText = view.findViewById(R.id.tv_package_member_desc);
        activateCodeText = view.findViewById(R.id.tv_package_activate_code);
        goldenVipText = view.findViewById(R.id.tv_package_golden_vip);
        parentLayout = view.findViewById(R.id.llyt_parent);
        accountLayout = view.findViewById(R.id.rlyt_package_account);
        accountButton = view.findViewById(R.id.btn_package_account);
        accountText = view.findViewById(R.id.tv_package_account);
        // Parks focus on the container until the delayed first-load step moves it to a charge row
        // and then makes the container unfocusable.
        parentLayout.requestFocus();
    }

    /**
     * 初始化缺省视图
     */
    private void initEmptyView() {
        emptyView.setNoDataText(R.string.label_no_package_found);
        emptyView.setRetryButtonRequestFocus(true);
        emptyView.centerContent();
    }

    /**
     * 初始化套餐种类列表
     */
    private void initTabList() {
        // Adds a 3 dp offset on one side of each tab; the other three sides get 0.
        SpacesItemDecoration lineItemDecoration = new SpacesItemDecoration(DisplayUtils.dpToPx(activity, 3), 0, 0, 0);
        packageTabs.addItemDecoration(lineItemDecoration);
        // Every edge handler returns true, so focus never leaves the tab row by the default
        // search. Before leaving, the focused tab is marked selected, so when focus comes back the
        // focus listener sees it as selected and does not reload the package.
        packageTabs.setOnBoardListener(new BaseGridView.OnBoardListener() {

            @Override
            public boolean onTop() {
                // Moving up goes to the account button only when the selected tab is not the
                // first; on the first tab the key is consumed and focus stays where it is.
                if (packageTabs.getSelectedPosition() > 0) {
                    View view = packageTabs.getFocusedChild();
                    if (view != null) {
                        view.setSelected(true);
                    }
                    accountButton.requestFocus();
                } else {
                    return true;
                }
                return true;
            }

            @Override
            public boolean onRight() {
                //记录上次焦点
                View view = packageTabs.getFocusedChild();
                if (view != null) {
                    view.setSelected(true);
                }
                accountButton.requestFocus();
                return true;
            }

            @Override
            public boolean onLeft() {
                // Consumed so focus cannot leave the row to the left.
                return true;
            }

            @Override
            public boolean onBottom() {
                //记录上次焦点
                View view = packageTabs.getFocusedChild();
                if (view != null) {
                    view.setSelected(true);
                }
                //去套餐
                if (chargeList.getChildAt(0) != null) {
                    chargeList.getChildAt(0).requestFocus();
                }

                return true;
            }
        });
    }

    /**
     * 初始化支付包
     */
    private void initChargeList() {
        initChargeLayoutManager();
        // Adds a 3 dp gap below every charge row except the last; with 4 rows, the first three get
        // the gap and the fourth gets 0.
        chargeList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = 0;
                outRect.left = 0;
                outRect.right = 0;
                int childNo = parent.getChildLayoutPosition(view);
                RecyclerView.Adapter adapter = parent.getAdapter();
                if (childNo == adapter.getItemCount() - 1) {
                    outRect.bottom = 0;
                } else {
                    outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.dimen_3dp);
                }
            }
        });

        chargeList.setOnBoardListener(new BaseGridView.OnBoardListener() {
            @Override
            public boolean onTop() {
                //套餐标签可见时回到选中的标签
                if (packageTabs.getVisibility() == View.VISIBLE) {
                    Logger.d("PackageFragment", "initChargeGridView getSelectedPosition = " + packageTabs.getSelectedPosition());
                    View view = packageTabs.getLayoutManager().findViewByPosition(packageTabs.getSelectedPosition());
                    Logger.d("PackageFragment", "initChargeGridView view = " + view);
                    if (view != null) {
                        view.requestFocus();
                    }
                } else {
                    //去账号
                    accountButton.requestFocus();
                }
                return true;
            }

            @Override
            public boolean onRight() {
                accountButton.requestFocus();
                return true;
            }

            @Override
            public boolean onLeft() {
                return true;
            }

            @Override
            public boolean onBottom() {
                // With no fallbackFocusView, moving down from the charge list always lands on the
                // member description layout.
                if (fallbackFocusView == null) {
                    memberDescLayout.requestFocus();
                } else {
                    fallbackFocusView.requestFocus();
                }
                return true;
            }
        });

    }

    /**
     * 初始化支付包加载管理器
     */
    private void initChargeLayoutManager() {
        // A one-column grid, so charges stack vertically. A view cache size of 0 makes rows that
        // scroll back in be rebound by the adapter instead of reused unchanged.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 1);
        chargeList.setLayoutManager(gridLayoutManager);
        chargeList.setItemViewCacheSize(0);
    }

    /**
     * 初始化共通presenter
     */
    private void initPresenter() {
        // Without arguments the presenter gets a null package id, a null pay parameter map and
        // location support false.
        HashMap<String, String> videoPayParam = null;
        String packageId = null;
        boolean isLocationSupport = false;
        if (getArguments() != null) {
            packageId = getArguments().getString("packageId");
            videoPayParam = (HashMap<String, String>) getArguments().getSerializable("videoPayParam");
            isLocationSupport = getArguments().getBoolean("packageLocationVip", false);
        }
        presenter = new RecentWatchesRecommendEntity(activity, this, packageId, videoPayParam, isLocationSupport);
        // Starts the load; the results come back asynchronously through the PackageView callbacks.
        // retryLoad uses the same argument 1, while a charge update reloads with 2.
        presenter.loadPackages(1);
    }

    /**
     * 加载套餐信息
     */
    @Override
    public void onPackagesLoaded(List<MemberPackageInfoEx> memberPackages, int selectedIndex) {
        // The list is stored before updateTimeText, which reads it; selectedIndex must be a valid
        // index into it.
        this.memberPackages = memberPackages;
        updateTimeText();
        // With a single package the tab row is hidden, and getSelectedPackageIndex then returns 0,
        // which matches that package.
        if (memberPackages.size() == 1) {
            packageTabs.setVisibility(View.GONE);
        } else {
            packageTabs.setVisibility(View.VISIBLE);
            updatePackageList(memberPackages, selectedIndex);
        }
        selectPackage(memberPackages.get(selectedIndex), selectedIndex);
        accountLayout.setVisibility(View.VISIBLE);
        // Same styling as updateAccountView, except that here the logged-in and logged-out
        // branches also reset the text to white. A VIP gets the VIP background with white text
        // when focused and a fixed accent color otherwise.
        if (VipManager.isVip()) {
            accountButton.setBackgroundResource(R.drawable.ic_package_account_vip);
            if (accountButton.isFocused()) {
                accountText.setTextColor(Color.WHITE);
            } else {
                accountText.setTextColor(Color.parseColor("#D09031"));
            }
        } else {
            if (accountButton.isFocused()) {
                accountButton.setBackgroundResource(R.drawable.ic_package_account_focused);
                accountText.setTextColor(Color.WHITE);
            } else if (isLoggedIn) {
                accountButton.setBackgroundResource(R.drawable.ic_package_account_login);
                accountText.setTextColor(Color.WHITE);
            } else {
                accountButton.setBackgroundResource(R.drawable.ic_package_account_normal);
                accountText.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * 刷新套餐信息
     */
    private void updatePackageList(List<MemberPackageInfoEx> memberPackages, int selectedIndex) {
        //套餐种类列表
        setupPackageTabs(memberPackages);
        //设置当前选中套餐标签
        selectPackageTab(selectedIndex);
    }

    /**
     * Every attached tab other than the focused one gets a translucent background and a 1.05
     * scale, applied in a post. Tabs that attach later while scrolling get the same style from the
     * attach listener, but only while the row has focus.
     */
    private void highlightTabs(View view) {
        for (int i = 0; i < packageTabs.getLayoutManager().getChildCount(); i++) {
            final View child = packageTabs.getLayoutManager().getChildAt(i);
            if (child != null && child != view) {
                child.post(new Runnable() {
                    @Override
                    public void run() {
                        child.setBackgroundColor(getResources().getColor(R.color.white_30));
                        FocusAnimUtils.scaleView(child, 1.05f);
                    }
                });
            }
        }
        if (tabAttachListener != null) {
            packageTabs.removeOnChildAttachStateChangeListener(tabAttachListener);
        }
        tabAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (packageTabs.hasFocus()) {
                    view.setBackgroundColor(getResources().getColor(R.color.white_30));
                    FocusAnimUtils.scaleView(view, 1.05f);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        };
        packageTabs.addOnChildAttachStateChangeListener(tabAttachListener);

    }

    /**
     * 刷新套餐种类列表
     */
    private void setupPackageTabs(final List<MemberPackageInfoEx> packages) {
        // The adapter is created once and later only gets new data; the focus listener is replaced
        // on each call so it looks up positions in the current list.
        if (packageAdapter == null) {
            packageAdapter = new PackageAdapter(activity, packages);
            packageTabs.setAdapter(packageAdapter);
        } else {
            packageAdapter.setData(packages);
        }
        packageAdapter.setOnItemFocusListener(new SelectorListeners.ItemListener() {
            @Override
            public void onItemFocusChanged(View view, RecyclerView.ViewHolder holder, Object entity, int position, boolean hasFocus) {
                if (hasFocus) {
                    // 未被选中才需要切换到当前套餐
                    if (!holder.itemView.isSelected()) {
                        chargeAdapter = null;
                        selectPackage(packages.get(position), position);
                    }

                    // 统计标签切换
                    if (!holder.itemView.isSelected()) {
                        // Logged with a 1-based index, so focusing the third tab sends 3. Like the
                        // reload, it is skipped when focus is only returning to the already
                        // selected tab.
                        Analytics.onEvent(activity, "package_tab_index", Integer.valueOf(position + 1));
                    }

                    // 清除选中状态
                    holder.itemView.setSelected(false);
                    // 改变其他标签背景，缩放效果
                    highlightTabs(view);
                } else {

                    // Losing focus restores every attached tab's normal background and scale.
                    resetTabBackgrounds();
                }
            }
        });
    }

    /**
     * 选择套餐信息，并播放动画
     *
     * @param memberPackageInfoEx 套餐信息
     */
    private void selectPackage(MemberPackageInfoEx memberPackageInfoEx, int position) {
        // A missing package or package info shows the empty view and hides the account layout
        // instead of drawing anything.
        if (memberPackageInfoEx == null || memberPackageInfoEx.getPackageInfo() == null) {
            onNoData();
            return;
        }
        //动画
        playVipAnimation();
        MemberPackageInfo packageInfo = memberPackageInfoEx.getPackageInfo();
        if (packageInfo == null) {
            return;
        }
        //设置套餐背景
        setBackground(packageInfo.getBkgUrl());
        //设置套餐图片
        loadPackageImage(packageInfo);
        //刷新套餐信息
        updatePackageInfo(memberPackageInfoEx);
        //设置当前套餐index
        selectedPackageIndex = position;
    }

    /**
     * 更新套餐信息
     */
    private void updatePackageInfo(final MemberPackageInfoEx memberPackageInfoEx) {
        // The charge data is set before the height is derived from the same package's charge list.
        setupChargeList(memberPackageInfoEx);
        adjustChargeListHeight(memberPackageInfoEx);
    }


    /**
     * 加载套餐图片
     */
    private void loadPackageImage(final MemberPackageInfo info) {
        // An empty URL hides the image. Otherwise the request is built in a post, using the view's
        // layout-param size as the Fresco resize target, and the view is shown once the controller
        // is set.
        if (TextUtils.isEmpty(info.getImgUrl())) {
            packageImage.setVisibility(View.INVISIBLE);
        } else {
            packageImage.post(new Runnable() {
                @Override
                public void run() {
                    ImageRequest request = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(info.getImgUrl()))
                            .setResizeOptions(new ResizeOptions(
                                    packageImage.getLayoutParams().width,
                                    packageImage.getLayoutParams().height)
                            ).build();

                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .build();
                    packageImage.setController(controller);
                    packageImage.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 刷新支付信息
     */
    private void setupChargeList(final MemberPackageInfoEx memberPackageInfoEx) {
        // The chargeId argument only chooses which row gets focus on the first load.
        String chargeId = null;
        if (getArguments() != null) {
            chargeId = getArguments().getString("chargeId");
        }
        final MemberPackageInfo packageInfo = memberPackageInfoEx.getPackageInfo();
        // A new adapter is built on the first load or after a tab switch, using stable ids and no
        // item animator. Otherwise, on a repeated load without a tab switch, the data is swapped
        // and the focused row is scrolled back into view.
        if (chargeAdapter == null) {
            chargeAdapter = new ChargeAdapter(activity, packageInfo.getChargesList(), packageInfo);

            //stable ids
            chargeAdapter.setHasStableIds(true);

            // no animation
            chargeList.setItemAnimator(null);

            chargeList.setAdapter(chargeAdapter);
        } else {
            chargeAdapter.setData(packageInfo.getChargesList());

            if (chargeList.getFocusedChild() != null) {
                int postion = chargeList.getLayoutManager().getPosition(chargeList.getFocusedChild());
                if (postion >= 0) {
                    // 滚动到当前焦点所在位置
                    chargeList.smoothScrollToPosition(postion);
                }
            }
        }
        // Resets the download counters to zero, sized to the new charge list, because
        // onImageDownloadSuccess indexes them by adapter position.
        chargeImageLoadCounts = new int[packageInfo.getChargesList().size()];
        chargeAdapter.setOnItemClickListener(new SelectorListeners.ChargeSelectListener<MemberChargeInfo>() {
            @Override
            public void onItemClick(View view, final MemberChargeInfo entity, int position) {
                // Clicks less than 600 ms apart are ignored: with clicks at 0 ms and 300 ms only
                // the first purchases, while a click at 700 ms is accepted again.
                if (chargeClickEnabled) {
                    chargeClickEnabled = false;
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            chargeClickEnabled = true;
                        }
                    }, 600);

                    // The package is read by getSelectedPackageIndex, which is 0 when the tabs are
                    // hidden. needLoginDialog becomes true only when that package's type equals
                    // "ADDED".
                    int packageIndex = getSelectedPackageIndex();
                    MemberPackageInfoEx memberPackageInfoEx1 = memberPackages.get(packageIndex);
                    if (memberPackageInfoEx1 != null && memberPackageInfoEx1.getPackageInfo() != null) {
                        needLoginDialog = "ADDED".equals(memberPackageInfoEx1.getPackageInfo().getType());
                    } else {
                        needLoginDialog = false;
                    }
                    if (presenter != null) {
                        presenter.purchase(entity);
                    }
                }
            }
        });

        // 支付信息有更新
        chargeAdapter.setOnChargeUpdateListener(new ChargeUpdateListener() {
            @Override
            public void onChargeUpdated() {
                ToastUtils.show(activity, "套餐信息有更新，界面刷新中...");
                if (presenter != null) {
                    presenter.loadPackages(2);
                }
            }
        });

        // Runs once per firstLoad cycle, 500 ms after the charges are set, and bails out if the
        // activity is finishing by then.
        if (firstLoad) {
            firstLoad = false;

            //首屏 延时0.5秒聚焦
            if (chargeAdapter.getItemCount() > 0) {
                final String chargeIdArg = chargeId;
                chargeList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        // If the account button was clicked in the meantime, focus goes back to
                        // the view focused before the last key press, and no charge row is
                        // focused.
                        if (accountClickPending) {
                            accountClickPending = false;
                            if (lastFocusedView != null) {
                                lastFocusedView.requestFocus();
                            }
                            return;
                        }
                        // The focus target is the row whose charges id equals the chargeId
                        // argument, or row 0 when there is no argument or no match.
                        int targetIndex = 0;
                        if (!TextUtils.isEmpty(chargeIdArg)) {
                            for (int i = 0; i < packageInfo.getChargesList().size(); i++) {
                                MemberChargeInfo chargeInfo = packageInfo.getChargesList().get(i);
                                Logger.d("??????????", "chargeId=" + chargeInfo.getChargesId());
                                if (chargeIdArg.equals(chargeInfo.getChargesId())) {
                                    targetIndex = i;
                                    break;
                                }
                            }
                        }
                        // Targets at index 4 or more lie past the four rows the list is sized to
                        // show, so they are not attached yet. The list scrolls first and focuses
                        // 300 ms later; for example, index 5 is scrolled to and then focused,
                        // while index 2 is focused at once.
                        if (targetIndex >= 4){
                            chargeList.smoothScrollToPosition(targetIndex);
                            final int finalTargetIndex = targetIndex;
                            chargeList.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (activity == null || activity.isFinishing()) {
                                        return;
                                    }
                                    View view = chargeList.getLayoutManager().findViewByPosition(finalTargetIndex);
                                    if (view != null) {
                                        view.requestFocus();
                                    }
                                    // After focus reaches a charge row, the container stops being
                                    // focusable so it no longer takes focus itself.
                                    parentLayout.setFocusable(false);
                                }
                            }, 300);
                            return;
                        }
                        View view = chargeList.getLayoutManager().findViewByPosition(targetIndex);
                        if (view != null) {
                            view.requestFocus();
                        }
                        parentLayout.setFocusable(false);
                    }
                }, 500);
            }
        }
    }

    /**
     * 适配支付界面大小
     */
    private void adjustChargeListHeight(MemberPackageInfoEx memberPackageInfoEx) {
        // The height fits at most four rows: rowSize is capped at 4, the scrollbar stays visible
        // only for more than four charges, and at most two shown discount lines are counted.
        MemberPackageInfo packageInfo = memberPackageInfoEx.getPackageInfo();
        int rowSize = packageInfo.getChargesList().size();
        if (packageInfo.getChargesList().size() >= 4) {
            rowSize = 4;
        }
        if (packageInfo.getChargesList() != null && packageInfo.getChargesList().size() > 4) {
            chargeList.setVerticalScrollBarEnabled(true);
            chargeList.setScrollbarFadingEnabled(false);
        } else {
            chargeList.setVerticalScrollBarEnabled(false);
        }

        ViewGroup.LayoutParams layoutParams = chargeList.getLayoutParams();
        Resources res = getResources();
        int discountInthCount = 0;
        for (MemberChargeInfo.DiscountInfo discountInthInfo : StandbyHelper.getDiscountInfos(packageInfo)) {
            if (StandbyHelper.isDiscountShown(activity, discountInthInfo)) {
                discountInthCount++;
            }
        }
        int discountHeight = 0;
        if (discountInthCount > 0) {
            discountInthCount = discountInthCount > 2 ? 2 : discountInthCount;
            discountHeight = discountInthCount * res.getDimensionPixelSize(R.dimen.height_package_charge_discount_info);
        }
        // Height is itemHeight×rows + discountHeight + (rows−1)×margin + top padding + bottom
        // padding. For 6 charges and 3 shown discounts: 4 rows, 2 discount lines, 3 margins, plus
        // both paddings.
        int totalCount = res.getDimensionPixelSize(R.dimen.height_package_charge_item) * rowSize
                + discountHeight + (rowSize - 1) * res.getDimensionPixelSize(R.dimen.margin_charge_item)
                + res.getDimensionPixelSize(R.dimen.charge_grid_view_padding_top)
                + res.getDimensionPixelSize(R.dimen.charge_grid_view_padding_bottom);
        layoutParams.height = totalCount;
        chargeList.setLayoutParams(layoutParams);

    }

    /**
     * 设置套餐背景
     */
    private void setBackground(String bkgKey) {
        // A non-null key whose image ImageFileUtils can find is used; any other key falls back to
        // "default" and the built-in resource.
        Drawable drawable;
        if (bkgKey != null && ImageFileUtils.exists(bkgKey)) {
            drawable = ImageFileUtils.getDrawable(activity, bkgKey);
        } else {
            bkgKey = "default";
            drawable = getResources().getDrawable(R.drawable.bg_account_package_purchase);
        }
        // The 750 ms cross-fade runs only when the key changes. Default to a package image fades,
        // while the same key again, or default to default, sets the drawable directly.
        if (!TextUtils.isEmpty(currentBkgKey) && !currentBkgKey.equals(bkgKey)) {
            TransitionDrawable transition = new TransitionDrawable(new Drawable[]{
                    currentBkgDrawable,
                    drawable
            });
            transition.startTransition(750);
            transition.setCrossFadeEnabled(true);
            backgroundImage.setImageDrawable(transition);
        } else {
            backgroundImage.setImageDrawable(drawable);
        }
        // The new key and drawable become the starting side of the next transition.
        currentBkgKey = bkgKey;
        currentBkgDrawable = drawable;
    }

    /**
     * 播放vip动画
     */
    private void playVipAnimation() {
        // Needs a logged-in user, an armed flag and VipAnimationDao approval. The flag is cleared
        // before the 500 ms delay, so repeated calls in that window schedule only one animation.
        if (isLoggedIn && vipAnimationPending && VipAnimationDao.shouldPlay(activity)) {
            vipAnimationPending = false;
            goldenVipLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A 1000 ms rotation of the golden VIP text that alternates between +6 and −6
                    // degrees every 100 ms and starts and ends at 0.
                    PropertyValuesHolder animation = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                            Keyframe.ofFloat(0f, 0),
                            Keyframe.ofFloat(.1f, 6f * 1),
                            Keyframe.ofFloat(.2f, -6f * 1),
                            Keyframe.ofFloat(.3f, 6f * 1),
                            Keyframe.ofFloat(.4f, -6f * 1),
                            Keyframe.ofFloat(.5f, 6f * 1),
                            Keyframe.ofFloat(.6f, -6f * 1),
                            Keyframe.ofFloat(.7f, 6f * 1),
                            Keyframe.ofFloat(.8f, -6f * 1),
                            Keyframe.ofFloat(.9f, 6f * 1),
                            Keyframe.ofFloat(1f, 0)
                    );
                    ObjectAnimator.ofPropertyValuesHolder(goldenVipText, animation)
                            .setDuration(1000)
                            .start();
                }
            }, 500);
        }
    }

    /**
     * 重置套餐标签背景
     */
    private void resetTabBackgrounds() {
        // Restores the selector background and normal scale on every attached tab, undoing
        // highlightTabs.
        for (int i = 0; i < packageTabs.getChildCount(); i++) {
            View view = packageTabs.getChildAt(i);
            view.setBackgroundResource(R.drawable.bg_package_title_tab_selector);
            FocusAnimUtils.resetScale(view);
        }
    }

    /**
     * 设置用户过期时间
     */
    private void updateTimeText() {
        // Logged out, the text is hidden. Logged in, each purchased package adds
        // "name：yyyy-MM-dd到期", joined by "| ", for example "A：…到期| B：…到期"; with no purchased
        // package the text is hidden.
        if (!isLoggedIn) {
            timeText.setVisibility(View.INVISIBLE);
        } else {
            String expireText = null;
            for (int i = 0; i < memberPackages.size(); i++) {
                MemberPackageInfoEx packageInfo = memberPackages.get(i);
                if (packageInfo.getIsPurchased()) { //拥有
                    String temp = packageInfo.getPackageInfo().getName() + "："
                            + DateUtils.format(packageInfo.getInvalidTime(), "yyyy-MM-dd")
                            + "到期";
                    if (expireText != null) {
                        expireText = expireText + "| " + temp;
                    } else {
                        expireText = temp;
                    }
                }
            }
            if (TextUtils.isEmpty(expireText)) {
                timeText.setVisibility(View.INVISIBLE);
            } else {
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(expireText);
                timeText.startMarquee();
            }
        }
    }

    /**
     * 支付完成后关闭页面
     */
    @Override
    public void onFinish() {
        // The dialog is built with the application context rather than the activity, which is
        // finished right after. It is queued with DialogManager when the activity stack holds at
        // most two entries, and shown immediately otherwise.
        if (needLoginDialog) {
            PackageDialog dialog;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                dialog = new PackageDialog(activity.getApplicationContext());
            } else {
                dialog = new PackageDialog(activity.getApplicationContext(), ThemeHelper.getInstance().getDialogTheme(null));
            }
            Logger.d("PackageFragment", "ActivityStack.getInstance().size( ) = " + ActivityStack.getInstance().size());
            if (ActivityStack.getInstance().size() <= 2) {
                DialogManager.getInstance().addPendingDialog(dialog);
            } else {
                dialog.show();
            }

        }
        // The result is RESULT_OK in every case; ActivityStack gets the first chance to handle
        // finishing, and the activity finishes itself only if that returns false.
        activity.setResult(Activity.RESULT_OK);
        if (!ActivityStack.getInstance().handleFinish(activity)) {
            activity.finish();
        }
    }

    @Override
    public void onError(int errorType, Exception e) {
        // After the base error handling, the account layout is removed; the three lower layouts
        // become INVISIBLE, so they keep their space.
        super.onError(errorType, e);
        accountLayout.setVisibility(View.GONE);
        memberDescLayout.setVisibility(View.INVISIBLE);
        activateCodeLayout.setVisibility(View.INVISIBLE);
        goldenVipLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onImageDownloadSuccess(final String uri) {
        Logger.d("PackageFragment", "onImageDownloadSuccess imageUrl = " + uri);
        // Downloads are ignored before any package is selected or while the activity is finishing.
        if (selectedPackageIndex == -1 || activity.isFinishing()) {
            return;
        }
        // The background key is the package's background URL, so when the default background is
        // still shown and this download is the selected package's background, it is applied now.
        if (currentBkgKey.equals("default") && uri.equals(memberPackages.get(selectedPackageIndex).getPackageInfo().getBkgUrl())) {
            setBackground(uri);
        } else if (chargeAdapter != null) {
            List<MemberChargeInfo> chargesList = chargeAdapter.getData();
            if (chargesList == null) {
                return;
            }
            // A download counts toward each charge whose selected or unselected picture matches.
            // The first item to reach 2, meaning both pictures have arrived, is redrawn, and the
            // method returns.
            for (int i = 0; i < chargesList.size(); i++) {
                if (uri.equals(chargesList.get(i).getSelectPic()) || uri.equals(chargesList.get(i).getUnselectPic())) {
                    chargeImageLoadCounts[i]++;
                    if (chargeImageLoadCounts[i] == 2) {
                        refreshChargeItem(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * The item is redrawn only when FocusAnimUtils reports no animation running; otherwise it
     * retries every 300 ms until idle, or until the adapter is gone or the activity is finishing.
     */
    private void refreshChargeItem(final int position) {
        if (chargeAdapter == null || activity.isFinishing()) {
            return;
        }
        if (FocusAnimUtils.isAnimationIdle()) {
            chargeAdapter.notifyItemChanged(position);
        } else {
            chargeList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshChargeItem(position);
                }
            }, 300);
        }
    }

    @Override
    public void setAccountClickable(boolean clickable) {
        // Only re-enables the button; a false argument leaves it unchanged.
        if (clickable && accountButton != null) {
            accountButton.setClickable(true);
        }
    }

    @Override
    public void onAccountStateChanged(boolean isLogin, final WsTVAccountInfo accountInfo) {
        Logger.i("PackageFragment", "onAccountStateChanged isLogin = " + isLogin);
        // Re-enables the button that the click handler disabled and sets firstLoad again so the
        // next charge setup refocuses a row.
        accountButton.setClickable(true);
        isLoggedIn = isLogin;
        firstLoad = true; // focus a charge item again on the next load
        if (isLogin) {
            vipAnimationPending = true;
            // On login the animation is re-armed. Unless an account click is pending, focus is
            // parked on the container until the next first-load focus step.
            if (!accountClickPending) {
                parentLayout.setFocusable(true);
                parentLayout.requestFocus();
            }
        } else {
            // On logout the expiry text shows the login hint; its visibility is left unchanged.
            timeText.setText(getResources().getText(R.string.label_package_purchase_login_tip));
        }
        updateAccountView(accountInfo);
    }

    private void updateAccountView(final WsTVAccountInfo accountInfo) {
        // The background is chosen from VIP state, focus and the cached login flag. The text shows
        // the user name, or a login prompt when accountInfo is null.
        if (VipManager.isVip()) {
            accountButton.setBackgroundResource(R.drawable.ic_package_account_vip);
            if (accountButton.isFocused()) {
                accountText.setTextColor(Color.WHITE);
            } else {
                accountText.setTextColor(Color.parseColor("#D09031"));
            }
        } else {
            if (accountButton.isFocused()) {
                accountButton.setBackgroundResource(R.drawable.ic_package_account_focused);
                accountText.setTextColor(Color.WHITE);
            } else if (isLoggedIn) {
                accountButton.setBackgroundResource(R.drawable.ic_package_account_login);
            } else {
                accountButton.setBackgroundResource(R.drawable.ic_package_account_normal);
            }
        }
        if (accountInfo != null) {
            accountText.setText(accountInfo.getUserName());
        } else {
            accountText.setText("立即登录");
        }
        // The focus listener reads VipManager and AccountManager at focus time, not the values
        // from this call. Setting a background resource can replace the padding with the
        // drawable's own, so the 24 dp and 14 dp padding is set again after each change.
        accountButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!VipManager.isVip()) {
                        accountButton.setBackgroundResource(R.drawable.ic_package_account_focused);
                    } else {
                        accountText.setTextColor(Color.WHITE);
                    }
                    accountText.setBackgroundResource(R.drawable.bg_package_account_focused);
                    int paddingLeft = DisplayUtils.dpToPx(activity, 24);
                    int paddingRight = DisplayUtils.dpToPx(activity, 14);
                    accountText.setPadding(paddingLeft, 0, paddingRight, 0);
                } else {
                    if (VipManager.isVip()) {
                        accountButton.setBackgroundResource(R.drawable.ic_package_account_vip);
                        accountText.setTextColor(Color.parseColor("#D09031"));
                    } else if (AccountManager.isLoggedIn(activity)) {
                        accountButton.setBackgroundResource(R.drawable.ic_package_account_login);
                    } else {
                        accountButton.setBackgroundResource(R.drawable.ic_package_account_normal);
                    }
                    accountText.setBackgroundResource(R.drawable.bg_package_account_normal);
                    int paddingLeft = DisplayUtils.dpToPx(activity, 24);
                    int paddingRight = DisplayUtils.dpToPx(activity, 14);
                    accountText.setPadding(paddingLeft, 0, paddingRight, 0);
                }
            }
        });
        // A click marks a pending account action and disables the button until
        // onAccountStateChanged or setAccountClickable re-enables it. Logged-in users open
        // AccountActivity; others start login through the presenter.
        accountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountClickPending = true;
                accountButton.setClickable(false);
                if (AccountManager.isLoggedIn(activity)) { // 已登录
                    Intent accountIntent = new Intent(activity, AccountActivity.class);
                    accountIntent.putExtra("isFromPackageFragment", true);
                    activity.startActivity(accountIntent);
                } else { // 未登录
                    if (presenter != null) {
                        presenter.login((WsTVCallback) null);
                    }
                }
                Analytics.onEvent(activity, "package_login_or_logout");
            }
        });
        // Down or left moves focus to the selected tab if it is attached, otherwise to the first
        // attached charge row; any other key, or no target, is left to default handling.
        accountButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
                    View view = packageTabs.getLayoutManager().findViewByPosition(packageTabs.getSelectedPosition());
                    Logger.d("PackageFragment", "initChargeGridView view = " + view);
                    if (view != null) {
                        view.requestFocus();
                        return true;
                    }
                    view = chargeList.getLayoutManager().getChildAt(0);
                    if (view != null) {
                        view.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // Records the focused view on each key event and never consumes the event.
        lastFocusedView = activity.getCurrentFocus();
        return false;
    }

    @Override
    public int getSelectedPackageIndex() {
        if (packageTabs.getVisibility() == View.VISIBLE) {
            return packageTabs.getSelectedPosition();
        } else {
            return 0;
        }
    }

    @Override
    public boolean requestSelectedTabFocus() {
        if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getParent() != packageTabs && activity.getCurrentFocus() != accountButton && packageTabs.getSelectedPosition() >= 0) {
            View view = packageTabs.getLayoutManager().findViewByPosition(packageTabs.getSelectedPosition());
            if (view != null) {
                return view.requestFocus();
            }
        }
        return false;
    }

    @Override
    public void onNoData() {
        super.onNoData();
        accountLayout.setVisibility(View.GONE);
    }

    @Override
    public void retryLoad() {
        if (presenter != null) {
            presenter.loadPackages(1);
        }
    }

    /**
     * The tab is marked selected in a post, because its view may not be attached until after
     * layout. Being selected, it is not reloaded by the focus listener when focus first enters the
     * row.
     */
    private void selectPackageTab(final int position) {
        packageTabs.setSelectedPosition(position);
        packageTabs.post(new Runnable() {
            @Override
            public void run() {
                if (packageTabs.getLayoutManager() == null) {
                    return;
                }
                View view = packageTabs.getLayoutManager().findViewByPosition(position);
                if (view != null) {
                    view.setSelected(true);
                    view.requestLayout();
                }
            }
        });
    }

}
