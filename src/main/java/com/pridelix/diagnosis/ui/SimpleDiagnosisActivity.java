/*
 * Runs a staged network diagnosis screen and shows its outcome. onCreate loads a native library on
 * an IO thread, then creates and initialises a DiagnosisPresenter on the main thread. The
 * SimpleDiagnosisView callbacks each turn the previous stage's spinner into a success or failure
 * icon and start the next spinner: router, then internet, then resource server. The final stage
 * shows device info, per-category errors or an average download speed. It then uploads a log built
 * from that displayed text. All state is shared through the view fields and presenter.getResult().
 */
package com.pridelix.diagnosis.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridelix.diagnosis.model.service.DnsServerUtils;
import com.pridelix.diagnosis.model.entity.DeviceResult;
import com.pridelix.diagnosis.model.entity.DiagnosisConfig;
import com.pridelix.diagnosis.model.entity.DiagnosisResult;
import com.pridelix.diagnosis.model.entity.DnsResult;
import com.pridelix.diagnosis.model.entity.DownloadResult;
import com.pridelix.diagnosis.model.entity.IcmpResult;
import com.pridelix.diagnosis.model.entity.LiveDownloadItem;
import com.pridelix.diagnosis.model.entity.LiveResult;
import com.pridelix.diagnosis.model.entity.NetworkResult;
import com.pridelix.diagnosis.model.utils.ActivityUtils;
import com.pridelix.diagnosis.model.utils.LogUploader;
import com.pridelix.component.log.Logger;
import com.pridelix.diagnosis.model.utils.NativeLibLoader;
import com.pridelix.diagnosis.model.utils.TimeUtil;
import com.pridelix.diagnosis.model.vms.LogInfoReqEntitiy;
import com.pridelix.wsplayersdk.R;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 简化诊断流程
 */
public class SimpleDiagnosisActivity extends FragmentActivity implements SimpleDiagnosisView {
    /**
     * The overall spinner stays visible for the whole run; each of the three result icons starts
     * as a spinning loading image and is later replaced by a success or failure image.
     */
    private ImageView loadingImage;
    private ImageView routerResultImage;
    private ImageView internetResultImage;
    private ImageView serverResultImage;
    /**
     * hintText names the stage in progress, infoText holds the time, network type, MAC and IP, and
     * resultText holds either error lines or the completion summary.
     */
    private TextView hintText;
    private TextView infoText;
    private TextView resultText;
    /**
     * Start, clear and close are shown only while idle, and pause only while a diagnosis runs;
     * every stage change toggles all four together.
     */
    private Button startButton;
    private Button clearButton;
    private Button closeButton;
    private Button pauseButton;
    // 开始诊断前的 loading 图标
    private ImageView startLoadingImage;
    //动画
    private Animation rotateAnimation;

    /**
     * Stays null until the native-library load emits on the main thread, so early clicks reach a
     * null presenter.
     */
    private DiagnosisPresenter presenter;

    private void uploadDiagnosisLog(boolean success) {
        // Reads infoText and resultText, so it must run after showDiagnosisResult has filled them;
        // otherwise the log would carry the previous run's text.
        StringBuilder sb = new StringBuilder(presenter.getResult().getDiagnosisString(this))
                .append("****诊断结果****\n")
                .append(infoText.getText().toString() + "\n")
                .append(resultText.getText().toString() + "\n");
        LogInfoReqEntitiy logInfoReqEntitiy = new LogInfoReqEntitiy();
        logInfoReqEntitiy.setTitle("诊断结果");
        // The success flag passed in is true only when no error line was produced, which maps the
        // log to INFO or ERROR.
        logInfoReqEntitiy.setLevel(success ? "INFO" : "ERROR");
        // Converts whole seconds to a millisecond string, so 12 seconds becomes "12000".
        logInfoReqEntitiy.setCreateTime(TimeUtil.getCurrentSeconds(this) * 1000L + "");
        logInfoReqEntitiy.setContent(sb.toString());
        logInfoReqEntitiy.setTagCode(DiagnosisConfig.getInstance().getTagCode());

        // The entry is queued first, then upload sends the queue with a callback that does nothing
        // with its argument.
        LogUploader.addLog(logInfoReqEntitiy);
        LogUploader.upload(this, new Action1() {
            @Override
            public void call(Object o) {
            }
        });
    }

    /**
     * 注册点击事件
     */
    private void bindClickListeners() {
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the presenter to stop; the button swap back to idle comes from later view
                // callbacks, not from here.
                presenter.stopDiagnosis();
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps made before the presenter exists, while the native library is still
                // loading.
                if (presenter == null) {
                    return;
                }
                // Clears the text and icons of any earlier run, so a restart begins from a blank
                // result area.
                infoText.setText("");
                resultText.setText("");
                routerResultImage.setVisibility(View.INVISIBLE);
                internetResultImage.setVisibility(View.INVISIBLE);
                serverResultImage.setVisibility(View.INVISIBLE);
                // The router stage UI is shown before startDiagnosis, so the spinners are already
                // up when the presenter begins reporting.
                showRouterCheck();
                presenter.startDiagnosis();     // 开始诊断
                startButton.setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to ActivityUtils.clearData with this activity as context.
                ActivityUtils.clearData(SimpleDiagnosisActivity.this);
            }
        });
    }


    /**
     * 提示用户退出诊断
     */
    private void showExitDialog() {
        // Cancel does nothing; only confirm stops the diagnosis and closes the screen.
        ExitDialog mExitDialog = new ExitDialog(this, new ExitDialog.ExitDialogListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // 取消诊断
                if (presenter != null) {
                    // Stops a running diagnosis before finish so it is not left running after the
                    // screen closes.
                    presenter.stopDiagnosis();
                }
                finish();
            }
        });
        mExitDialog.show();
    }


    @Override
    public void showStartLoading() {
        startLoadingImage.setVisibility(View.VISIBLE);
        // Uses the shared rotateAnimation field, which must be loaded before this is called;
        // onCreate loads it just before.
        startLoadingImage.startAnimation(rotateAnimation);
    }

    @Override
    public void hideStartLoading() {
        startLoadingImage.clearAnimation();
        startLoadingImage.setVisibility(View.GONE);
    }

    @Override
    public void showRouterCheck() {
        loadingImage.setVisibility(View.VISIBLE);
        // A fresh animation instance is loaded for the overall spinner, separate from the
        // rotateAnimation field shared by the icon views.
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        loadingImage.startAnimation(rotateAnimation);
        hintText.setVisibility(View.VISIBLE);
        hintText.setText("正在检查是否连接到路由器");
        routerResultImage.setImageResource(R.drawable.ic_loading);
        routerResultImage.startAnimation(this.rotateAnimation);
        routerResultImage.setVisibility(View.VISIBLE);

        // Repeats the running-state button layout so it also holds when this is reached without
        // the start click.
        startButton.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showInternetCheck() {
        DiagnosisResult result = presenter.getResult();

        DeviceResult deviceResult = result.getDeviceResult();
        NetworkResult networkResult = result.getNetworkResult();
        // The router stage counts as passed only when both the device result and the network
        // result have no error message.
        boolean isConnectionWiFi = deviceResult.getErrorMessage() == null && networkResult.getErrorMessage() == null;
        if (isConnectionWiFi) {
            routerResultImage.setImageResource(R.drawable.ic_success);
        } else {
            routerResultImage.setImageResource(R.drawable.ic_failure);
        }
        // Stops the spin on the router icon so its success or failure image stays still.
        routerResultImage.clearAnimation();
        hintText.setText("正在检查连接到internet是否正常");
        internetResultImage.setImageResource(R.drawable.ic_loading);
        internetResultImage.startAnimation(this.rotateAnimation);
        internetResultImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void showServerCheck() {
        DiagnosisResult result = presenter.getResult();
        List<DnsResult> dnsResultList = result.getDnsResultList();
        List<IcmpResult> icmpResultList = result.getIcmpResultList();
        boolean success = true;
        // The internet stage passes when every DNS and then every ICMP result has a null error;
        // empty lists count as passed, and ICMP is skipped once DNS fails.
        for (DnsResult dnsResult : dnsResultList) {
            if (dnsResult.getError() != null) {
                success = false;
                break;
            }
        }
        if (success) {
            for (IcmpResult icmpResult : icmpResultList) {
                if (icmpResult.getError() != null) {
                    success = false;
                    break;
                }
            }
        }
        if (success) {
            this.internetResultImage.setImageResource(R.drawable.ic_success);
        } else {
            this.internetResultImage.setImageResource(R.drawable.ic_failure);
        }
        this.internetResultImage.clearAnimation();

        hintText.setText("正在检查到资源服务器下载是否正常");
        this.serverResultImage.setImageResource(R.drawable.ic_loading);
        this.serverResultImage.startAnimation(rotateAnimation);
        this.serverResultImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDownloadCheck() {
        DiagnosisResult result = presenter.getResult();
        List<DownloadResult> downloadResultList = result.getDownloadResultList();
        List<LiveResult> liveResultList = result.getLiveResultList();
        boolean success = true;
        // The server stage fails on the first download error or the first failing live item; the
        // labelled break leaves both nested loops at once.
        for (DownloadResult downloadResult : downloadResultList) {
            if (downloadResult.getError() != null) {
                success = false;
                break;
            }
        }
        loop:
        for (LiveResult liveResult : liveResultList) {
            for (LiveDownloadItem liveDownloadItem : liveResult.getItems()) {
                if (liveDownloadItem.getError() != null){
                    success = false;
                    break loop;
                }
            }
        }
        if (success) {
            this.serverResultImage.setImageResource(R.drawable.ic_success);
        } else {
            this.serverResultImage.setImageResource(R.drawable.ic_failure);
        }
        this.serverResultImage.clearAnimation();
    }

    @Override
    public void showDiagnosisResult() {
        DiagnosisResult result = presenter.getResult();
        // Returns the screen to idle: hint and spinner hidden, start/clear/close shown, pause
        // hidden.
        hintText.setVisibility(View.GONE);
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
        startButton.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);


        String internetType = DnsServerUtils.getNetworkType(this);
        String ip;
        String mac;

        // Picks the wired interface's IP and MAC only when the reported type equals the wired
        // label; any other type uses the wireless ones.
        if ("有线".equals(internetType)) {
            ip = DnsServerUtils.getWiredIp();
            mac = DnsServerUtils.getWiredMac();
        } else {
            ip = DnsServerUtils.getWirelessIp();
            mac = DnsServerUtils.getWirelessMac();
        }
        String time = TimeUtil.formatTime(Long.valueOf(TimeUtil.getCurrentSeconds(this) * 1000L), "yyyy-MM-dd HH:mm:ss");
        StringBuilder macroStringBuilder = new StringBuilder(" • 诊断时间: " + time + "<br>")
                .append(" • 本机网络: " + internetType).append("&nbsp&nbsp&nbsp&nbsp MAC:" + mac + "<br>")
                .append(" • IP: " + ip + "<br>");
        // fromHtml is needed so that "<br>" and "&nbsp" render as breaks and spaces.
        infoText.setText(Html.fromHtml(macroStringBuilder.toString()));
        // Collects at most one line per failure category; an empty builder afterwards means the
        // run found no errors.
        StringBuilder sbError = new StringBuilder("");
        DeviceResult deviceResult = result.getDeviceResult();
        // A device error is reported whether or not the network is connected.
        if (deviceResult.getErrorMessage() != null) {
            sbError.append(" • " + deviceResult.getErrorMessage() + "<br>");
        }
        NetworkResult networkResult = result.getNetworkResult();
        // When connected, DNS, ICMP, download and live failures are each reported at most once,
        // since each loop breaks on its first error.
        if (networkResult.isConnected()) {
            // 连接到互联网
            for (DnsResult dnsResult : result.getDnsResultList()) {
                if (dnsResult.getError() != null) {
                    sbError.append(" • DNS: DNS检测超时或者域名解析存在异常，\n请检查DNS是否设置正确或者网络线路是否正常<br>");
                    break;
                }
            }
            for (IcmpResult icmpResult : result.getIcmpResultList()) {
                if (icmpResult.getError() != null) {
                    sbError.append(" • ICMP: 网络丢包或找不到域名，\n请检查接入网是否有正常，检查域名地址是否正确解析<br>");
                    break;
                }
            }
            for (DownloadResult downloadResult : result.getDownloadResultList()) {
                if (downloadResult.getError() != null) {
                    sbError.append(" • 下载: 下载出现异常，\n请检查接入网是否有问题或者带宽是否受限<br>");
                    break;
                }
            }
            loop:
            for (LiveResult liveResult : result.getLiveResultList()) {
                for (LiveDownloadItem liveDownloadItem : liveResult.getItems()) {
                    if (liveDownloadItem.getError() != null) {
                        sbError.append(" • 直播: 直播下载出现异常，\n请检查接入网是否有问题或者带宽是否受限<br>");
                        break loop;
                    }
                }
            }
        } else {
            // When not connected, only the network error message is added, and the per-target
            // checks are skipped.
            sbError.append(" • " + networkResult.getErrorMessage() + "<br>");
        }

        // Shows the error lines first; if there are none, the next block overwrites this with the
        // completion summary.
        resultText.setText(Html.fromHtml(sbError.toString()));
        if (sbError.toString().isEmpty()) {
            StringBuilder sb = new StringBuilder("<font color='#FFFF0B'>" + "诊断已完成");
            List<DownloadResult> downloadResults = result.getDownloadResultList();
            // Averages getSpeed over all download results, and the speed part is omitted when the
            // list is empty.
            if (downloadResults.size() > 0) {
                float speed = 0;
                for (DownloadResult downloadResult : downloadResults) {
                    speed += downloadResult.getSpeed();
                }
                speed = speed / downloadResults.size();
                String downloadSpeed = "";
                // Picks the unit by size: results of 1,572,864 and 524,288 average 1,048,576,
                // shown as "1.00 MB/s", while an average of 2,048 gives "2.00 KB/s".
                if (speed >= 1024 * 1024) {
                    downloadSpeed = String.format("%.2f MB/s", speed / 1024 / 1024);
                } else if (speed >= 1024) {
                    downloadSpeed = String.format("%.2f KB/s", speed / 1024);
                } else {
                    downloadSpeed = String.format("%.2f B/s", speed);
                }
                sb.append(",平均下载速率为" + downloadSpeed + "</font><br>");
            } else {
                sb.append("</font><br>");
            }
            resultText.setText(Html.fromHtml(sb.toString()));
        }
        // Ends the result's command test after the results are displayed and before the log is
        // built from them.
        result.stopCmdTest();
        this.uploadDiagnosisLog(sbError.toString().isEmpty());

    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation dialog as the close button instead of closing at
        // once.
        showExitDialog();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_diagnosis);
        startLoadingImage = findViewById(R.id.iv_start_loading);
        this.routerResultImage = findViewById(R.id.iv_simple_diagnosis_router_result);
        this.internetResultImage = findViewById(R.id.iv_simple_diagnosis_internet_result);
        this.serverResultImage = findViewById(R.id.iv_simple_diagnosis_server_result);
        this.loadingImage = findViewById(R.id.iv_simple_diagnosis_loading);
        this.hintText = findViewById(R.id.tv_simple_diagnosis_hint);
        this.infoText = findViewById(R.id.tv_simple_diagnosis_info);
        this.resultText = findViewById(R.id.tv_simple_diagnosis_result);
        this.startButton = findViewById(R.id.btn_start);
        this.clearButton = findViewById(R.id.btn_clear);
        this.closeButton = findViewById(R.id.btn_closed);
        this.pauseButton = findViewById(R.id.btn_pause);
        this.bindClickListeners();
        // Loaded before showStartLoading, which starts this animation on the startup spinner.
        this.rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        showStartLoading();
        // Loading runs on an IO thread and the result is delivered on the main thread. There the
        // presenter is created and initialised whatever boolean the loader returned.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // 加载动态库
                boolean isLoadLibrary = NativeLibLoader.loadLibrary(SimpleDiagnosisActivity.this);

                Logger.debug("SimpleDiagnosisActivity", "isLoadLibrary = " + isLoadLibrary);
                subscriber.onNext(isLoadLibrary);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isLoadLibrary) {
                presenter = new DiagnosisPresenter(SimpleDiagnosisActivity.this, SimpleDiagnosisActivity.this);
                presenter.init();
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unless the launching intent sets IS_AAR to true, destroying this screen ends the whole
        // process.
        if (!getIntent().getBooleanExtra("IS_AAR", false)) {
            System.exit(0);
        }
    }
}
