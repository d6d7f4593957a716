/*
 * Shows a star's page with a one-column menu of rows, each row holding a classification of videos.
 * The data request waits until the entry animation ends, and the loading view shows while it runs.
 * dispatchKeyEvent passes keys through handleKeyEvent, where keyPressed, canSelect, canMove and
 * focusPosition decide when a row's videos load: on a confirm key, or on a left or right release,
 * with vertical moves arming the next load. While PresenterManager is blocked, keys skip this
 * handling. Both finish and back run exit transitions, and back returns to the home screen when
 * this activity is the stack root.
 */
package com.m1905.tv.ui.star;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridelix.component.commonrecylcerview.CustomGridLayoutManager;
import com.pridelix.component.commonrecylcerview.HorizontalGridView;
import com.pridelix.component.commonrecylcerview.VerticalGridView;
import com.pridelix.component.log.Logger;
import com.pridelix.wscommontv.model.star.StarResEntity;
import com.pridelix.wscommontv.presenter.star.StarPresenter;
import com.pridelix.wscommontv.presenter.star.StarView;
import com.pridelix.wscommontv.ui.LceBaseActivity;
import com.pridelix.wscommontv.ui.PresenterManager;
import com.pridelix.wscommontv.ui.anim.AnimFinishCallback;
import com.pridelix.wscommontv.ui.common.ActivityStack;
import com.m1905.tv.AppResources;
import com.m1905.tv.ui.home.NewHomeActivity;
import com.m1905.tv.ui.util.FeatureFlags;

public class StarActivity extends LceBaseActivity implements StarView {
    
    private VerticalGridView menuGrid = null;
    private StarPresenter presenter;
    /**
     * -1 means no row is recorded. A vertical key press inside a row stores that row's layout
     * position here so the release can compare against it.
     */
    private int focusPosition = -1;
    /**
     * canSelect allows a confirm key to load, and canMove allows a left or right release to load.
     * Each load clears canMove, and handleKeyEvent clears canSelect on every event until a
     * vertical release sets it again.
     */
    private boolean canSelect = true;
    private boolean canMove = true;
    private StarMenuAdapter menuAdapter;
    private boolean keyPressed = true; //标志位，记录按键是否已弹起

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_star);
        initMenuGrid();

        //页面跳转
        presenter = new StarPresenter(this, this);
        // loadData runs only after the entry animation ends; until then the loading view is shown.
        startActivityWithTransition(getIntent(), new AnimFinishCallback() {
            @Override
            public void onAnimationEnd() {
                presenter.loadData(getIntent());
            }

            @Override
            public void onAnimationStart() {
                showLoading();
            }
        });
    }

    private void initMenuGrid() {
        initRootLayout();
        //初始化明星作品二级分类菜单
        menuGrid = (VerticalGridView) findViewById(AppResources.IdRes.vg_star_menus);
        ((CustomGridLayoutManager) menuGrid.getLayoutManager()).setFocusOutAllowed(false);
        // One column means each menu entry takes a full-width row.
        menuGrid.setNumColumns(1);
    }

    private void handleKeyEvent(KeyEvent event) {
        //记录按下某键时派发到本Activity的按键事件（按住某键，会一直上传按下事件，松开时上传弹起事件）
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            keyPressed = false;
        }

        //按键按下后处理，直至弹起
        if (!keyPressed){
            //记录按键弹起
            if(event.getAction() == KeyEvent.ACTION_UP){
                keyPressed = true;
            }

            // Logs every event handled while a key is held, including the release.
            Logger.log("report log:" , "key code:" + event.getKeyCode());

            // Needs a focused view inside a row; without a focused view nothing loads. The menu
            // position is shifted by one, so row 1 loads classify index 0 and row 0 would pass -1.
            if (canSelect && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)
                    && getCurrentFocus() != null && getCurrentFocus().getParent() instanceof HorizontalGridView) {
                // Clearing canMove stops a following left or right release from loading the same
                // row again.
                canMove = false;
                int position = menuGrid.findContainingViewHolder(menuGrid.getFocusedChild()).getLayoutPosition();
                presenter.loadClassifyVideos(position - 1);
            }

            // Cleared after every event, so a confirm key loads only once. Example: releasing the
            // down key sets canSelect to true again, pressing enter loads a row, and a second
            // enter does nothing until another vertical release.
            canSelect = false;
            View currentFocus = getCurrentFocus();
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // A vertical press on a TextView forgets the recorded row, and its release re-arms
                // both selection and movement.
                if (currentFocus instanceof TextView) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        focusPosition = -1;
                    } else if (event.getAction() == KeyEvent.ACTION_UP){
                        //弹起时，才启动选中
                        canSelect = true;
                        canMove = true;
                    }
                } else if(currentFocus != null && currentFocus.getParent() instanceof HorizontalGridView){
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Because handleKeyEvent runs before super dispatch, the press records the
                        // row that had focus before the move. By the release, focus has already
                        // moved.
                        focusPosition = menuGrid.findContainingViewHolder(menuGrid.getFocusedChild()).getLayoutPosition();
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (menuGrid.findContainingViewHolder(menuGrid.getFocusedChild()).getLayoutPosition() != focusPosition) {
                            canMove = true;
                            canSelect = true;
                        }else {
                            // Focus stayed in the same row, for example at the menu's edge, so
                            // selection is allowed only if that row has not already been loaded.
                            canSelect = canMove;
                        }


                    }
                }
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // A horizontal release inside a row loads that row's videos once while canMove is
                // true. It uses the same offset of one as the confirm key.
                if(event.getAction() == KeyEvent.ACTION_UP && currentFocus != null && currentFocus.getParent() instanceof HorizontalGridView) {
                    int position = menuGrid.findContainingViewHolder(menuGrid.getFocusedChild()).getLayoutPosition();
                    if (canMove){
                        canMove = false;
                        presenter.loadClassifyVideos(position-1);
                    }
                }
            }
        }
    }

    private void initRootLayout() {
        ViewGroup rootLayout = (ViewGroup) findViewById(AppResources.IdRes.rlyt_star_root);
        addTipsView(rootLayout);
        tipsView.setRetryButtonRequestFocus(true);
        // The retry button asks for focus when shown and points focus back to itself in two
        // directions.
        tipsView.setRetryButtonNextFocusId(AppResources.IdRes.btn_tip_retry, View.NO_ID, View.NO_ID, AppResources.IdRes.btn_tip_retry);
    }

    @Override
    public void showStarData(StarResEntity data) {
        // Focus navigation is enabled only when at least one classification has videos. A new
        // adapter replaces the menu on every call.
        if (data.getClassifyVideos() != null && data.getClassifyVideos().size() > 0) {
            setFocusNavigationEnabled(true);
        }
        menuAdapter = new StarMenuAdapter(data);
        menuGrid.setAdapter(menuAdapter);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled;
        if (PresenterManager.get(this).isBlocked()) {
            handled = super.dispatchKeyEvent(event);
        } else {
            View currentFocus = getCurrentFocus();
            // When the introduction text has focus, up, left and right return false without
            // calling handleKeyEvent or super, so the view hierarchy never receives them.
            if (currentFocus != null && currentFocus.getId() == AppResources.IdRes.tv_star_introduce
                    && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                handled = false;
            } else {
                // Runs before super so that press-time state is read from the focus before the key
                // moves it.
                handleKeyEvent(event);
                handled = super.dispatchKeyEvent(event);
            }
        }
        return handled;
    }

    @Override
    public void finish() {
        // The real finish is deferred until the exit animation ends.
        startTransition(new AnimFinishCallback() {
            @Override
            public void onAnimationEnd() {
                StarActivity.super.finish();
            }
        });
    }

    @Override
    public void reloadData() {
        // Reloads from the same intent that started the activity.
        presenter.loadData(getIntent());
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set on every back press. Only a root activity first routes back to the home
        // activity, adding the scale-down exit animation when the flag allows it.
        setResult(RESULT_OK);
        if (ActivityStack.getInstance().isRoot(this)) {
            if (presenter != null) {
                presenter.backTo(this, NewHomeActivity.class);
                if (FeatureFlags.animationEnabled) {
                    overridePendingTransition(AppResources.AnimRes.anim_nothing, AppResources.AnimRes.anim_scale_down_center);
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
