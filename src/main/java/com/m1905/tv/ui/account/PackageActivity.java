/*
 * Hosts the package purchase screen as a PackageView. onCreate starts the presenter load, the
 * loading callbacks toggle the progress bar, and showPackage chooses GroupDiscountFragment or
 * PackageFragment by charge id and hands it its arguments. Launch data comes from a VIEW intent's
 * URI query or from the intent extras, and either source also sets isBackHome. Key events and Back
 * go to the fragment first; the activity leaves only when the fragment declines, returning home or
 * exiting the app if this is the last activity.
 */
package com.m1905.tv.ui.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.pridelix.component.log.LogUtil;
import com.pridelix.component.util.StringUtil;
import com.pridelix.wscommontv.AppExitHelper;
import com.pridelix.wscommontv.model.analytics.Analytics;
import com.pridelix.wscommontv.model.util.IntentUtil;
import com.pridelix.wscommontv.model.vms.VmsConfig;
import com.pridelix.wscommontv.presenter.account.PackagePresenter;
import com.pridelix.wscommontv.presenter.account.PackageView;
import com.pridelix.wscommontv.ui.BaseActivity;
import com.pridelix.wscommontv.ui.anim.AnimFinishCallback;
import com.pridelix.wscommontv.ui.manager.ActivityStack;
import com.m1905.tv.R;
import com.m1905.tv.ui.common.FeatureFlags;
import com.m1905.tv.ui.home.NewHomeActivity;

import java.util.Iterator;
import java.util.Set;

public class PackageActivity extends BaseActivity implements PackageView {

    private ProgressBar progressBar;
    private PackagePresenter presenter;

    private LceBaseFragment contentFragment;

    /**
     * Tri-state flag: null until showPackage runs, then true or false. backToHome treats null like
     * true.
     */
    private Boolean isBackHome = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        startActivityWithTransition(getIntent(), null);
        presenter = new PackagePresenter(this, this);
        presenter.load();
        // Logs the external-launch event only on first creation, not when the activity is
        // recreated from saved state.
        if (savedInstanceState == null && isExternalLaunch()) {
            Analytics.onEvent(this, "activity_opened_from_outside");
        }
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showPackage() {
        String chargeId = null;
        Intent intent = getIntent();
        boolean isUriJump = false;
        // A VIEW intent with a URI supplies the charge id and isBackHome from its query, with true
        // passed as the parse default for isBackHome.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                isUriJump = true;
                chargeId = uri.getQueryParameter("chargeId");
                isBackHome = StringUtil.parseBoolean(uri.getQueryParameter("isBackHome"), true);
                LogUtil.i("PackageActivity", "URI jump, chargeId = " + chargeId + ", boxCode = " + uri.getQueryParameter("boxCode") + ", location = " + uri.getQueryParameter("location"));
            }
        } else {
            chargeId = intent.getStringExtra("chargeId");
            // Keeps any earlier value as the default if showPackage runs again; on the first call
            // the default is true.
            boolean back = isBackHome == null ? true : isBackHome;
            isBackHome = IntentUtil.getBooleanExtra(intent, "isBackHome", back);
        }
        LogUtil.i("PackageActivity", "mIsBackHome = " + isBackHome);
        if (VmsConfig.isGroupDiscount(this, chargeId)) {
            contentFragment = new GroupDiscountFragment();
        } else {
            contentFragment = new PackageFragment();
        }
        if (isUriJump) {
            // Every URI query parameter is copied into the fragment's arguments as a string.
            // Non-URI launches pass the intent extras instead.
            Set<String> paramsNames = intent.getData().getQueryParameterNames();
            Iterator<String> iterator = paramsNames.iterator();
            Bundle paramsBundle = new Bundle();
            while (iterator.hasNext()) {
                String name = iterator.next();
                paramsBundle.putString(name, intent.getData().getQueryParameter(name));
            }
            contentFragment.setArguments(paramsBundle);
        } else {
            contentFragment.setArguments(intent.getExtras());
        }
        // commitAllowingStateLoss lets the transaction proceed even if this callback arrives after
        // the activity's state was saved.
        getSupportFragmentManager().beginTransaction().add(R.id.flyt_container, contentFragment).commitAllowingStateLoss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The fragment sees each key first and consumes it by returning true.
        if (contentFragment != null && contentFragment.isAdded() && contentFragment.onKeyEvent(event)) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment may use Back to move focus to its selected tab. The activity leaves only
        // when the fragment does not.
        if (contentFragment == null || !contentFragment.isAdded() || !contentFragment.requestSelectedTabFocus()) {
            backToHome();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Passes window focus on to the fragment's setAccountClickable.
        if (contentFragment != null && contentFragment.isAdded()) {
            contentFragment.setAccountClickable(hasWindowFocus);
        }
    }

    @Override
    public void finish() {
        startTransition(new AnimFinishCallback() {
            @Override
            public void onFinish() {
                PackageActivity.super.finish();
            }
        });
    }

    /**
     * Acts only when this is the last activity in ActivityStack. It starts the home screen unless
     * isBackHome is false, in which case AppExitHelper exits the app.
     */
    private void backToHome() {
        if (ActivityStack.getInstance().isLast(this)) {
            if (isBackHome == null || isBackHome) {
                LogUtil.d("PackageActivity", "backToHomeActivity......");
                startActivity(new Intent(PackageActivity.this, NewHomeActivity.class));
                if (FeatureFlags.animationEnabled) {
                    overridePendingTransition(R.anim.anim_nothing, R.anim.anim_scale_down_center);
                }
            } else {
                AppExitHelper.exit(this);
            }
        }
    }
}
