/*
 * Shows a topic screen that holds a video or drama fragment. On a fresh start it plays an entry
 * transition with a loading view, then asks TopicPresenter to load the topic from the launching
 * intent. The presenter answers through the TopicView callbacks: showTopic places a fragment, and
 * the error callbacks remove it. Key events go to the fragment first, and the finishOnBack flag
 * lets a back release during the entry animation end the screen instead of loading it. finish
 * waits for the exit animation.
 */
package com.m1905.tv.ui.topic;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.pridelix.component.log.Logger;
import com.pridelix.wscommontv.model.analytics.Analytics;
import com.pridelix.wscommontv.model.topic.TopicResEntity;
import com.pridelix.wscommontv.presenter.topic.TopicPresenter;
import com.pridelix.wscommontv.presenter.topic.TopicView;
import com.pridelix.wscommontv.ui.LceBaseActivity;
import com.pridelix.wscommontv.ui.PresenterManager;
import com.pridelix.wscommontv.ui.stack.ActivityStack;
import com.pridelix.wscommontv.ui.anim.AnimFactory;
import com.pridelix.wscommontv.ui.anim.AnimFinishCallback;
import com.pridelix.wscommontv.ui.anim.AnimHelper;
import com.m1905.tv.AppResources;
import com.m1905.tv.ui.config.FeatureFlags;
import com.m1905.tv.ui.home.NewHomeActivity;

import java.util.Set;

/**
 * 专题
 */
public class TopicActivity extends LceBaseActivity implements TopicView {

    /**
     * Created in onCreate only when there is no saved state, so it can be null in onBackPressed
     * and onDestroy, which check for that.
     */
    private TopicPresenter presenter;

    /**
     * The fragment placed in llyt_topic_root, or null when there is none; the removal paths reset
     * it to null.
     */
    private TopicBaseFragment currentFragment;

    /**
     * Read when the entry animation ends. Example: back is released during the animation, so this
     * becomes true and the screen finishes instead of loading the topic.
     */
    private boolean finishOnBack = false;

    private void initLayout() {
        initViews();
    }

    private void handleIntent(Intent intent) {
        presenter.loadTopic(this, intent);
    }

    private void initViews() {
        // The loading and error tips share the root container that fragments are later placed
        // into.
        addTipsView((ViewGroup) findViewById(AppResources.IdRes.llyt_topic_root));
        tipsView.setRetryButtonRequestFocus(true);
        tipsView.setRetryButtonNextFocusId(AppResources.IdRes.btn_tip_retry,-1,-1,AppResources.IdRes.btn_tip_retry);
    }

    private void removeFragment() {
        if(currentFragment != null) {
            // commitAllowingStateLoss lets the removal happen even after state has been saved, as
            // can be the case in onNewIntent.
            getSupportFragmentManager().beginTransaction().remove(currentFragment).commitAllowingStateLoss();
            currentFragment = null;
        }
    }

    private void releasePresenter() {
        if(presenter != null) {
            presenter.release();
        }
    }

    private Bundle buildArguments() {
        Bundle bundle = new Bundle();
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // For a VIEW intent with a data URI, each query parameter becomes a string argument;
        // otherwise all extras are copied. Example: ?id=12&from=home gives id="12" and
        // from="home".
        if(Intent.ACTION_VIEW.equals(intent.getAction()) && uri != null) {
            Set<String> queryNames = uri.getQueryParameterNames();
            if(queryNames != null) {
                for(String name : queryNames) {
                    bundle.putString(name, uri.getQueryParameter(name));
                }
            }
        } else if(intent.getExtras() != null) {
            bundle.putAll(intent.getExtras());
        }
        return bundle;
    }

    @Override
    public void showError(int errorType, Exception e) {
        // After the base class shows the error, the fragment is dropped. The finally block clears
        // the reference even if the transaction throws.
        super.showError(errorType, e);
        try {
            if(currentFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(currentFragment).commitAllowingStateLoss();
            }
        } catch(Exception exception) {
            exception.printStackTrace();
        } finally {
            currentFragment = null;
        }
    }

    @Override
    public void showTopic(TopicResEntity topicResEntity) {
        // Skips placing a fragment while the activity is already finishing.
        if(!isFinishing()) {
            // The topic type picks the fragment: video turns focus navigation on, and drama turns
            // it off.
            if("VIDEO".equals(topicResEntity.getTopicType())) {
                setFocusNavigationEnabled(true);
                currentFragment = new TopicVideoFragment();
            } else if("DRAMA".equals(topicResEntity.getTopicType())) {
                setFocusNavigationEnabled(false);
                currentFragment = new TopicDramaFragment();
            }
            if(currentFragment != null) {
                Bundle bundle = buildArguments();
                // The entity is added after the intent arguments, so an intent key named
                // topicResEntity is overwritten.
                bundle.putSerializable("topicResEntity", topicResEntity);
                currentFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(AppResources.IdRes.llyt_topic_root, currentFragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onRefreshed(Boolean refresh) {
        if(refresh != null && refresh) {
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While PresenterManager is showing, keys skip the fragment and leave finishOnBack
        // unchanged.
        if(PresenterManager.getInstance(this).isShowing()) {
            return super.dispatchKeyEvent(event);
        } else {
            // Reset on each key handled here, so only the most recent event being a back key-up
            // leaves the flag true.
            finishOnBack = false;
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                finishOnBack = true;
            }
            Logger.d("TopicActivity", "dispatchKeyEvent current = " + getCurrentFocus());
            // The fragment gets the event first, but only once it is added; if it returns true,
            // the event is consumed.
            if(currentFragment != null && currentFragment.isAdded() && currentFragment.handleKeyEvent(event)) {
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void showErrorTips() {
        // Same cleanup as showError, for the tips-only error path.
        super.showErrorTips();
        try {
            if(currentFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(currentFragment).commitAllowingStateLoss();
            }
        } catch(Exception exception) {
            exception.printStackTrace();
        } finally {
            currentFragment = null;
        }
    }

    @Override
    public void finish() {
        // The real finish is deferred until the exit animation ends. On Lollipop and later, drama
        // playback is stopped as the animation starts.
        startTransition(new AnimFinishCallback() {
            @Override
            public void onAnimEnd() {
                TopicActivity.super.finish();
            }

            @Override
            public void onAnimStart() {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if(currentFragment != null && currentFragment instanceof TopicDramaFragment) {
                        ((TopicDramaFragment) currentFragment).stopPlayback();
                    }
                }
            }
        });
    }

    @Override
    public AnimHelper getAnimHelper() {
        return AnimFactory.create(2);
    }

    @Override
    public void reloadData() {
        // The fragment's content is cleared but it stays attached; a successful load replaces it
        // through showTopic.
        if(currentFragment != null) {
            currentFragment.clear();
        }
        // Reloads from getIntent, which onNewIntent keeps pointing at the latest intent.
        presenter.loadTopic(this, getIntent());
    }

    @Override
    public void onBackPressed() {
        // When this is the only activity on the stack, home is opened before this screen closes.
        if(ActivityStack.getInstance().isOnlyActivity(this)) {
            if(presenter != null) {
                presenter.openActivity(this, NewHomeActivity.class);
                if(FeatureFlags.animationEnabled) {
                    overridePendingTransition(AppResources.AnimRes.anim_nothing, AppResources.AnimRes.anim_scale_down_center);
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen restored from saved state closes at once through super.finish, skipping the
        // exit animation and never creating a presenter.
        if(savedInstanceState != null) {
            super.finish();
        } else {
            setContentView(AppResources.LayoutRes.activity_topic);
            initLayout();
            presenter = new TopicPresenter(this, this);
            // The topic is loaded only after the entry transition ends, unless back was released
            // in the meantime.
            startActivityWithTransition(getIntent(), new AnimFinishCallback() {
                @Override
                public void onAnimEnd() {
                    if(finishOnBack) {
                        TopicActivity.this.finish();
                    } else {
                        handleIntent(getIntent());
                    }
                }

                @Override
                public void onAnimStart() {
                    showLoading();
                }
            });
            if(savedInstanceState == null && isExternalLaunch()) {
                Analytics.onEvent(this, "activity_opened_from_outside");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePresenter();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls in buildArguments and reloadData then see the new intent.
        setIntent(intent);
        releasePresenter(); // 先释放资源
        // The old fragment goes first, so the next showTopic starts with no fragment.
        removeFragment();
        handleIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwarded only while the fragment is attached.
        if(currentFragment != null && currentFragment.isAdded()) {
            currentFragment.onWindowFocusChanged(hasFocus);
        }
    }
}
