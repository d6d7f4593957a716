/*
 * Shows a promotion screen that first loads the account state and then the background image,
 * switching to the error view or to the content depending on how the image load ends. onCreate
 * builds the views and calls loadData, which shows loading and asks a single PromotionPresenter
 * for account info. The presenter answers through onAccountInfoLoaded, which starts the image
 * load; only a successfully set image applies the login state. The loggedIn field is shared by the
 * account button styling, the QR code and both listeners, and onLoginStateChanged refreshes all of
 * them. The pay button opens the package screen, and the account button opens the account screen
 * or asks the presenter to log in.
 */
package com.m1905.tv.ui.account;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridelix.component.log.LogUtil;
import com.pridelix.component.util.DensityUtil;
import com.pridelix.component.util.ImageLoader;
import com.pridelix.component.util.QrCodeUtil;
import com.pridelix.wscommontv.model.account.AccountHelper;
import com.pridelix.wscommontv.model.stats.StatsAgent;
import com.pridelix.wscommontv.model.vms.VmsConfig;
import com.pridelix.wscommontv.presenter.account.PromotionPresenter;
import com.pridelix.wscommontv.presenter.account.PromotionView;
import com.pridelix.wscommontv.ui.LceBaseActivity;
import com.pridelix.wscommontv.ui.view.OnSingleClickListener;
import com.pridelix.wstv.WsTVCallback;
import com.pridelix.wstv.model.account.WsTVAccountInfo;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.m1905.tv.R;
import com.m1905.tv.ui.anim.ActivityAnimLauncher;

/**
 * 套餐、会员推广界面
 */
public class PromotionActivity extends LceBaseActivity implements PromotionView {

    private PromotionPresenter presenter;
    /**
     * Starts false, so until an account load completes the account button acts as the login entry
     * and the QR code stays masked.
     */
    private boolean loggedIn;
    private SimpleDraweeView backgroundImage;
    private ImageView qrImage;
    private ImageView qrMask;
    private ImageButton payButton;
    private ImageButton packageAccountButton;
    private TextView packageAccountText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);

        initViews();

        loadData();
    }

    private void loadData() {
        showLoading();
        // The presenter is created once, so a retry through onRetry reuses it and only repeats the
        // loading view and the account request.
        if (presenter == null) {
            presenter = new PromotionPresenter(this, this);
        }
        presenter.loadAccountInfo();
    }

    private void showAccountState(boolean loggedIn, WsTVAccountInfo info) {
        this.loggedIn = loggedIn;
        onLoginStateChanged(loggedIn, info);
        // Focus goes to the pay button only after the account state is applied, so it is the
        // initial focus once the content shows.
        payButton.requestFocus();
    }

    /**
     * The background and text colour come from VIP status, focus and loggedIn: VIP always gets the
     * VIP background, with white text when focused and #D09031 otherwise. Non-VIP gets the focused
     * background with white text when focused, and otherwise the login or normal background by
     * loggedIn, with the text colour left as it was.
     */
    private void updateAccountButton(WsTVAccountInfo info) {
        boolean isVip = AccountHelper.isVip();
        if (isVip) {
            packageAccountButton.setBackgroundResource(R.drawable.ic_package_account_vip);
            if (packageAccountButton.isFocused()) {
                packageAccountText.setTextColor(Color.WHITE);
            } else {
                packageAccountText.setTextColor(Color.parseColor("#D09031"));
            }
        } else {
            if (packageAccountButton.isFocused()) {
                packageAccountButton.setBackgroundResource(R.drawable.ic_package_account_focused);
                packageAccountText.setTextColor(Color.WHITE);
            } else {
                if (loggedIn) {
                    packageAccountButton.setBackgroundResource(R.drawable.ic_package_account_login);
                } else {
                    packageAccountButton.setBackgroundResource(R.drawable.ic_package_account_normal);
                }
            }
        }
        // The label falls back to the login prompt whenever info is null or has an empty uid, even
        // if loggedIn is true.
        if (info == null || TextUtils.isEmpty(info.getUid())) {
            packageAccountText.setText("立即登录");
        } else {
            packageAccountText.setText(info.getUserName());
        }
    }

    private void updateQrCode(WsTVAccountInfo info) {
        // A QR code is drawn only when logged in with non-null info; in every other case the mask
        // is shown and the QR view removed from layout.
        if (loggedIn && info != null) {
            qrMask.setVisibility(View.GONE);
            String qr = QrUrlProvider.getQrUrl(this);
            LogUtil.d("tag_ss", "qr url = " + qr + ", mIvQrCode.getwidth = " + qrImage.getWidth() + ", height = " + qrImage.getHeight());
            // If the view has not been measured yet, getWidth and getHeight return 0, and the
            // dimension resources supply the bitmap size so it is never built at zero size.
            int width = qrImage.getWidth();
            if (width <= 0) {
                width = getResources().getDimensionPixelOffset(R.dimen.promotion_qr_width);
            }
            int height = qrImage.getHeight();
            if (height <= 0) {
                height = getResources().getDimensionPixelOffset(R.dimen.promotion_qr_height);
            }
            Bitmap bitmap = QrCodeUtil.createQrCode(qr, width, height);
            // Wraps the generated bitmap so it is drawn with 13dp rounded corners.
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
            drawable.setCornerRadius(getResources().getDimension(R.dimen.dimen_13dp));
            qrImage.setImageDrawable(drawable);
            qrImage.setVisibility(View.VISIBLE);
        } else {
            qrMask.setVisibility(View.VISIBLE);
            qrImage.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        backgroundImage = findViewById(R.id.sdv_bkg);
        qrImage = findViewById(R.id.iv_promotion_qr);
        qrMask = findViewById(R.id.iv_promotion_qr_mask);
        payButton = findViewById(R.id.btn_pay);
        packageAccountButton = findViewById(R.id.btn_package_account);
        packageAccountText = findViewById(R.id.tv_package_account);
        // Runs before setupLoadingView, which styles and hides the base class's lceView.
        initLceLayout(findViewById(R.id.rlyt_group_parent));
        setupLoadingView();
        setupAccountButtonListeners();

        // Launches the package screen with an animation from the clicked view, then records the
        // order click event.
        payButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(PromotionActivity.this, PackageActivity.class);
                ActivityAnimLauncher.launch(PromotionActivity.this, intent, v);
                StatsAgent.onEvent(PromotionActivity.this, "promotion_order_click");
            }
        });
    }

    private void setupLoadingView() {
        lceView.setBackgroundColor(Color.parseColor("#222224"));
        lceView.setRetryButtonRequestFocus(true);
        // Hidden at start; loadData shows it again through showLoading.
        lceView.hide();
    }

    private void setupAccountButtonListeners() {
        // Mirrors the colour rules of updateAccountButton, and also swaps the label background.
        // Padding is reset after each swap because setting a background resource can replace the
        // view's padding with the drawable's padding. It stays at 24dp left and 14dp right in both
        // states.
        packageAccountButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // For VIP only the text turns white and the VIP background stays. For non-VIP
                    // only the background changes and the text colour is untouched.
                    if (!AccountHelper.isVip()) {
                        packageAccountButton.setBackgroundResource(R.drawable.ic_package_account_focused);
                    } else {
                        packageAccountText.setTextColor(Color.WHITE);
                    }
                    packageAccountText.setBackgroundResource(R.drawable.bg_package_account_focused);
                    packageAccountText.setPadding(DensityUtil.dipToPx(PromotionActivity.this, 24), 0, DensityUtil.dipToPx(PromotionActivity.this, 14), 0);
                } else {
                    if (AccountHelper.isVip()) {
                        packageAccountButton.setBackgroundResource(R.drawable.ic_package_account_vip);
                        packageAccountText.setTextColor(Color.parseColor("#D09031"));
                    } else {
                        if (loggedIn) {
                            packageAccountButton.setBackgroundResource(R.drawable.ic_package_account_login);
                        } else {
                            packageAccountButton.setBackgroundResource(R.drawable.ic_package_account_normal);
                        }
                    }
                    packageAccountText.setBackgroundResource(R.drawable.bg_package_account_normal);
                    packageAccountText.setPadding(DensityUtil.dipToPx(PromotionActivity.this, 24), 0, DensityUtil.dipToPx(PromotionActivity.this, 14), 0);
                }
            }
        });
        packageAccountButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // When logged in, opens the account screen with the isFromPackageFragment flag.
                // Otherwise it calls login with no callback, only if the presenter exists. The
                // stats event is sent in both cases.
                if (loggedIn) {
                    Intent intent = new Intent(PromotionActivity.this, AccountActivity.class);
                    intent.putExtra("isFromPackageFragment", true);
                    startActivity(intent);
                } else {
                    if (presenter != null) {
                        presenter.login((WsTVCallback) null);
                    }
                }
                StatsAgent.onEvent(PromotionActivity.this, "promotion_login_or_logout");
            }
        });
    }

    /**
     * The account state is held until the background image result arrives. The view's current
     * width and height are passed as they are, so they may be 0 before layout.
     */
    @Override
    public void onAccountInfoLoaded(final boolean loggedIn, final WsTVAccountInfo info) {
        String uri = VmsConfig.getPromotionBackgroundUrl(this);
        // A missing background URL becomes an empty string before it reaches ImageLoader.
        if (uri == null) {
            uri = "";
        }
        ImageLoader.load(backgroundImage, uri, backgroundImage.getWidth(), backgroundImage.getHeight(), new BaseControllerListener() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                // On failure the content is shown first and then the error with code -2 and the
                // common no-response message. The account state is not applied on this path.
                showContent();
                Resources res = getResources();
                String errorMessage = res.getString(com.pridelix.wscommontv.R.string.common_error_no_response);
                showError(-2, new Exception(errorMessage));
            }

            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                showContent();
                // Only after the final image is set does the screen apply the login state and move
                // focus to the pay button.
                showAccountState(loggedIn, info);
            }
        });
    }

    @Override
    public void onLoginStateChanged(boolean loggedIn, WsTVAccountInfo info) {
        // loggedIn is set first because updateAccountButton and updateQrCode both read it.
        this.loggedIn = loggedIn;
        updateAccountButton(info);
        updateQrCode(info);
    }

    @Override
    public void onRetry() {
        // Retry repeats the whole sequence: loading view, account request, then background image.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Releases the presenter created by loadData when the screen is destroyed.
            presenter.release();
        }
    }
}
