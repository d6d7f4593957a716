/*
 * Shows a startup cover screen, then opens the home screen after a configured countdown, or opens
 * the content linked to the cover when the user presses OK. onCreate runs initialize either at
 * once or after a startup prompt dialog completes. initialize checks free storage, then either
 * goes home directly (zero countdown) or starts the presenter and loads the cover. The StartUpView
 * callbacks fill startUpElement, needJump and dataReady, which loadCoverImage, jumpToHome and
 * onKeyUp read. The countdown starts only once the cover has loaded or failed, or at once for the
 * bundled image; onDestroy cancels it and detaches the presenter.
 */
package com.m1905.tv.ui;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.pridelix.component.log.LogUtils;
import com.pridelix.component.util.AppUtils;
import com.pridelix.component.util.FileUtils;
import com.pridelix.component.util.ScreenUtils;
import com.pridelix.component.util.StorageUtils;
import com.pridelix.wscommontv.AppPaths;
import com.pridelix.wscommontv.model.account.AccountUtils;
import com.pridelix.wscommontv.model.analytics.Analytics;
import com.pridelix.wscommontv.model.launch.StartupCallback;
import com.pridelix.wscommontv.model.launch.StartupUtils;
import com.pridelix.wscommontv.model.layout.AssemblyContentResEntity;
import com.pridelix.wscommontv.model.layout.DramaContentResEntity;
import com.pridelix.wscommontv.model.layout.StarContentResEntity;
import com.pridelix.wscommontv.model.layout.TopicContentResEntity;
import com.pridelix.wscommontv.model.layout.VideoContentResEntity;
import com.pridelix.wscommontv.model.report.ReportPath;
import com.pridelix.wscommontv.model.series.SeriesManager;
import com.pridelix.wscommontv.model.startup.StartUpsEntity;
import com.pridelix.wscommontv.model.vms.VmsConfig;
import com.pridelix.wscommontv.presenter.startup.StartUpPresenter;
import com.pridelix.wscommontv.presenter.startup.StartUpView;
import com.pridelix.wscommontv.ui.BaseActivity;
import com.pridelix.wscommontv.ui.stack.ActivityStack;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.m1905.tv.R;
import com.m1905.tv.ui.account.AccountActivity;
import com.m1905.tv.ui.account.ActivateCodeActivity;
import com.m1905.tv.ui.account.PackageActivity;
import com.m1905.tv.ui.home.LowStorageDialog;
import com.m1905.tv.ui.home.NewHomeActivity;
import com.m1905.tv.ui.search.SearchActivity;
import com.m1905.tv.ui.star.StarActivity;
import com.m1905.tv.ui.topic.TopicActivity;
import com.m1905.tv.ui.video.VideoDetailActivity;
import com.m1905.tv.ui.watchrecord.WatchRecordActivity;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingScreenActivity extends BaseActivity implements StartUpView {

    private SimpleDraweeView coverImage;  // 开机启动图
    private ImageView jumpTipView;  // 开机启动图跳转提示

    private StartUpPresenter presenter;  // Presenter

    /**
     * Null means no configured cover, so the bundled image is shown; jumpToElement dereferences
     * it, which is why onKeyUp checks it for null first.
     */
    private StartUpsEntity.StartUpElement startUpElement = null;  // 开机封面图数据配置项
    /**
     * Cleared again when the cover file fails to load, so a cover that never appeared cannot be
     * clicked through.
     */
    private boolean needJump = false;  // 是否可以跳转

    /**
     * A Boolean so it can stay null until onDataReady runs; jumpToHome goes ahead when it is null
     * or true, and the zero-countdown path uses null to choose the 500 ms delay.
     */
    private Boolean dataReady;  // 是否准备好数据

    /**
     * Keeps startCountdown from scheduling a second Timer; cancelCountdown sets it back to false.
     */
    private boolean countdownStarted = false;  // 是否开始计时
    private Timer countdownTimer;  // Timer
    private TimerTask countdownTask;  // TimerTask
    /**
     * Zero skips the cover entirely; any other value is turned into milliseconds, e.g. 5 schedules
     * the jump 5000 ms after the cover appears.
     */
    private int countdownSeconds;  // 开机自启动倒计时时长, 单位为秒

    /**
     * onKeyUp acts only after a key-down reached this screen, so a key-up whose press began before
     * this screen existed is swallowed.
     */
    private boolean keyDownReceived = false;  // 是否可以响应keyUp事件

    //初始化页面
    private void initialize(Bundle savedInstanceState) {
        // 更新应用使用时间
        StartupUtils.saveLastUsedTime(this, System.currentTimeMillis());
        // 设置布局
        setContentView(R.layout.activity_loading_screen);
        // 判断系统内置存储空间是否充足（50MB）
        if (StorageUtils.getAvailableSize("/data") >= 52428800L) {
            // The presenter exists only on the enough-storage branch, which is why onDestroy
            // checks it for null.
            presenter = new StartUpPresenter(this, this);
            // 处理URI跳转
            if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                // The query parameters of a VIEW intent are only logged; they do not change which
                // screen opens next.
                Uri returnedUri = getIntent().getData();
                if (returnedUri != null) {
                    String boxCode = returnedUri.getQueryParameter("boxCode");  //返回数据里机顶盒编号

                    String locationL = returnedUri.getQueryParameter("location");

                    LogUtils.i("tag", "LoadingScreenActivity URI jump, boxCode = " + boxCode +
                            ", location = " + locationL);
                }
            }
            ActivityStack.getInstance().setActivityClasses(new Class[]{LoadingScreenActivity.class, NewHomeActivity.class});
            // 获取开机自启动倒计时时长
            countdownSeconds = VmsConfig.getStartupDuration(LoadingScreenActivity.this);
            // On this branch the cover views are never looked up and presenter.start is not
            // called, so nothing here may touch coverImage or jumpTipView.
            if (countdownSeconds == 0) {  //  无倒计时，直接跳转主页
                if (dataReady == null) { // 尚未收到数据回调时，先延时 500ms 再跳转
                    // The Handler is created on the main thread, so after 500 ms jumpToHome runs
                    // there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            jumpToHome();
                        }
                    }, 500);
                } else {  //   直接跳转
                    jumpToHome();
                }
            } else {  //  加载开机封面图
                coverImage = (SimpleDraweeView) findViewById(R.id.drawee_view_loading_screen_cover);
                jumpTipView = (ImageView) findViewById(R.id.iv_loading_screen_jump_tip);
                // loadCoverImage reads startUpElement right after start(); if no element has been
                // set by then, it shows the bundled image and starts the countdown at once.
                presenter.start();
                loadCoverImage();
                // 统计从外部打开
                if (null == savedInstanceState && isExternalLaunch()) {
                    Analytics.onEvent(this, "activity_opened_from_outside");
                }
            }
        } else {
            // 存储空间不足提示
            LowStorageDialog lsd = new LowStorageDialog(this);
            // This branch creates no presenter and starts no countdown, so the non-cancelable
            // dialog is the only thing left on screen.
            lsd.setCancelable(false);
            lsd.show();
        }
    }

    private void startCountdown() {
        if (!countdownStarted) {
            // 无论是默认封面图还是网络封面图的加载进度
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own background thread, so startActivity and
                    // finish are reached from that thread, not the main one.
                    jumpToHome();
                }
            };
            countdownTimer = new Timer();
            // The delay is countdownSeconds * 1000 as an int, e.g. 3 gives 3000 ms.
            countdownTimer.schedule(countdownTask, countdownSeconds * 1000);
            countdownStarted = true;
        }
    }

    /**
     * Both the timer and the 500 ms handler end here, whether or not onDataReady has come. The
     * isFinishing check stops a second start after the screen has already closed.
     */
    private void jumpToHome() {
        //  页面未结束时跳转
        if ((null == dataReady || dataReady) && !isFinishing()) {
            //  跳转主页面
            startActivity(new Intent(LoadingScreenActivity.this, NewHomeActivity.class));
            // Finishing after the start removes this screen from the back stack, so Back from home
            // does not return here.
            finish();
        }
    }

    //  取消倒计时
    private void cancelCountdown() {
        if (countdownTask != null) {
            // Cancelling the task stops a pending run, and cancelling the Timer ends its thread;
            // clearing the flag lets a later startCountdown schedule again.
            countdownTask.cancel();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownStarted = false;
    }

    //  加载封面图
    private void loadCoverImage() {
        //  判断是否被赋值
        if (startUpElement != null) {
            // The tip is shown only when the presenter marked the element as jumpable.
            if (needJump) {  //有跳转
                jumpTipView.setVisibility(View.VISIBLE);
            } else {   //  无跳转
                jumpTipView.setVisibility(View.GONE);
            }

            // The cover is read from a local file: the startup directory plus the element's saved
            // file name, resized to the screen size so the decoded bitmap is no larger than the
            // display.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(
                    Uri.fromFile(FileUtils.getFile(AppPaths.getStartUpDir(LoadingScreenActivity.this)
                            + startUpElement.getSavedFileName())))
                    .setResizeOptions(new ResizeOptions(ScreenUtils.getScreenWidth(LoadingScreenActivity.this),
                            ScreenUtils.getScreenHeight(LoadingScreenActivity.this)))
                    .build();
            // The listener starts the countdown only once the image is set or has failed, so the
            // cover stays visible for the whole countdown.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .b(request).setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                            super.onFinalImageSet(id, imageInfo, animatable);
                            startCountdown();
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                            // On failure the screen still leaves after the countdown, and hiding
                            // the tip and clearing needJump make OK fall through to default
                            // handling.
                            startCountdown();
                            jumpTipView.setVisibility(View.GONE);
                            needJump = false;
                        }
                    })
                    .a(true)
                    .k();
            coverImage.setController(controller);
        } else {  //  没有开机封面图数据，使用默认图
            startCountdown();
            jumpTipView.setVisibility(View.GONE); // 隐藏跳转提示信息
            coverImage.setImageURI(
                    "res://" + AppUtils.getPackageName(this) + "/"
                            + R.drawable.bg_loading_screen);
        }
    }

    //  点击开机封面图时跳转到对应页面
    private void jumpToElement() {
        //  上报点击开机封面图
        ReportPath.report(this, "SCREEN_CLICK", 0, "STARTUP", null);

        //  获得相应的跳转 跳转对象的参数
        Intent intent = new Intent();
        // Never null here, because onKeyUp checks startUpElement before calling this method.
        StartUpsEntity.StartUpElement element = startUpElement;
        // A resType matching no case starts nothing, but the method still ends with finish(), so
        // the user leaves the screen without reaching home.
        switch (element.getResType()) {
            case "VIDEO":  // 视频
                VideoContentResEntity content = (VideoContentResEntity) element.getContent();
                intent.setClass(LoadingScreenActivity.this, VideoDetailActivity.class);
                intent.putExtra("isBackHome", true);
                intent.putExtra("videoId", content.getVideoId());
                startActivity(intent);
                break;
            case "TOPIC":  //  专辑
                TopicContentResEntity topicContent = (TopicContentResEntity) element.getContent();
                intent.setClass(LoadingScreenActivity.this, TopicActivity.class);
                intent.putExtra("isBackHome", true);
                // Concatenating with an empty string passes the id as a String extra rather than a
                // number.
                intent.putExtra("topicId", "" + topicContent.getTopicId());
                intent.putExtra("topicName", topicContent.getName());
                startActivity(intent);
                break;
            case "STAR":  //  明星
                StarContentResEntity starContent = (StarContentResEntity) element.getContent();
                intent.setClass(LoadingScreenActivity.this, StarActivity.class);
                intent.putExtra("starId", "" + starContent.getStarId());
                intent.putExtra("isBackHome", true);
                startActivity(intent);
                break;
            case "DRAMA":  //  电视剧
                DramaContentResEntity dramaContent = (DramaContentResEntity) element.getContent();
                intent.setClass(LoadingScreenActivity.this, VideoDetailActivity.class);
                intent.putExtra("isBackHome", true);
                intent.putExtra("videoId", dramaContent.getVideoId());
                // The drama id goes into SeriesManager before the detail screen starts, not into
                // the intent.
                SeriesManager.setDramaId(dramaContent.getDramaId());
                startActivity(intent);

                break;
            case "ASSEMBLY":  //   组件
                AssemblyContentResEntity result = (AssemblyContentResEntity) element.getContent();
                Intent intentAssertion = new Intent();
                switch (result.getCode()) {
                    case "SEARCH": //  搜索
                        intentAssertion.setClass(this, SearchActivity.class);
                        break;
                    case "MINE": // 我的
                        intentAssertion.setClass(this, AccountActivity.class);
                        break;
                    case "ACTIVATECODE_EXCHANGE":   // 激活兑换
                        intentAssertion.setClass(this, ActivateCodeActivity.class);
                        break;
                    case "RECENT_WATCH": //  最近观看
                        intentAssertion.setClass(this, WatchRecordActivity.class);
                        break;
                    case "ORDER_PACKAGE": // 套餐
                        intentAssertion.setClass(this, PackageActivity.class);
                        intentAssertion.putExtra("packageId", result.getOrderPackageId());
                        // The charge id is worked out by AccountUtils from the assembly result,
                        // next to the package id taken directly from it.
                        intentAssertion.putExtra("chargeId", AccountUtils.getChargeId(this, result));
                        break;
                }
                // An unlisted code sets no class, so nothing is started, as for an unlisted resType.
                if (intentAssertion.getComponent() != null) {
                    startActivity(intentAssertion);
                }
                break;
        }

        // 直接结束当前页面
        finish();
    }

    @Override
    public void useDefaultImage() {
        LogUtils.d("LoadingScreenActivity", "useDefaultImage()");
        startUpElement = null;
        needJump = false;
    }

    @Override
    public void setData(StartUpsEntity.StartUpElement element, boolean _isNeedJump) {
        LogUtils.d("LoadingScreenActivity", "setData(),  isNeedJump: " + _isNeedJump + ", element: " + element);
        startUpElement = element;
        // 设置是否可以进行跳转
        needJump = _isNeedJump;
    }

    @Override
    public void onDataReady() {
        // Only ever set to true here; jumpToHome treats this the same as the initial null.
        dataReady = true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 判断是否需要先显示启动对话框
        if (StartupUtils.needShowPrompt(this)) {
            StartupCallback callback = new StartupCallback() {
                @Override
                public void onComplete() {
                    // 初始化页面
                    initialize(savedInstanceState);
                }
            };

            StartupDialog sd = new StartupDialog(this, callback,
                    StartupUtils.getPromptData(this), StartupUtils.getPromptOptions());
            sd.show();
        } else {
            // 初始化页面
            initialize(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling first keeps a pending TimerTask from calling jumpToHome on a destroyed
        // screen.
        cancelCountdown();
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 标记接收到KeyDown事件
        keyDownReceived = true;
        // Only sets the flag; the key is still handled by the base class.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 是否接收到KeyDown事件
        if (keyDownReceived) {
            // 标记未接收到KeyDown事件
            keyDownReceived = false;

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER: // 确认键
                case KeyEvent.KEYCODE_ENTER: // 回车
                    // 统计
                    Analytics.onEvent(this, "startup_pic_click");
                    // Both checks are needed: needJump alone could be true while no element is
                    // set.
                    if (needJump && null != startUpElement) {
                        // 判断Activity对象是否有效
                        if (isFinishing()) {
                            return super.onKeyUp(keyCode, event);
                        } else {
                            // 停止计时
                            cancelCountdown();
                            // 跳转至对应页面
                            jumpToElement();
                            // 按键处理完成
                            return true;
                        }
                    } else {  //  如果无法跳转
                        return super.onKeyUp(keyCode, event);
                    }
                // Back is consumed and does nothing, so only the countdown or OK leaves this
                // screen.
                case KeyEvent.KEYCODE_BACK: // 返回键，直接消费
                    return true;
                default:
                    return super.onKeyUp(keyCode, event);
            }
        } else {
            // A key-up without a matching key-down is consumed without any action.
            return true;
        }
    }
}
