/*
 * Relays a launch through an intermediate page. When the activity_animation_tmp_page_do_exit_anim
 * extra is true, the bitmap cached in BitmapCache under the key AnimTempPageActivity becomes the
 * background, and the page finishes through the exit transition. Otherwise the enter transition
 * runs, and its callback starts the class named by activity_animation_purpose_class with a copy of
 * this intent. The finishing flag is shared with onBackPressed, so a back press during the enter
 * transition makes the callback call finish() instead of launching.
 */
package com.pridelix.wscommontv.ui.anim;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridelix.component.log.Logger;
import com.pridelix.component.util.BitmapCache;
import com.pridelix.wscommontv.R;
import com.pridelix.wscommontv.model.report.ReportPath;
import com.pridelix.wscommontv.ui.BaseActivity;
import com.pridelix.wscommontv.ui.manager.ActivityStack;

/**
 * 统一activity中转页
 */
public class AnimTempPageActivity extends BaseActivity {
    private ViewGroup rootLayout;
    private Bitmap cachedBackground = null;
    private boolean finishing = false;
    private ImageView loadingView;

    private void startEnterAnim() {
        finishing = false;

        loadingView = (ImageView) findViewById(R.id.iv_temp_page_loading);
        loadingView.setVisibility(View.VISIBLE);
        final Intent originalIntent = getIntent();
        startActivityWithTransition(getIntent(), new AnimFinishCallback() {
            @Override
            public void onAnimFinish() {
                if (finishing) {
                    finish();
                } else {
                    finishing = true;
                    // Copying leaves this page's own intent untouched for the
                    // finish_need_restore_path check below.
                    Intent newIntent = new Intent(originalIntent);
                    String purposeClassName = newIntent.getStringExtra("activity_animation_purpose_class");
                    newIntent.setClassName(getPackageName(), purposeClassName);
                    // Checked before startActivity, so it reflects whether the target was already
                    // in ActivityStack; that result picks the transition.
                    boolean isContained = ActivityStack.getInstance().contains((purposeClassName));
                    startActivity(newIntent);

                    if (isContained) {
                        //不再播放activity进入动画
                        overridePendingTransition(R.anim.anim_activity_newintent, R.anim.anim_activity_nothing);
                    } else {
                        overridePendingTransition(0, 0);
                    }
                    if (getIntent() != null && ReportPath.enabled) {
                        boolean needRestore = getIntent().getBooleanExtra("finish_need_restore_path", false);
                        if (needRestore) {
                            Logger.info("AnimTempPageActivity", "-------doEnterAnim savePath");
                            ReportPath.savePath();
                        }
                    }
                    // Calls super.finish directly, so the overridden finish neither runs the exit
                    // transition nor saves the path a second time.
                    AnimTempPageActivity.super.finish();
                }
            }

        });
    }

    private void showBackgroundThenFinish() {
        rootLayout = (ViewGroup) findViewById(R.id.layout_root);
        //取出之前保存的背景图片，将它设置为activity背景
        cachedBackground = BitmapCache.get("AnimTempPageActivity");
        if (cachedBackground != null) {
            rootLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), cachedBackground));
        }
        // Posted rather than called inside onCreate, so finish runs after the current message,
        // once the background has been applied.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * Only the startTransition callback really finishes the activity, so the page stays until the
     * transition ends.
     */
    @Override
    public void finish() {
        if (getIntent() != null && ReportPath.enabled) {
            boolean needRestore = getIntent().getBooleanExtra("finish_need_restore_path", false);
            if (needRestore) {
                ReportPath.savePath();
            }
        }
        startTransition(new AnimFinishCallback() {
            @Override
            public void onAnimFinish() {
                AnimTempPageActivity.super.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The first back press only sets the flag; the enter callback then calls finish instead of
        // launching the target.
        if (!finishing) {
            finishing = true;
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs with need_analytics false; afterwards the extra holds the do-exit
        // flag, which defaults to true when absent.
        boolean isAppStartUpmode = getIntent().getBooleanExtra("activity_animation_tmp_page_do_exit_anim", true);
        getIntent().putExtra("need_analytics", false);
        super.onCreate(savedInstanceState);
        getIntent().putExtra("need_analytics", isAppStartUpmode);

        setContentView(R.layout.activity_anim_tmp_page);

        // The flag is read again with a default of false, so an intent without it takes the enter
        // path.
        boolean isDoExit = getIntent() != null ? getIntent().getBooleanExtra("activity_animation_tmp_page_do_exit_anim", false) : false;
        if (isDoExit) {
            showBackgroundThenFinish();
        } else {
            startEnterAnim();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap is not recycled here; only the drawable and the field reference are dropped.
        if (cachedBackground != null) {
            rootLayout.setBackgroundDrawable(null);
            cachedBackground = null;
        }
    }

}
