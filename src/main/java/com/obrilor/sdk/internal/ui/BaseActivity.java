/*
 * Hosts the SDK's login and payment screens in one fragment container. onCreate skins the
 * container from SdkManager's resource ids, reads the "op" extra to add a login or pay fragment,
 * and registers a receiver that closes the activity once a payment completes. currentFragment
 * records the fragment shown most recently, and key handling routes menu and back keys by its
 * type. onDestroy unregisters the receiver, releases a pay fragment, and then tells SdkManager the
 * activity is gone.
 */
package com.obrilor.sdk.internal.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrilor.sdk.api.PayOrderData;
import com.obrilor.sdk.internal.SdkManager;
import com.obrilor.sdk.internal.ui.widget.LoadingDialog;
import com.obrilor.sdk.res.R;

public class BaseActivity extends FragmentActivity {
    /**
     * Set only by addFragment and replaceFragment, so it tracks the most recently shown fragment
     * rather than the manager's back stack; dispatchKeyEvent depends on it.
     */
    private Fragment currentFragment;
    /**
     * Filled only when the activity starts with op "pay"; otherwise it stays null, and
     * showPayFragment passes that null on.
     */
    private PayOrderData payOrderData;
    private PayResultReceiver payReceiver;
    private LoadingDialog loadingDialog;
    private String userPhone;

    /**
     * Finishes the activity on every pay-completed broadcast, whether it succeeded or failed; the
     * outcome is only logged.
     */
    private class PayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                Log.i("BaseActivity", "mReceiver.onReceive(), ntent == null");
                return;
            }
            if ("com.obrilor.sdk.ACTION_PAY_COMPLETED".equals(intent.getAction())) {
                // A broadcast without the "result" extra is treated as a failure.
                boolean booleanExtra = intent.getBooleanExtra("result", false);
                Log.i("BaseActivity", "action=" + intent.getAction() + (booleanExtra ? context.getString(R.string.toast_pay_success) : context.getString(R.string.toast_pay_failed)));
                BaseActivity.this.finish();
            }
        }
    }

    private void registerPayReceiver() {
        // Dropping any earlier receiver first means repeated calls never leave two receivers
        // registered.
        unregisterPayReceiver();
        this.payReceiver = new PayResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obrilor.sdk.ACTION_PAY_COMPLETED");
        registerReceiver(this.payReceiver, intentFilter);
    }

    private void unregisterPayReceiver() {
        if (this.payReceiver != null) {
            unregisterReceiver(this.payReceiver);
            this.payReceiver = null;
        }
    }

    public void showPayFragment() {
        // Adds rather than replaces, so the pay fragment goes on top of whatever already sits in
        // the container.
        addFragment(new PayFragment(this.payOrderData));
    }

    // A resource id of 0 selects the default image; a negative id leaves the corner out.
    protected void setBackgroundAndCorners(int backgroundRes, int topLeftRes, int bottomLeftRes, int topRightRes, int bottomRightRes) {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.base_container);
        // Unlike the corners, a negative background id is not skipped; any id of zero or below
        // falls back to activity_bg.
        if (backgroundRes <= 0) {
            backgroundRes = R.color.activity_bg;
        }
        relativeLayout.setBackgroundResource(backgroundRes);
        if (topLeftRes >= 0) {
            // -2 is WRAP_CONTENT and rule 9 is ALIGN_PARENT_LEFT; with no vertical rule the image
            // sits at the container's top by default.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.addRule(9);
            ImageView imageView = new ImageView(this);
            // Inside this branch the id is already at least 0, so only exactly 0 swaps in the
            // default drawable. For example, 0 gives R.drawable.left, while -1 never reaches here.
            if (topLeftRes <= 0) {
                topLeftRes = R.drawable.left;
            }
            imageView.setImageResource(topLeftRes);
            relativeLayout.addView(imageView, layoutParams);
        }
        if (bottomLeftRes >= 0) {
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
            layoutParams2.leftMargin = 0;
            layoutParams2.bottomMargin = 0;
            layoutParams2.addRule(9);
            // Rule 12 is ALIGN_PARENT_BOTTOM; the default image for this corner is the same left
            // drawable used at the top.
            layoutParams2.addRule(12);
            ImageView imageView2 = new ImageView(this);
            if (bottomLeftRes <= 0) {
                bottomLeftRes = R.drawable.left;
            }
            imageView2.setImageResource(bottomLeftRes);
            relativeLayout.addView(imageView2, layoutParams2);
        }
        if (topRightRes >= 0) {
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(-2, -2);
            layoutParams3.rightMargin = 0;
            layoutParams3.topMargin = 0;
            // Rule 11 is ALIGN_PARENT_RIGHT; both right corners default to R.drawable.right.
            layoutParams3.addRule(11);
            ImageView imageView3 = new ImageView(this);
            if (topRightRes <= 0) {
                topRightRes = R.drawable.right;
            }
            imageView3.setImageResource(topRightRes);
            relativeLayout.addView(imageView3, layoutParams3);
        }
        if (bottomRightRes >= 0) {
            RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(-2, -2);
            layoutParams4.rightMargin = 0;
            layoutParams4.bottomMargin = 0;
            layoutParams4.addRule(11);
            layoutParams4.addRule(12);
            ImageView imageView4 = new ImageView(this);
            if (bottomRightRes <= 0) {
                bottomRightRes = R.drawable.right;
            }
            imageView4.setImageResource(bottomRightRes);
            relativeLayout.addView(imageView4, layoutParams4);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // While a pay fragment is current, the menu key is consumed for both press and release,
        // but onMenuKey runs only on the press.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU && (this.currentFragment instanceof PayFragment)) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                ((PayFragment) this.currentFragment).onMenuKey();
            }
            return true;
        }
        // Back is handled only on the press; the release always falls through to super.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (this.currentFragment instanceof PayFragment) {
                ((PayFragment) this.currentFragment).onBackKey();
                return true;
            } else if (this.currentFragment instanceof AccountSwitchFragment) {
                // Leaving the account switch screen starts a new login fragment with the phone
                // number taken from the launch intent.
                replaceFragment(new LoginFragment(this.userPhone));
                return true;
            } else if ((this.currentFragment instanceof LoginFragment) && SdkManager.INSTANCE.getLoginCallback() != null) {
                // The cancel callback runs, but the event is not consumed, so it still reaches
                // super for the default back handling.
                SdkManager.INSTANCE.getLoginCallback().onLoginCancel(0);
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    protected void addFragment(Fragment fragment) {
        // The transaction is committed asynchronously, but currentFragment changes at once, so key
        // routing sees the new fragment before it is attached.
        getSupportFragmentManager().beginTransaction().add(R.id.base_fragment_container, fragment).commit();
        this.currentFragment = fragment;
    }

    protected void toggleLoading(boolean show) {
        // Any open dialog is dismissed first, so at most one exists; toggleLoading(false) only
        // closes it.
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
        if (show) {
            this.loadingDialog = new LoadingDialog(this);
            this.loadingDialog.show();
        }
    }

    protected void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.base_fragment_container, fragment).commit();
        this.currentFragment = fragment;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before setBackgroundAndCorners, which looks up base_container in
        // it.
        setContentView(R.layout.activity_base_fragment);
        setBackgroundAndCorners(SdkManager.INSTANCE.getBackgroundResId(), SdkManager.INSTANCE.getTopLeftCornerResId(), SdkManager.INSTANCE.getBottomLeftCornerResId(), SdkManager.INSTANCE.getTopRightCornerResId(), SdkManager.INSTANCE.getBottomRightCornerResId());
        Intent intent = getIntent();
        String stringExtra = intent.getStringExtra("op");
        this.userPhone = intent.getStringExtra("phone");
        // The op match ignores case. A missing or other op adds no fragment, yet the receiver is
        // still registered below.
        if ("login".equalsIgnoreCase(stringExtra)) {
            addFragment(new LoginFragment(this.userPhone));
        } else if ("pay".equalsIgnoreCase(stringExtra)) {
            this.payOrderData = (PayOrderData) intent.getSerializableExtra("data");
            addFragment(new PayFragment(this.payOrderData));
        }
        // Paired with unregisterPayReceiver in onDestroy.
        registerPayReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterPayReceiver();
        // Only a pay fragment needs releasing; other fragment types get no cleanup here.
        if (this.currentFragment instanceof PayFragment) {
            ((PayFragment) this.currentFragment).release();
        }
        SdkManager.INSTANCE.onActivityDestroyed();
    }
}
