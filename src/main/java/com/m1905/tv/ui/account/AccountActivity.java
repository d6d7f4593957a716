/*
 * Shows the user's account, the VIP status of the first member package and the app version on a TV
 * screen, and routes clicks on its focusable panels to login or logout, the activation code
 * screen, an update check and the package list. An AccountPresenter created in onCreate loads the
 * data and calls back through the AccountView methods. onLoginStateChanged fills the account panel
 * and sets loggedIn. onPackagesLoaded then reads loggedIn at the moment it runs to pick remaining
 * days, days expired or the open-VIP prompt. Update results arrive through onVersionChecked,
 * onDownloadProgress and onDownloadMessage, which all drive one reused UpdateDialog, and the
 * presenter is detached in onDestroy.
 */
package com.m1905.tv.ui.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridelix.component.blurry.BlurryUtils;
import com.pridelix.component.log.LogUtils;
import com.pridelix.component.update.UpdateListener;
import com.pridelix.component.utils.AppUtil;
import com.pridelix.component.utils.DateUtils;
import com.pridelix.component.utils.ImageLoader;
import com.pridelix.component.vms.VersionInfoResEntity;
import com.pridelix.wscommontv.model.account.MemberPackageInfoEx;
import com.pridelix.wscommontv.model.analytics.Analytics;
import com.pridelix.wscommontv.model.util.DialogQueueManager;
import com.pridelix.wscommontv.model.util.TimeUtil;
import com.pridelix.wscommontv.model.vms.VmsConfig;
import com.pridelix.wscommontv.presenter.account.AccountPresenter;
import com.pridelix.wscommontv.presenter.account.AccountView;
import com.pridelix.wscommontv.ui.LceBaseActivity;
import com.pridelix.wscommontv.ui.manager.ActivityStack;
import com.pridelix.wscommontv.ui.view.BackgroundDrawable;
import com.pridelix.wstv.model.account.WsTVAccountInfo;
import com.pridelix.wstv.ui.utils.ToastUtils;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.m1905.tv.R;
import com.m1905.tv.ui.LoadingScreenActivity;
import com.m1905.tv.ui.dialog.UpdateDialog;
import com.m1905.tv.ui.home.NewHomeActivity;
import com.m1905.tv.ui.util.ActivityTransition;
import com.m1905.tv.ui.util.DialogBackgroundHelper;
import com.m1905.tv.ui.util.FeatureFlags;
import com.m1905.tv.ui.view.TimeAndWifiInfoView;

import java.util.ArrayList;

/**
 * 帐号信息界面
 */
public class AccountActivity extends LceBaseActivity implements AccountView {

    /**
     * Used as the log tag and also passed to BlurryUtils and LogoutDialog.
     */
    private final String TAG = "AccountActivity";
    // 时间和网络信息栏
    private TimeAndWifiInfoView timeWifiView;
    // 帐号信息栏
    private ViewGroup accountInfoLayout;
    private SimpleDraweeView accountIcon;
    private TextView hintText;
    private TextView userNameText;
    private TextView accountIdText;
    private TextView thirdNameText;
    private ViewGroup checkVersionLayout;
    private TextView appVersionText;
    // VIP信息栏
    private ViewGroup vipMessageLayout;
    private ImageView vipIcon;
    private TextView validDurationText;
    private TextView expiredTimeText;
    private SimpleDraweeView packageImage;
    private TextView packageLabelText;
    // 激活码
    private ViewGroup activateCodeLayout;

    private AccountPresenter presenter;
    /**
     * Time in milliseconds of the last accepted click; starts at 0, so the first click always
     * passes the 500 ms check.
     */
    private long lastClickTime;
    /**
     * Created on the first showUpdateDialog call and reused afterwards; while it is null, progress
     * and message callbacks are ignored.
     */
    private UpdateDialog updateDialog;
    /**
     * First entry of the last non-empty package list; it stays null until packages arrive, and
     * openPackageList checks for that.
     */
    private MemberPackageInfoEx memberPackage;
    /**
     * Set only by showLoggedIn and showLoggedOut; it decides whether an account click logs out or
     * logs in, and how onPackagesLoaded draws the VIP panel.
     */
    private boolean loggedIn;
    /**
     * Read again from the current intent on every resume.
     */
    private boolean fromPackageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        startActivityWithTransition(getIntent(), null);
        // Views are looked up before the presenter is built, so the fields are set before load can
        // call back into the view methods.
        initViews();
        initPresenter();
    }

    @Override
    protected void onStart() {
        // Stopped again in onDestroy.
        timeWifiView.startTimerAndRegisterListener();
        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes onResume read the extra from the newest intent instead of the
        // one that first launched the activity.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fromPackageFragment = getIntent().getBooleanExtra("isFromPackageFragment", false);
        // When the user arrives from the package screen, focus moves to the account panel so the
        // D-pad starts there.
        if (fromPackageFragment && accountInfoLayout != null) {
            accountInfoLayout.requestFocus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timeWifiView.cancelTimerAndUnregisterListener();
        if (presenter != null) {
            presenter.detach();
        }
    }

    /**
     * Resets the account panel to its logged-out look: default icon, prompt text, hint shown and
     * both id lines hidden but still taking space. It also marks the cached package as not
     * purchased and switches the VIP panel to the open-VIP prompt.
     */
    private void showLoggedOut() {
        loggedIn = false;
        userNameText.setText(getResources().getString(R.string.label_account_logout_tip1));
        accountIcon.setImageURI("res://" + getPackageName() + "/" + R.drawable.ic_account_icon_def);
        hintText.setVisibility(View.VISIBLE);
        accountIdText.setVisibility(View.INVISIBLE);
        thirdNameText.setVisibility(View.INVISIBLE);
        if (memberPackage != null) {
            memberPackage.setIsPurchased(false);
        }
        showVipPromptState();
    }

    /**
     * 展示登出对话框
     */
    private void showLogoutDialog(View parent) {
        // The dialog background is built from the parent view by DialogBackgroundHelper.
        LogoutDialog dialog = new LogoutDialog(this, TAG, DialogBackgroundHelper.getInstance().createBackground(parent));
        dialog.setOnConfirmListener(new LogoutDialog.OnConfirmListener() {
            @Override
            public void onConfirm(View view) {
                // Confirming only asks the presenter to log out; this method does not change the
                // panel itself.
                presenter.logout();
            }
        });
        dialog.show();
    }

    /**
     * Chooses the icon and id line by login type: device logins show the uid with the local login
     * icon, "login_type_1905" shows the third-party id and name with a remote avatar, and any
     * other type shows the uid with a remote avatar. With a null accountInfo, only loggedIn and
     * the hint change and the earlier text stays.
     */
    private void showLoggedIn(final WsTVAccountInfo accountInfo) {
        LogUtils.log(TAG, "onLogin=" + accountInfo);
        loggedIn = true;
        if (accountInfo != null) {
            String accountIdLabel;
            // Calling equals on the literal keeps a null login type from throwing; such a value
            // falls to the last branch.
            if ("login_type_device".equals(accountInfo.getLoginType())) {
                // 设备帐号
                accountIcon.setImageURI("res://" + getPackageName() + "/" + R.drawable.ic_account_icon_login);
                accountIdLabel = accountInfo.getUid();
            } else if ("login_type_1905".equals(accountInfo.getLoginType())) {
                // 1905帐号
                accountIdLabel = accountInfo.getThirdAccountId();
                thirdNameText.setVisibility(View.VISIBLE);
                thirdNameText.setText(String.format(getResources().getString(R.string.account_login_user_name),
                        accountInfo.getThirdAccountName()));
                accountIcon.getHierarchy().a(R.drawable.ic_account_icon_1905);
                accountIcon.getHierarchy().b(R.drawable.ic_account_icon_1905);
                accountIcon.setImageURI(accountInfo.getUserImgUrl());
            } else {
                accountIdLabel = accountInfo.getUid();
                // 其他帐号类型
                accountIcon.getHierarchy().a(R.drawable.ic_account_icon_def);
                accountIcon.getHierarchy().b(R.drawable.ic_account_icon_login);
                accountIcon.setImageURI(accountInfo.getUserImgUrl());
            }
            accountIdText.setVisibility(View.VISIBLE);
            accountIdText.setText(String.format(getResources().getString(R.string.account_login_user_id), accountIdLabel));
            userNameText.setText(accountInfo.getUserName());
            // Posting defers the check until after layout, when getLineCount reflects the wrapped
            // text; before layout it would still be 0.
            userNameText.post(new Runnable() {
                @Override
                public void run() {
                    // 用户名换行时，展示时加一个空格
                    if (userNameText.getLineCount() > 1) {
                        userNameText.setText(accountInfo.getUserName() + " ");
                    }
                }
            });
        }
        hintText.setVisibility(View.INVISIBLE);
    }

    /**
     * 模糊之后再显示登出对话框
     */
    private void blurThenShowLogoutDialog(final View view) {
        // The logout dialog opens whether the blur succeeds or fails. Its background comes from
        // DialogBackgroundHelper, not from the bitmap given here.
        BlurryUtils.blur(this, TAG, new BlurryUtils.BlurListener() {
            @Override
            public void onBlurReady(Bitmap bitmap) {
                showLogoutDialog(view);
            }

            @Override
            public void onBlurFail() {
                showLogoutDialog(view);
            }
        });
    }

    /**
     * The dialog is built on the first call with the top activity and the listener passed then;
     * later calls only swap the version info and keep that owner and listener. When just one
     * activity is on the stack, the dialog goes to DialogQueueManager instead of being shown at
     * once.
     */
    private void showUpdateDialog(VersionInfoResEntity versionInfo, UpdateListener listener) {
        if (updateDialog == null) {
            updateDialog = new UpdateDialog(ActivityStack.getInstance().getTopActivity(), listener);
        }
        updateDialog.setVersionInfo(versionInfo);
        if (ActivityStack.getInstance().getActivityCount() == 1) {
            DialogQueueManager.getInstance().enqueue(updateDialog);
        } else {
            updateDialog.show();
        }
    }

    /**
     * 打开激活码界面
     */
    private void openActivateCode(View view) {
        ActivityTransition.start(this, new Intent(this,
                ActivateCodeActivity.class), view);
        Analytics.onEvent(this, "account_activate_code");
    }

    /**
     * 打开套餐列表界面
     */
    private void openPackageList(View view) {
        // Before any package has loaded, a toast is shown in place of the list screen.
        if (memberPackage == null) {
            ToastUtils.show(this, R.string.account_no_package_found);
        } else {
            Intent intent = new Intent(this, PackageActivity.class);
            // The list screen receives the id of the cached first package.
            intent.putExtra("packageId", memberPackage.getPackageInfo().getId());
            ActivityTransition.start(this, intent, view);
            Analytics.onEvent(this, "account_package_list_index");
        }
    }

    private void initViews() {
        findViews();
        bindClickListeners();
    }

    private void initPresenter() {
        presenter = new AccountPresenter(this, this);
        presenter.load();
    }

    private void findViews() {
        timeWifiView = (TimeAndWifiInfoView) findViewById(R.id.time_wifi_view);
        accountIcon = (SimpleDraweeView) findViewById(R.id.iv_account_icon);
        packageImage = (SimpleDraweeView) findViewById(R.id.drawee_view_package_image);
        packageLabelText = (TextView) findViewById(R.id.tv_package_label);
        userNameText = (TextView) findViewById(R.id.tv_account_user_name);
        accountIdText = (TextView) findViewById(R.id.tv_account_id);
        thirdNameText = (TextView) findViewById(R.id.tv_account_third_name);
        activateCodeLayout = (ViewGroup) findViewById(R.id.llyt_activate_code);
        checkVersionLayout = (ViewGroup) findViewById(R.id.llyt_check_version);
        accountInfoLayout = (ViewGroup) findViewById(R.id.llyt_account_info);
        appVersionText = (TextView) findViewById(R.id.tv_app_version);
        hintText = (TextView) findViewById(R.id.tv_account_hint);
        validDurationText = (TextView) findViewById(R.id.tv_valid_duration);
        expiredTimeText = (TextView) findViewById(R.id.tv_expired_time);
        vipMessageLayout = (ViewGroup) findViewById(R.id.rlyt_account_vip_message);
        vipIcon = (ImageView) findViewById(R.id.iv_account_vip_icon);

        TextView textContact = (TextView) findViewById(R.id.tv_contact);
        // The contact text is shown only when the channel equals "XMSD"; otherwise it is GONE and
        // takes no space.
        if ("XMSD".equals(VmsConfig.getChannel(this))) {
            textContact.setVisibility(View.VISIBLE);
        } else {
            textContact.setVisibility(View.GONE);
        }

        // The label stays hidden until the poster fails to load.
        packageLabelText.setVisibility(View.INVISIBLE);
    }

    private void bindClickListeners() {
        // All four panels share one click listener, which tells them apart by view id, and each
        // gets its own focus listener.
        accountInfoLayout.setOnClickListener(clickListener);
        accountInfoLayout.setOnFocusChangeListener(createFocusListener());
        checkVersionLayout.setOnClickListener(clickListener);
        checkVersionLayout.setOnFocusChangeListener(createFocusListener());
        vipMessageLayout.setOnClickListener(clickListener);
        vipMessageLayout.setOnFocusChangeListener(createFocusListener());
        activateCodeLayout.setOnClickListener(clickListener);
        activateCodeLayout.setOnFocusChangeListener(createFocusListener());
    }

    private void handleAccountClick() {
        // Logs out when logged in and logs in otherwise; the analytics event fires in both cases.
        if (loggedIn) {
            blurThenShowLogoutDialog(accountInfoLayout);
        } else {
            login();
        }
        Analytics.onEvent(this, "account_login_or_logout");
    }

    private void login() {
        if (presenter != null) {
            presenter.login();
        }
    }

    private void checkUpdate() {
        if (presenter != null) {
            presenter.checkUpdate();
        }
        Analytics.onEvent(this, "account_check_update");
    }

    /**
     * VIP panel state shared by the logged-out case, the never-purchased case and packages expired
     * more than 30 days; the VIP icon and expiry date are removed from layout.
     */
    private void showVipPromptState() {
        validDurationText.setText(R.string.label_account_immediately_open_vip);
        validDurationText.setBackgroundResource(R.drawable.bg_account_open_vip);

        expiredTimeText.setVisibility(View.GONE);
        vipIcon.setVisibility(View.GONE);
    }

    /**
     * Debounces clicks. For example, a click at t=1000 is accepted, one at 1400 is dropped (400 <
     * 500) without moving lastClickTime, and one at 1500 is accepted again.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            long current = System.currentTimeMillis();
            if (current - lastClickTime >= 500) {
                lastClickTime = current;

                int resId = v.getId();
                if (resId == R.id.llyt_account_info) {
                    handleAccountClick();
                } else if (resId == R.id.llyt_activate_code) {
                    openActivateCode(activateCodeLayout);
                } else if (resId == R.id.llyt_check_version) {
                    checkUpdate();
                } else if (resId == R.id.rlyt_account_vip_message) {
                    openPackageList(vipMessageLayout);
                }
            }
        }
    };

    /**
     * Each call returns a new listener that sets a new focused or normal background drawable on
     * every focus change.
     */
    private View.OnFocusChangeListener createFocusListener() {
        return new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackground(new BackgroundDrawable(AccountActivity.this,
                            R.drawable.bg_home_custom_focused));
                } else {
                    v.setBackground(new BackgroundDrawable(AccountActivity.this,
                            R.drawable.bg_home_custom_normal));
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        // When this is the only activity, home is started first so that pressing back does not
        // leave the app; super.onBackPressed then finishes this screen as usual.
        if (ActivityStack.getInstance().isOnlyActivity(this)) {
            startActivity(new Intent(this, NewHomeActivity.class));
            // The scale-down exit animation is applied only when the feature flag is on.
            if (FeatureFlags.animationEnabled) {
                overridePendingTransition(R.anim.anim_nothing,
                        R.anim.anim_scale_down_center);
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onDownloadProgress(int i) {
        // Progress is ignored until the update dialog has been created.
        if (updateDialog != null) {
            updateDialog.setProgress(i);
        }
    }

    @Override
    public void onVersionChecked(final VersionInfoResEntity versionInfo, UpdateListener listener) {
        // With no activity on the stack there is nothing to show the dialog on, so the result is
        // dropped.
        if (ActivityStack.getInstance().getActivityCount() == 0) {
            return;
        }
        // An update type of "0" that arrives while the loading screen is on top is shown after
        // (delayTime + 5) seconds, e.g. delayTime 3 gives 8000 ms. That path passes a null
        // listener. new Handler() binds to the looper of the calling thread.
        if ("0".equals(versionInfo.getUpdateType())
                && ActivityStack.getInstance().getTopActivity() instanceof LoadingScreenActivity) {
            int delayTime = VmsConfig.getDelayTime(AccountActivity.this);
            LogUtils.debug("tvdev", "delayTime=" + delayTime);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    showUpdateDialog(versionInfo, null);
                }
            }, (delayTime + 5) * 1000);
        } else {
            showUpdateDialog(versionInfo, listener);
        }
    }

    @Override
    public void onDownloadMessage(String message) {
        // Messages are ignored until the update dialog exists.
        if (updateDialog != null) {
            updateDialog.setMessage(message);
        }
    }

    @Override
    public void onPackagesLoaded(ArrayList<MemberPackageInfoEx> packages) {
        // A null or empty list returns early and leaves the earlier package and VIP panel
        // unchanged.
        if (packages == null || packages.size() == 0) {
            return;
        }

        memberPackage = packages.get(0);
        String packageImgUrl = memberPackage.getPackageInfo().getPosterUrl();
        // The poster is requested at the view's current size. The text label is shown if loading
        // fails and hidden once an image is set.
        ImageLoader.load(packageImage, packageImgUrl,
                packageImage.getWidth(), packageImage.getHeight(), new BaseControllerListener() {

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        packageLabelText.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        packageLabelText.setVisibility(View.INVISIBLE);
                    }
                });

        if (loggedIn) {
            if (memberPackage.getIsPurchased()) {
                // 购买后
                vipIcon.setVisibility(View.VISIBLE);

                // Purchased: a day count of 15 gives "剩余15天". The two-character prefix puts the
                // red span on chars 2 to 4 (exclusive), which covers just the number.
                int leftDays = TimeUtil.daysBetween(0,
                        memberPackage.getRelativeInvalidTime());
                String daysNum = String.valueOf(leftDays);
                SpannableString spanText = new SpannableString("剩余"
                        + daysNum + "天");
                spanText.setSpan(new ForegroundColorSpan(Color.rgb(254, 44,
                                69)), 2, daysNum.length() + 2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                validDurationText.setText(spanText);
                validDurationText.setBackgroundResource(R.drawable.bg_account_valid_duration);

                // 设定颜色渐变
                LinearGradient mLinearGradient = new LinearGradient(0, 0,
                        0, expiredTimeText.getPaint().getTextSize(),
                        Color.parseColor("#F7D466"),
                        Color.parseColor("#BB7B28"), Shader.TileMode.CLAMP);
                expiredTimeText.getPaint().setShader(mLinearGradient);
                expiredTimeText.setText("会员有效期："
                        + DateUtils.format(memberPackage.getInvalidTime(), "yyyy-MM-dd"));
                expiredTimeText.setVisibility(View.VISIBLE);
            } else {
                // Not purchased: the count is negated for display. Only -1 to -30 shows "已过期N天",
                // e.g. -7 gives "已过期7天" with red on chars 3 to 4. Zero, positive values and values
                // below -30 fall to the open-VIP prompt.
                int leftDays = TimeUtil.daysBetween(0,
                        memberPackage.getRelativeInvalidTime());
                String daysNum = String.valueOf(leftDays * (-1));
                if (leftDays < 0 && leftDays >= -30) {
                    SpannableString spanText = new SpannableString("已过期"
                            + daysNum + "天");
                    spanText.setSpan(new ForegroundColorSpan(Color.rgb(254, 44,
                                    69)), 3, daysNum.length() + 3,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    validDurationText.setText(spanText);
                    validDurationText.setBackgroundResource(R.drawable.bg_account_invalid_duration);
                    expiredTimeText.setVisibility(View.GONE);
                } else {
                    // 跟没购买一样
                    showVipPromptState();
                }
            }
        } else {
            // 未登录的跟未购买一样
            showVipPromptState();
        }
    }

    @Override
    public void onLoginStateChanged(boolean loggedIn, WsTVAccountInfo accountInfo) {
        // The version text is refreshed on every login state change.
        appVersionText.setText("当前版本：" + AppUtil.getVersionName(this));
        if (loggedIn) {
            showLoggedIn(accountInfo);
        } else {
            showLoggedOut();
        }
    }

    @Override
    public void reloadData() {
        // Re-runs the presenter's load. It does nothing if called before initPresenter has set the
        // presenter.
        if (presenter != null) {
            presenter.load();
        }
    }
}
