/*
 * Builds the final summary from the shared DiagnosisResult held by DiagnosisActivity. It writes
 * two HTML blocks: a header with time, network type, MAC and IP, and a list of detected problems.
 * An empty problem list means success. Either way the activity is marked, the command test is
 * stopped, and the full report is queued and uploaded as a log entry. showResult runs from
 * onActivityCreated, after onCreateView has bound the views and buttons it uses. The three buttons
 * restart the diagnosis, clear app data through ActivityUtils, or open the exit dialog.
 */
package com.pridelix.diagnosis.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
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
import com.pridelix.diagnosis.model.utils.TimeUtil;
import com.pridelix.diagnosis.model.vms.LogInfoReqEntitiy;
import com.pridelix.diagnosis.ui.DiagnosisActivity;
import com.pridelix.wsplayersdk.R;

import java.util.List;

import rx.functions.Action1;

public class DiagnosisResultFragment extends BaseFragment {

    private TextView resultText;

    private TextView diagnosisText;

    private Button startButton;

    private Button clearButton;

    private Button closeButton;


    /**
     * The report is the DiagnosisResult's own string followed by the plain text already shown in
     * both views, so this must run after showResult has filled them.
     */
    private void uploadLog(boolean isSuccess){
        StringBuilder diagReport = new StringBuilder();

        diagReport.append(((DiagnosisActivity) getActivity()).getDiagnosisResult().getDiagnosisString(getActivity()));

        diagReport.append("****诊断结果****" + "\n")
                .append(diagnosisText.getText().toString() + "\n")
                .append(resultText.getText().toString()+"\n");

        LogInfoReqEntitiy logInfo = new LogInfoReqEntitiy();
        logInfo.setTitle("诊断结果");
        // isSuccess is true when no problem lines were found, giving INFO; otherwise the level is
        // ERROR.
        logInfo.setLevel(isSuccess ? "INFO" : "ERROR");
        // TimeUtil gives seconds; the L suffix makes the product a long in milliseconds, so 5
        // seconds becomes the string "5000".
        logInfo.setCreateTime(TimeUtil.getCurrentSeconds(getActivity())*1000L + "");  // 毫秒
        logInfo.setContent(diagReport.toString());
        logInfo.setTagCode(DiagnosisConfig.getInstance().getTagCode());

        // The entry is queued first, then upload is called with a callback that ignores the
        // outcome.
        LogUploader.addLog(logInfo);
        LogUploader.upload(getActivity(), new Action1() {
            @Override
            public void call(Object o) {

            }
        });
    }

    public DiagnosisResultFragment() {
    }

    public static DiagnosisResultFragment newInstance() {
        return new DiagnosisResultFragment();
    }

    private void showResult() {

        DiagnosisResult diagnosisResult = ((DiagnosisActivity)getActivity()).getDiagnosisResult();

        StringBuilder builder;
        String ip;
        String mac;

        // Only the exact string 有线 (wired) selects the wired interface. Any other network type
        // reads the wireless IP and MAC.
        String networkType = DnsServerUtils.getNetworkType(getActivity());
        if ("有线".equals(networkType)) {
            ip = DnsServerUtils.getWiredIp();
            mac = DnsServerUtils.getWiredMac();
        } else {
            ip = DnsServerUtils.getWirelessIp();
            mac = DnsServerUtils.getWirelessMac();
        }

        // 诊断时间：
        String diagnosisTime = TimeUtil.formatTime(TimeUtil.getCurrentSeconds(getActivity())*1000L, "yyyy-MM-dd HH:mm:ss");
        // 本机网络：
        String network = networkType;

        // Lines are joined with <br> because the text goes through Html.fromHtml, which treats
        // plain newlines as ordinary whitespace.
        builder = new StringBuilder(" • 诊断时间: " + diagnosisTime + "<br>");
        builder.append(" • 本机网络: " + network).append("&nbsp&nbsp&nbsp&nbsp MAC:" + mac + "<br>");
        builder.append(" • IP: " + ip + "<br>");

        diagnosisText.setText(Html.fromHtml(builder.toString()));

        // result
        builder = new StringBuilder();

        DeviceResult deviceResult = diagnosisResult.getDeviceResult();
        // A missing device result adds nothing; a present one adds a line only when it carries an
        // error message.
        if (deviceResult != null) {
            if (deviceResult.getErrorMessage() != null) {
                builder.append(" • " + deviceResult.getErrorMessage() + "<br>");
            }
        }

        NetworkResult networkResult = diagnosisResult.getNetworkResult();
        // A disconnected network result replaces all remaining checks with its single error line.
        // When there is no network result at all, the else branch still checks the DNS, ICMP,
        // download and live results.
        if (networkResult != null && !networkResult.isConnected()) {
            builder.append(" • " + networkResult.getError() + "<br>");
        } else {
            List<DnsResult> dnsResultList = diagnosisResult.getDnsResultList();

            // Each list adds at most one summary line, because the loop breaks at the first error.
            // With three DNS results of which two failed, only one DNS line appears.
            for (DnsResult result : dnsResultList) {
                if (result.getError() != null) {
                    builder.append(" • DNS: DNS检测超时或者域名解析存在异常，\n请检查DNS是否设置正确或者网络线路是否正常<br>");
                    break;
                }
            }

            List<IcmpResult> icmpResultList = diagnosisResult.getIcmpResultList();

            for (IcmpResult result : icmpResultList) {
                if (result.getError() != null) {
                    builder.append(" • ICMP: 网络丢包或找不到域名，\n请检查接入网是否有正常，检查域名地址是否正确解析<br>");
                    break;
                }
            }

            List<DownloadResult> downloadResultList = diagnosisResult.getDownloadResultList();

            for (DownloadResult result : downloadResultList) {
                if (result.getError() != null) {
                    builder.append(" • 下载: 下载出现异常，\n请检查接入网是否有问题或者带宽是否受限<br>");
                    break;
                }
            }

            List<LiveResult> liveResultList = diagnosisResult.getLiveResultList();

            // The label lets the inner loop leave both loops at the first failed download item of
            // any live result, so live results also add at most one line.
            OUTER:
            for (LiveResult result : liveResultList) {
                for (LiveDownloadItem item : result.getItems()) {
                    if (item.getError() != null) {
                        builder.append(" • 直播: 直播下载出现异常，\n请检查接入网是否有问题或者带宽是否受限<br>");
                        break OUTER;
                    }
                }
            }
        }

        // Any appended line means failure; an empty builder means every check read above passed.
        if (!builder.toString().isEmpty()) {
            ((DiagnosisActivity)getActivity()).markFailure();
        } else {
            ((DiagnosisActivity)getActivity()).markSuccess();
        }

        resultText.setText(Html.fromHtml(builder.toString()));

        diagnosisResult.stopCmdTest();

        uploadLog(builder.toString().isEmpty());

        // Listeners are attached only here, after the result is shown, so the buttons have no
        // click action until showResult has run.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DiagnosisActivity)getActivity()).resetDiagnosis();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.clearData(getActivity());
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DiagnosisActivity)getActivity()).showExitDialog();
            }
        });

        ((DiagnosisActivity) getActivity()).showExitHint();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        showResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diagnosis_result, container, false);

        resultText = (TextView) view.findViewById(R.id.tv_device_info_result);
        diagnosisText = (TextView) view.findViewById(R.id.tv_diagnosis_info);

        ScrollView scrollView = (ScrollView) view.findViewById(R.id.sv_diagnosis_result);
        // Right and up point focus back at the scroll view itself. Down is not pinned, so the
        // D-pad can move focus out of it downward.
        scrollView.setNextFocusRightId(R.id.sv_diagnosis_result);
        scrollView.setNextFocusUpId(R.id.sv_diagnosis_result);

        scrollView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ((DiagnosisActivity) getActivity()).restoreSelectedFocus();
                }
                return false;
            }
        });

        startButton = (Button) view.findViewById(R.id.btn_start);
        // Each button's down target is itself, so pressing down keeps focus on it; the close
        // button pins right as well.
        startButton.setNextFocusDownId(R.id.btn_start);

        clearButton = (Button) view.findViewById(R.id.btn_clear);
        clearButton.setNextFocusDownId(R.id.btn_clear);

        closeButton = (Button) view.findViewById(R.id.btn_closed);
        closeButton.setNextFocusDownId(R.id.btn_closed);
        closeButton.setNextFocusRightId(R.id.btn_closed);

        return view;
    }
}
