/*
 * Base activity for the TV screens that adds key routing, focus feedback, transitions and
 * lifecycle hooks. Each key goes first through an optional intercept-all switch, then the global
 * handler from PresenterManager, then the subclass hook interceptKeyEvent, and then normal
 * dispatch. With focus navigation enabled, a D-pad press that leaves focus on the same view makes
 * that view play a short shake toward the pressed direction. Lifecycle callbacks keep
 * ActivityStack in order, stop the standby-ad timer on pause and resume it on resume, and report
 * to Analytics unless the intent disables it.
 */
package com.pridelix.wscommontv.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.pridelix.component.log.Logger;
import com.pridelix.wscommontv.model.analytics.Analytics;
import com.pridelix.wscommontv.model.report.ReportPath;
import com.pridelix.wscommontv.ui.manager.ActivityStack;
import com.pridelix.wscommontv.ui.anim.AnimFactory;
import com.pridelix.wscommontv.ui.anim.AnimHelper;
import com.pridelix.wscommontv.ui.anim.AnimHost;
import com.pridelix.wscommontv.ui.anim.Transition;

public class BaseActivity extends FragmentActivity implements AnimHost {
    private final static String TAG = "BaseActivity";
    private boolean focusNavigationEnabled = false; // 焦点变化
    private boolean keyInterceptEnabled = false;
    /**
     * Focus captured on ACTION_DOWN and compared with focus at ACTION_UP to tell whether the key
     * moved focus.
     */
    private View focusBeforeKey = null;
    private AnimHelper animHelper;
    private boolean analyticsEnabled;

    /**
     * k flips the sign, so the view moves away from rest and back in two bumps peaking at 9 (at
     * 0.2 and 0.7 of the 350 ms). For example, left gives isHorizontal=true, isIncrease=false, so
     * translationX reaches -9 at 0.2 and 0.7 and ends at 0.
     */
    private ObjectAnimator createShakeAnimator(View focusedView, boolean isHorizontal, boolean isIncrease) {
        float k = isIncrease ? 1 : -1;
        PropertyValuesHolder valuesHolder = PropertyValuesHolder.ofKeyframe(isHorizontal ? "translationX" : "translationY",
                Keyframe.ofFloat(0, 0 * k),
                Keyframe.ofFloat(.1f, 4.5f * k),
                Keyframe.ofFloat(.2f, 9 * k),
                Keyframe.ofFloat(.3f, 4.5f * k),
                Keyframe.ofFloat(.4f, 0 * k),
                Keyframe.ofFloat(.5f, 3 * k),
                Keyframe.ofFloat(.6f, 6 * k),
                Keyframe.ofFloat(.7f, 9 * k),
                Keyframe.ofFloat(.8f, 6 * k),
                Keyframe.ofFloat(.9f, 3 * k),
                Keyframe.ofFloat(1f, 0 * k));
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(focusedView, valuesHolder);
        animator.setDuration(350);
        return animator;
    }


    /**
     * Gets the helper lazily through getAnimHelper; the null check covers a subclass override that
     * returns null, in which case the call does nothing.
     */
    public void startActivityWithTransition(Intent intent, Transition transition) {
        if (animHelper == null) {
            animHelper = getAnimHelper();
        }
        if (animHelper != null) {
            animHelper.startActivity(this, intent, transition);
        }
    }

    public void startTransition(Transition transition) {
        if (animHelper == null) {
            animHelper = getAnimHelper();
        }
        if (animHelper != null) {
            animHelper.start(this, transition);
        }
    }

    /**
     * While true, dispatchKeyEvent swallows every key before the global handler or any view sees
     * it.
     */
    @Override
    public void setKeyIntercept(boolean intercept) {
        keyInterceptEnabled = intercept;
    }

    /**
     * 页面自定义拦截按键事件
     */
    public boolean interceptKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * 是否按照焦点顺序动作,默认不开启
     */
    public void setFocusNavigationEnabled(boolean enabled) {
        focusNavigationEnabled = enabled;
        // Clearing the snapshot on disable stops a later ACTION_UP from comparing against stale
        // focus.
        if (!focusNavigationEnabled && focusBeforeKey != null) {
            focusBeforeKey = null;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyInterceptEnabled) {
            Logger.d(TAG, this.getClass().getSimpleName() + ": dispatchKeyEvent() intercept, " + "event:" + event);
            return true;
        }
        // 统一处理全局按键事件
        if (PresenterManager.getInstance(this).handleKeyEvent(event)) {
            return true;
        }

        if (focusNavigationEnabled && event.getAction() == KeyEvent.ACTION_DOWN) {
            focusBeforeKey = getCurrentFocus();
        }

        // Dispatch code that sets the event's source to the bitwise complement of its original
        // value marks the event; the source is then restored, the focus snapshot cleared, and the
        // shake skipped.
        int oldKeySource = event.getSource();
        boolean handled = interceptKeyEvent(event) || super.dispatchKeyEvent(event);

        if (oldKeySource != event.getSource()) {
            if (oldKeySource == ~event.getSource()) {
                event.setSource(oldKeySource);
                focusBeforeKey = null;
                return handled;
            }
        }

        View focusAfterKey = getCurrentFocus();
        // A shake plays only on key-up when focus was captured at key-down and is still on the
        // same view, meaning the press moved nothing.
        if (focusNavigationEnabled // 支持动画
                && event.getAction() == KeyEvent.ACTION_UP // 已经是KeyEvent.ACTION_UP
                && focusBeforeKey != null // KeyEvent.ACTION_DOWN时有焦点
                && focusBeforeKey == focusAfterKey) { // 最后和前面都得有焦点，否则认为是时间被拦截了

            // UP and LEFT shake toward negative Y and X, DOWN and RIGHT toward positive, following
            // the pressed direction; other keys play nothing.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    createShakeAnimator(focusAfterKey, false, false).start();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    createShakeAnimator(focusAfterKey, false, true).start();
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    createShakeAnimator(focusAfterKey, true, false).start();
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    createShakeAnimator(focusAfterKey, true, true).start();
                    break;
            }
        }
        return handled;
    }

    @Override
    public void finish() {
        super.finish();
        // The report path is restored only when ReportPath.enabled is set and the launching intent
        // carries finish_need_restore_path=true; the extra defaults to false.
        if (getIntent() != null) {
            if (ReportPath.enabled) {
                if (getIntent().getBooleanExtra("finish_need_restore_path", false)) {
                    ReportPath.restorePath();
                }
            }
        }
    }

    @Override
    public AnimHelper getAnimHelper() {
        if (animHelper == null) {
            animHelper = AnimFactory.create(1);
        }
        return animHelper;
    }

    /**
     * Counts as external when the "from" extra is non-empty, or when the action is ACTION_VIEW and
     * a data URI is present.
     */
    protected boolean isExternalLaunch() {
        return !TextUtils.isEmpty(getIntent().getStringExtra("from")) || (Intent.ACTION_VIEW.equals(getIntent().getAction()) && getIntent().getData() != null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "------------" + this.getClass().getSimpleName() + " onCreate -------------");
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        // Analytics default to on; an intent with need_analytics=false turns off the onCreate,
        // onPause and onResume reports for this activity.
        analyticsEnabled = getIntent().getBooleanExtra("need_analytics", true);
        if (analyticsEnabled) {
            Analytics.onCreate(this);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.info(TAG, this.getClass().getSimpleName() + " onDestroy");
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.info(TAG, "------------" + this.getClass().getSimpleName() + " onNewIntent -------------");
        super.onNewIntent(intent);
        // A reused instance receiving a new intent is moved to the top of the stack rather than
        // pushed again.
        ActivityStack.getInstance().moveToTop(this);
    }

    @Override
    protected void onPause() {
        Logger.info(TAG, this.getClass().getSimpleName() + " onPause, stopStandByAd isFinishing = " + isFinishing());
        super.onPause();
        // Pausing any base activity stops the standby-ad countdown, and onResume restarts it, so
        // the idle timer follows whichever screen is in front.
        PresenterManager.getInstance(this).stopStandByAd();
        if (analyticsEnabled) {
            Analytics.onPause(this);
        }
    }

    @Override
    protected void onResume() {
        Logger.info(TAG, this.getClass().getSimpleName() + " onResume, reStartStandByAd");
        super.onResume();
        PresenterManager.getInstance(this).resumeStandByAd();
        if (analyticsEnabled) {
            Analytics.onResume(this);
        }
    }
}
