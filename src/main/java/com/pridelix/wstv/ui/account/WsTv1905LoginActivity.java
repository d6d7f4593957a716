/*
 * Runs a TV login screen with two tabs: account/password login and WeChat QR-code login. Focus on
 * a tab swaps which content panel is visible and sets that tab's height. The QR code is fetched on
 * create and fetched again when the WeChat tab gains focus while the failure layout is visible, or
 * is clicked after the code went invalid. A scanned code yields an auth code, which
 * WeChatLoginManager exchanges for user info before AccountManager.weChatLogin runs; password
 * login calls AccountManager.passwordLogin directly. Both successes show a toast, disable the
 * login and find-password buttons, and finish the activity two seconds later.
 */
package com.pridelix.wstv.ui.account;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridelix.wstv.R;
import com.pridelix.wstv.model.ApiCallback;
import com.pridelix.wstv.model.util.NetworkUtil;
import com.pridelix.wstv.model.account.AccountInfoResEntity;
import com.pridelix.wstv.model.account.AccountManager;
import com.pridelix.wstv.model.wechatlogin.QrCodeCallback;
import com.pridelix.wstv.model.wechatlogin.UserInfoResEntity;
import com.pridelix.wstv.model.wechatlogin.WeChatLoginManager;
import com.pridelix.wstv.model.wechatlogin.WeChatLoginReqEntity;
import com.pridelix.wstv.ui.dialog.AccountDialog;
import com.pridelix.wstv.ui.dialog.LoadingDialog;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;

public class WsTv1905LoginActivity extends FragmentActivity {
    private RelativeLayout loginContent, wechatContent;
    private View wechatLoadSuccessLayout, wechatLoadFailLayout;
    private Button loginTab, wechatTab, loginBtn, registerBtn, findPasswordBtn;
    private EditText userNameEt, passwordEt;
    private ImageView wechatQrcodeIv, wechatTipIv;
    /**
     * Filled from intent extras by loadQrCode, so password login relies on onCreate having called
     * loadQrCode first.
     */
    private String appKey, channelId;
    /**
     * wechatNeedsRefresh is set by showQrInvalid and consumed by a WeChat tab click; keyNavigated
     * is set by D-pad key listeners and reset after each login-tab focus change.
     */
    private boolean wechatNeedsRefresh, keyNavigated;
    /**
     * Inflated once on the first showToast call and reused for every later toast.
     */
    private View tipView;
    private ImageView tipIcon;
    private TextView tipText;
    /**
     * Latest decoded QR image, recycled in onDestroy.
     */
    private Bitmap qrBitmap = null;
    /**
     * Tells an auth failure that happens before the image arrives (load failure) apart from one
     * after it (expired code).
     */
    private boolean qrLoaded;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wstv_1905_login);
        // Views and listeners must exist before loadQrCode, because it switches the WeChat
        // layouts.
        initViews();
        loadQrCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap is freed explicitly and the field nulled, and the WeChat login manager is
        // released, once the activity is gone.
        if(qrBitmap != null && ! qrBitmap.isRecycled()){
            qrBitmap.recycle();
            qrBitmap = null;
        }
        WeChatLoginManager.release();
    }

    @Override
    public void onBackPressed() {
        // Calls AccountManager.logout before the default back handling closes the activity.
        AccountManager.logout();
        super.onBackPressed();
    }

    private void initViews() {
        loginContent = (RelativeLayout) findViewById(R.id.login_content_1905_rlyt);
        wechatContent = (RelativeLayout) findViewById(R.id.wechat_content_1905_rlyt);
        wechatLoadSuccessLayout = findViewById(R.id.wechat_load_sucess_1905_rlyt);
        wechatLoadFailLayout = findViewById(R.id.wechat_load_fail_1905_llyt);

        loginTab = (Button) findViewById(R.id.login_1905_tab);
        wechatTab = (Button) findViewById(R.id.wechat_tab);
        // Starts selected to match the requestFocus at the end of bindListeners.
        wechatTab.setSelected(true);

        userNameEt = (EditText) findViewById(R.id.user_name_1905_et);
        passwordEt = (EditText) findViewById(R.id.password_1905_et);

        loginBtn = (Button) findViewById(R.id.login_1905_btn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        registerBtn = (Button) findViewById(R.id.register_1905_btn);
        registerBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The register button opens AccountDialog with mode 0; the find-password button
                // below passes 1.
                new AccountDialog(WsTv1905LoginActivity.this, 0).show();
            }
        });

        findPasswordBtn = (Button) findViewById(R.id.find_password_1905_btn);
        findPasswordBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                new AccountDialog(WsTv1905LoginActivity.this, 1).show();
            }
        });

        wechatQrcodeIv = (ImageView) findViewById(R.id.wechat_qrcode_1905_iv);
        wechatTipIv = (ImageView)findViewById(R.id.wechat_tip_1905_iv);

        // Runs after every view is found, because the listeners touch both tabs and both content
        // panels.
        bindListeners();
        setupInputFocus(userNameEt);
        setupInputFocus(passwordEt);
    }

    private void attemptLogin() {
        String userName = userNameEt.getText().toString();
        String password = passwordEt.getText().toString();
        // Username is checked first, so at most one toast appears; type 2 picks the negative icon.
        if (TextUtils.isEmpty(userName)) {
            showToast(2, getResources().getString(R.string.wstv_1905_login_tip_1));
        } else if (TextUtils.isEmpty(password)) {
            showToast(2, getResources().getString(R.string.wstv_1905_login_tip_2));
        } else {
            loginWithPassword(userName, password);
        }
    }

    private void loginWithPassword(String userName, String password) {
        // Checked before the dialog is created, so no dialog appears while offline.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToast(2, getResources().getString(R.string.toast_tip_network_error));
            return;
        }

        // A non-cancelable dialog blocks input until one of the two callbacks dismisses it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        loadingDialog.setMessage("登录中...");
        AccountManager.passwordLogin(this, appKey, channelId, userName, password, new ApiCallback<AccountInfoResEntity>() {
            @Override
            public boolean onSuccess(AccountInfoResEntity accountInfoResEntity) {
                LoadingDialog.dismiss(loadingDialog);
                showToast(1, getResources().getString(R.string.toast_login_success));
                userNameEt.setText("");
                passwordEt.setText("");
                // Disabled so no second request can start during the two-second wait before
                // finish.
                loginBtn.setClickable(false);
                findPasswordBtn.setClickable(false);

                // The delay leaves the success toast on screen before the activity closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
                return false;
            }

            @Override
            public boolean onError(int i, Throwable throwable) {
                LoadingDialog.dismiss(loadingDialog);
                showToast(2, getResources().getString(R.string.toast_tip_login_fail));
                return false;
            }
        });
    }

    private void setupInputFocus(final EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focused fields show full white text and hint; unfocused ones use white_70.
                if (hasFocus) {
                    editText.setTextColor(getResources().getColor(R.color.white));
                    editText.setHintTextColor(getResources().getColor(R.color.white));
                } else {
                    editText.setTextColor(getResources().getColor(R.color.white_70));
                    editText.setHintTextColor(getResources().getColor(R.color.white_70));
                }
            }
        });
    }

    private void bindListeners() {
        userNameEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Marks the next login-tab focus change as key-driven; returning false leaves
                // normal focus movement intact.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    keyNavigated = true;
                }
                return false;
            }
        });

        loginTab.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A down press while on the login tab flags the focus loss that follows, so the
                // tab shrinks with animation.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    keyNavigated = true;
                }
                return false;
            }
        });

        loginTab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    wechatTab.setSelected(false);
                    loginTab.setSelected(true);
                    wechatContent.setVisibility(View.GONE);
                    loginContent.setVisibility(View.VISIBLE);
                    // Animates only when a flagged key press caused this change; otherwise the
                    // height snaps.
                    animateTabHeight(v, true, keyNavigated);
                    loginTab.setTextColor(getResources().getColor(R.color.white));
                    loginTab.setHintTextColor(getResources().getColor(R.color.white));
                } else {
                    animateTabHeight(v, false, keyNavigated);
                    loginTab.setTextColor(getResources().getColor(R.color.white_70));
                    loginTab.setHintTextColor(getResources().getColor(R.color.white_70));
                }
                // Cleared after every change, so a flag applies only to the focus change right
                // after its key press.
                keyNavigated = false;
            }
        });

        wechatTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reloads after showQrInvalid set the flag; the flag is cleared first so
                // repeated clicks do not request twice.
                if (wechatNeedsRefresh) {
                    wechatNeedsRefresh = false;
                    loadQrCode();
                }
            }
        });

        wechatTab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    wechatTab.setSelected(true);
                    loginTab.setSelected(false);
                    wechatContent.setVisibility(View.VISIBLE);
                    loginContent.setVisibility(View.GONE);
                    // The WeChat tab never animates; its height always snaps between the two
                    // sizes.
                    animateTabHeight(v, true, false);
                    wechatTab.setTextColor(getResources().getColor(R.color.white));
                    wechatTab.setHintTextColor(getResources().getColor(R.color.white));
                    // Refocusing the tab retries the fetch when the failure layout is visible.
                    if (wechatLoadFailLayout.getVisibility() == View.VISIBLE) {
                        loadQrCode();
                    }
                } else {
                    animateTabHeight(v, false, false);
                    wechatTab.setTextColor(getResources().getColor(R.color.white_70));
                    wechatTab.setHintTextColor(getResources().getColor(R.color.white_70));
                }
            }
        });

        // Initial focus fires the listener above, so the WeChat panel is shown at start.
        wechatTab.requestFocus();
    }

    /**
     * Heights come from the 78dp and 85dp dimensions; for example, expanding with animation runs
     * 78dp to 85dp over 100 ms with a decelerating curve, while without animation the height is
     * set at once. The cast needs the tab's parent to be a RelativeLayout.
     */
    private void animateTabHeight(final View view, boolean expanding, boolean animated) {
        final int normal = this.getResources().getDimensionPixelSize(R.dimen.dimen_78dp);
        final int large = this.getResources().getDimensionPixelSize(R.dimen.dimen_85dp);

        int fromHeight;
        int toHeight;

        if (!animated) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (expanding) {
                lp.height = large;
            } else {
                lp.height = normal;
            }
            view.setLayoutParams(lp);
        } else {
            ValueAnimator valueAnimator;
            if (expanding) {
                fromHeight = normal;
                toHeight = large;

                valueAnimator = ValueAnimator.ofInt(fromHeight, toHeight);
            } else {
                fromHeight = large;
                toHeight = normal;

                valueAnimator = ValueAnimator.ofInt(fromHeight, toHeight);
            }

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the interpolated height back through setLayoutParams,
                    // which triggers a relayout.
                    int value = (Integer) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    lp.height = value;
                    view.setLayoutParams(lp);
                }
            });
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.setDuration(100);
            valueAnimator.start();
        }
    }

    private void loadQrCode() {
        // Read from the intent on every call, so a reload picks up the same values.
        appKey = getIntent().getStringExtra("appKey");
        channelId = getIntent().getStringExtra("channelId");

        // Resets to the success layout and clears qrLoaded before requesting, so a leftover
        // failure view is hidden.
        wechatLoadSuccessLayout.setVisibility(View.VISIBLE);
        wechatLoadFailLayout.setVisibility(View.GONE);
        qrLoaded = false;
        WeChatLoginManager.requestQrCode(appKey, this, new QrCodeCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onAuthResult(OAuthErrCode authResultCode, String authCode) {
                // Only an OK result carries a usable auth code for the account exchange.
                if (authResultCode == OAuthErrCode.WechatAuth_Err_OK) {
                    loginWithWeChat(authCode);
                } else {
                    // After the image was shown the code is treated as expired; before that, as a
                    // failed load.
                    if (qrLoaded) {
                        showQrInvalid();
                    } else {
                        showQrLoadFailed();
                    }
                }
            }

            @Override
            public void onQrLoaded(String state, byte[] rawData) {
                // decodeByteArray returns null when the bytes cannot be decoded.
                qrBitmap = BitmapFactory.decodeByteArray(rawData, 0, rawData.length);
                wechatQrcodeIv.setImageBitmap(qrBitmap);
                wechatTipIv.setBackgroundResource(R.drawable.iv_1905_wechat_tip);
                qrLoaded = true;
            }

            @Override
            public void onError(String error) {
                showQrLoadFailed();
            }
        });
    }

    /**
     * The only way back from this layout is the WeChat tab focus listener, which calls loadQrCode
     * again.
     */
    private void showQrLoadFailed() {
        wechatLoadSuccessLayout.setVisibility(View.GONE);
        wechatLoadFailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the success layout but swaps in the invalid image and error tip; the flag makes the
     * next WeChat tab click fetch a fresh code.
     */
    private void showQrInvalid() {
        wechatQrcodeIv.setImageResource(R.drawable.iv_1905_qr_code_invaild);
        wechatTipIv.setBackgroundResource(R.drawable.iv_1905_wechat_error_tip);
        wechatNeedsRefresh = true;
    }

    /**
     * Two stages: requestLogin turns the auth code into user info, an access token and an expiry,
     * then those are wrapped in WeChatLoginReqEntity for AccountManager.weChatLogin.
     */
    private void loginWithWeChat(String authCode) {
        WeChatLoginManager.requestLogin(authCode, this, new WeChatLoginManager.LoginCallback() {
            @Override
            public void onSuccess(UserInfoResEntity userInfoResEntity, String accessToken, long expiresIn) {
                // Locals read again from the intent; they hide the fields of the same name.
                String appKey = getIntent().getStringExtra("appKey");
                String channelId = getIntent().getStringExtra("channelId");
                WeChatLoginReqEntity weChatLoginReqEntity = new WeChatLoginReqEntity(userInfoResEntity, accessToken, expiresIn);
                AccountManager.weChatLogin(WsTv1905LoginActivity.this, appKey, channelId, weChatLoginReqEntity, new ApiCallback<AccountInfoResEntity>() {
                    @Override
                    public boolean onSuccess(AccountInfoResEntity accountInfoResEntity) {
                        // No loading dialog is used on this path, so there is nothing to dismiss.
                        showToast(1, getResources().getString(R.string.toast_login_success));
                        userNameEt.setText("");
                        passwordEt.setText("");
                        loginBtn.setClickable(false);
                        findPasswordBtn.setClickable(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 2000);

                        return false;
                    }

                    @Override
                    public boolean onError(int i, Throwable throwable) {
                        // A failure at either stage shows the same toast and marks the code
                        // invalid, so the user must click the WeChat tab for a new one.
                        showToast(2, getResources().getString(R.string.toast_tip_wechat_login_fail));
                        showQrInvalid();
                        return false;
                    }
                });
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failure in the first stage takes the same path as one in the second.
                showToast(2, getResources().getString(R.string.toast_tip_wechat_login_fail));
                showQrInvalid();
            }
        });
    }

    /**
     * Type 1 shows the positive icon; any other value shows the negative one.
     */
    private void showToast(int type, String content) {
        if (tipView == null) {
            tipView = LayoutInflater.from(this).inflate(R.layout.view_tips_toast, null);
            tipIcon = (ImageView) tipView.findViewById(R.id.tip_toast_iv);
            tipText = (TextView) tipView.findViewById(R.id.tip_toast_tv);
        }

        // 根据参数type判断该Toast需要显示哪种类型的图标
        int tipIconResId;
        if (type == 1) {
            tipIconResId = R.drawable.ic_toast_positive;
        } else {
            tipIconResId = R.drawable.ic_toast_negative;
        }

        tipIcon.setBackgroundResource(tipIconResId);
        // 设置Toast的文本内容
        tipText.setText(content);
        //实例化Toast
        Toast toast = new Toast(this);
        // 设置Toast的布局
        toast.setView(tipView);
        // A new Toast is built on every call, but it shows the shared tipView.
        toast.show();
    }
}
