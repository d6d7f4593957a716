/*
 * Settings screen that lets the user choose the system or smart player and open feedback, upload
 * logs or check the version. It also shows update dialogs driven by SettingPresenter callbacks.
 * onCreate binds views and listeners, creates the presenter and then runs refreshUi to set the
 * initial focus and selection. The time and wifi view runs between onStart and onStop, and the
 * presenter is released in onPause once the activity is finishing. One UpdateDialog is cached and
 * later receives download progress and the finished file path.
 */
package com.m1905.tv.ui.account;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pridelix.component.blurry.BlurryHelper;
import com.pridelix.component.log.Logger;
import com.pridelix.component.update.UpdateCallback;
import com.pridelix.component.util.AppUtil;
import com.pridelix.component.vms.VersionInfoResEntity;
import com.pridelix.wscommontv.model.dialog.DialogQueue;
import com.pridelix.wscommontv.model.analytics.Analytics;
import com.pridelix.wscommontv.model.vms.VmsConfig;
import com.pridelix.wscommontv.presenter.account.SettingPresenter;
import com.pridelix.wscommontv.presenter.account.SettingView;
import com.pridelix.wscommontv.ui.LceBaseActivity;
import com.pridelix.wscommontv.ui.manager.ActivityStack;
import com.pridelix.wscommontv.ui.view.BackgroundDrawable;
import com.pridelix.wscommontv.ui.view.OnSingleClickListener;
import com.m1905.tv.R;
import com.m1905.tv.InitActivity;
import com.m1905.tv.ui.anim.ViewAnimHelper;
import com.m1905.tv.ui.dialog.UpdateDialog;
import com.m1905.tv.ui.player.PlayerSettings;
import com.m1905.tv.ui.view.TimeAndWifiInfoView;

/**
 * 设置
 */
public class SettingActivity extends LceBaseActivity implements SettingView {

    private SettingPresenter presenter;
    /**
     * Created on the first showUpdateDialog call and reused after that. Progress and completion
     * callbacks are ignored while it is null.
     */
    private UpdateDialog updateDialog;

    private TimeAndWifiInfoView timeWifiView;
    private Button systemPlayerButton;
    private Button smartPlayerButton;
    private ViewGroup feedbackLayout;
    private ViewGroup uploadLogLayout;
    private ViewGroup checkVersionLayout;
    private ViewGroup playerSettingLayout;
    private TextView currentVersionText;

    // 点击监听器
    private OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.llyt_feedback) {
                showFeedbackWithBlur(v);
            } else if (v.getId() == R.id.llyt_upload_log) {
                uploadLog();
            } else if (v.getId() == R.id.llyt_check_version) {
                checkVersion();
            }
        }
    };

    // 焦点监听器
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackground(new BackgroundDrawable(
                        SettingActivity.this, R.drawable.bg_setting_item_focused));
            } else {
                v.setBackground(new BackgroundDrawable(
                        SettingActivity.this, R.drawable.bg_setting_item_normal));
            }
        }
    };

    // 播放器按钮上按下方向键时，焦点移到意见反馈
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acts only on the key-down event of DPAD_DOWN and returns whether focus moved. All
            // other keys return false, so default handling still applies.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                return feedbackLayout.requestFocus();
            }
            return false;
        }
    };

    /**
     * 初始化控件
     */
    private void initViews() {
        timeWifiView = findViewById(R.id.time_wifi_view);
        systemPlayerButton = findViewById(R.id.btn_use_system_player);
        smartPlayerButton = findViewById(R.id.btn_use_smart_player);
        feedbackLayout = findViewById(R.id.llyt_feedback);
        uploadLogLayout = findViewById(R.id.llyt_upload_log);
        checkVersionLayout = findViewById(R.id.llyt_check_version);
        playerSettingLayout = findViewById(R.id.llyt_player_setting);
        currentVersionText = findViewById(R.id.tv_current_version);

        // Each player button saves the choice and flips both selected states, so only one button
        // shows as selected.
        systemPlayerButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                PlayerSettings.setUseSystemPlayer(SettingActivity.this, true);
                systemPlayerButton.setSelected(true);
                smartPlayerButton.setSelected(false);
            }
        });
        smartPlayerButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                PlayerSettings.setUseSystemPlayer(SettingActivity.this, false);
                systemPlayerButton.setSelected(false);
                smartPlayerButton.setSelected(true);
            }
        });
        systemPlayerButton.setOnKeyListener(keyListener);
        smartPlayerButton.setOnKeyListener(keyListener);
        feedbackLayout.setOnClickListener(clickListener);
        uploadLogLayout.setOnClickListener(clickListener);
        checkVersionLayout.setOnClickListener(clickListener);
        feedbackLayout.setOnFocusChangeListener(focusListener);
        uploadLogLayout.setOnFocusChangeListener(focusListener);
        checkVersionLayout.setOnFocusChangeListener(focusListener);
    }

    /**
     * 显示意见反馈对话框
     */
    private void showFeedbackWithBlur(final View v) {
        // The dialog opens whether the blur succeeds or fails, and the blurred bitmap is not used
        // here.
        BlurryHelper.blurBackground(this, "FeedBackDialog", new BlurryHelper.BlurCallback() {
            @Override
            public void onBlurFail() {
                showFeedbackDialog(v);
            }

            @Override
            public void onBlurReady(Bitmap bitmap) {
                showFeedbackDialog(v);
            }
        });
    }

    private void showFeedbackDialog(View v) {
        // The dialog's animation parameters come from the clicked row.
        FeedbackDialog dialog = new FeedbackDialog(this, ViewAnimHelper.getInstance().getAnimParams(v), false);
        dialog.show();
    }

    /**
     * 显示更新对话框
     */
    private void showUpdateDialog(VersionInfoResEntity entity, UpdateCallback callback) {
        // The dialog is bound to the top activity and callback of the first call. Later calls only
        // change its version info, so their callback is not passed on.
        if (updateDialog == null) {
            updateDialog = new UpdateDialog(ActivityStack.getInstance().getTopActivity(), callback);
        }
        updateDialog.setVersionInfo(entity);
        // With one activity on the stack the dialog goes into DialogQueue. Otherwise it is shown
        // at once.
        if (ActivityStack.getInstance().getActivityCount() == 1) {
            DialogQueue.getInstance().enqueue(updateDialog);
        } else {
            updateDialog.show();
        }
    }

    /**
     * 根据情况更新界面
     */
    private void refreshUi() {
        // Focus and selection follow the saved player choice. If the player row is not visible,
        // focus starts on the feedback row.
        if (playerSettingLayout.getVisibility() == View.VISIBLE) {
            if (PlayerSettings.isUseSystemPlayer(this)) {
                systemPlayerButton.requestFocus();
                systemPlayerButton.setSelected(true);
                smartPlayerButton.setSelected(false);
            } else {
                smartPlayerButton.requestFocus();
                systemPlayerButton.setSelected(false);
                smartPlayerButton.setSelected(true);
            }
        } else {
            feedbackLayout.requestFocus();
        }

        // With log upload disabled the row is hidden and the feedback row's right focus points to
        // itself, so pressing right stays in place.
        if (!VmsConfig.isUploadLogEnabled(this)) {
            uploadLogLayout.setVisibility(View.GONE);
            feedbackLayout.setNextFocusRightId(R.id.llyt_feedback);
        }

        // Fills the app's version name into the current-version string.
        currentVersionText.setText(String.format(getResources().getString(
                R.string.setting_current_version), AppUtil.getVersionName(this)));
    }

    /**
     * 上传日志
     */
    private void uploadLog() {
        if (presenter != null) {
            presenter.uploadLog(this);
        }
    }

    /**
     * 检查版本
     */
    private void checkVersion() {
        if (presenter != null) {
            presenter.checkVersion();
        }
        // The analytics event is recorded even when there is no presenter.
        Analytics.onEvent(this, "account_check_update");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initViews();
        // Created after initViews and before refreshUi, so the click handlers find it set.
        presenter = new SettingPresenter(this, this);
        refreshUi();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the cancel in onStop, so the timer and listener run only while the screen is
        // started.
        timeWifiView.startTimerAndRegisterListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Released only when finishing, so pausing for another screen keeps the presenter alive.
        if (isFinishing() && presenter != null) {
            presenter.release();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        timeWifiView.cancelTimerAndUnregisterListener();
    }

    @Override
    public void onNewVersion(final VersionInfoResEntity entity, final UpdateCallback callback) {
        int activityCount = ActivityStack.getInstance().getActivityCount();
        // Nothing is shown when the activity stack is empty.
        if (activityCount != 0) {
            // For update type "0" over the launch screen, the dialog waits (delayTime + 5)
            // seconds; for example, a delayTime of 3 gives 8000 ms. The delayed dialog gets a null
            // callback, while all other cases pass the given callback.
            if ("0".equals(entity.getUpdateType())) {
                if (ActivityStack.getInstance().getTopActivity() instanceof InitActivity) {
                    // 启动页时延迟弹出更新对话框
                    int delayTime = VmsConfig.getUpdateDelayTime(this);
                    Logger.d("zyx", "delayTime=" + delayTime);
                    // The Handler binds to the looper of the thread calling onNewVersion.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showUpdateDialog(entity, null);
                        }
                    }, ((delayTime + 5) * 1000));
                } else {
                    showUpdateDialog(entity, callback);
                }
            } else {
                showUpdateDialog(entity, callback);
            }
        }
    }

    @Override
    public void onDownloadProgress(int percentage) {
        // Updates are dropped if no update dialog was ever created.
        if (updateDialog != null) {
            updateDialog.setProgress(percentage);
        }
    }

    @Override
    public void onDownloadComplete(String filePath) {
        if (updateDialog != null) {
            updateDialog.setDownloadedFile(filePath);
        }
    }

    @Override
    public void reloadData() {

    }
}
