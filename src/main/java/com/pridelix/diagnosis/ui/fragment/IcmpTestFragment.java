/*
 * Runs the ICMP step of a diagnosis: each host from the ICMP configuration is probed in turn, and
 * the results are shown as one growing HTML text. onCreate fills the host list, onCreateView binds
 * the views, and onActivityCreated starts an Rx chain on the io thread that posts a header for
 * each host and then runs the probe. Each result reaches handleResult on the main thread, which
 * appends to tempText and renders it again. When every host has reported, or stopTest is called,
 * finishTests hands the results to DiagnosisActivity and marks the step passed or failed.
 */
package com.pridelix.diagnosis.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pridelix.diagnosis.model.probe.ProbeRunner;
import com.pridelix.diagnosis.model.entity.DiagnosisConfig;
import com.pridelix.diagnosis.model.entity.IcmpResult;
import com.pridelix.diagnosis.model.utils.DnsUtils;
import com.pridelix.diagnosis.ui.DiagnosisActivity;
import com.pridelix.diagnosis.ui.view.LoadingBar;
import com.pridelix.wsplayersdk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class IcmpTestFragment extends BaseFragment {
    private List<String> hosts = new ArrayList<>();
    private TextView resultText;
    private TextView icmpText;
    private Subscription subscription;
    private LoadingBar loadingBar;
    /**
     * Cleared by any result that has an error message; decides between markSuccess and
     * markFailure.
     */
    private boolean allReachable = true;
    /**
     * HTML built up across all hosts; the header posts and handleResult both append to it on the
     * main thread, and the whole string is rendered again each time.
     */
    private String tempText = "";
    private List<IcmpResult> results = new ArrayList<>();
    /**
     * Set by stopTest so results still in flight are ignored.
     */
    private boolean cancelled = false;

    /**
     * Appends one host's lines in one of four layouts, updates the summary text, stores the result
     * and closes the step after the last host.
     */
    private void handleResult(IcmpResult result) {
        if (getActivity() == null || cancelled) {
            return;
        }
        if (result.getErrorMessage() == null) {
            tempText = tempText + "  • IP: " + result.getIp() + "<br>"
                    + "  • 丢包率: " + result.getLossRate() + "%<br>"
                    + "  • 延迟(最小/平均/最大/偏差): " + result.getLatency() + "<br>"
                    + "<br>";
        } else {
            allReachable = false;
            // With an error and a loss rate above 0, the red error message takes the place of the
            // loss-rate line; a loss rate of 20 gives IP, red message, then latency.
            if (result.getLossRate() > 0) {
                tempText = tempText + "  • IP: " + result.getIp() + "<br>"
                        + "<font color='#FB3841'>  •  " + result.getErrorMessage() + "</font><br>"
                        + "  • 延迟(最小/平均/最大/偏差): " + result.getLatency() + "<br>"
                        + "<br>";
            } else if (result.getErrorMessage().contains("失败，延迟偏差较大，网络不稳定！")) {
                // This message keeps the IP, loss and latency lines and adds the red message below
                // them; any other error with no loss shows only the red message.
                tempText = tempText + "  • IP: " + result.getIp() + "<br>"
                        + "  • 丢包率: " + result.getLossRate() + "%<br>"
                        + "  • 延迟(最小/平均/最大/偏差): " + result.getLatency() + "<br>"
                        + "  <font color='#FB3841'>" + result.getErrorMessage() + "</font><br>"
                        + "<br>";
            } else {
                tempText = tempText + "  <font color='#FB3841'>" + result.getErrorMessage() + "</font><br>"
                        + "<br>";
            }
            // With no resolved address the fixed hint replaces any earlier text; otherwise only
            // the first error message is shown.
            if (TextUtils.isEmpty(result.getResolvedAddress())) {
                resultText.setText("网络丢包或找不到域名，\n请检查接入网是否有正常，检查域名地址是否正确解析");
            } else if (TextUtils.isEmpty(resultText.getText())) {
                resultText.setText(result.getErrorMessage());
            }
            resultText.setVisibility(View.VISIBLE);
        }
        // Html.fromHtml turns the <br> and <font> tags into line breaks and coloured text.
        icmpText.setText(Html.fromHtml(tempText));
        results.add(result);

        // Each host yields one result, so two hosts close the step when the second result is
        // stored.
        if (hosts.size() == results.size()) {
            finishTests();
            if (!cancelled) {
                ((DiagnosisActivity) getActivity()).runNextItem();
            }
        }
    }

    public static IcmpTestFragment newInstance() {
        IcmpTestFragment fragment = new IcmpTestFragment();
        return fragment;
    }

    /**
     * Shared by completion and stopTest, so the list may be partial; the loading bar is stopped
     * only once the view exists, which is tested through icmpText.
     */
    private void finishTests() {
        ((DiagnosisActivity) getActivity()).getDiagnosisResult().setIcmpResultList(results);
        if (icmpText != null) {
            loadingBar.stopLoading();
        }
        if (allReachable) {
            ((DiagnosisActivity) getActivity()).markSuccess();
        } else {
            ((DiagnosisActivity) getActivity()).markFailure();
        }
    }

    @Override
    public void stopTest() {
        super.stopTest();
        // Set before unsubscribing so a result already queued on the main thread is dropped rather
        // than calling runNextItem after runLastItem.
        cancelled = true;
        if (subscription != null) {
            subscription.unsubscribe();
        }
        finishTests();
        ((DiagnosisActivity) getActivity()).runLastItem();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // subscribeOn puts the whole chain, both maps included, on one io thread, so hosts are
        // probed one at a time in list order; observeOn moves each result to the main thread.
        subscription = Observable
                .from(hosts)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(final String request) {
                        // The header is posted because this map runs on the io thread; it is
                        // queued before the probe starts, so it shows above that host's result.
                        icmpText.post(new Runnable() {
                            @Override
                            public void run() {
                                tempText = tempText + "域名: " + request + "<br>";
                                icmpText.setText(Html.fromHtml(tempText));
                            }
                        });
                        return request;
                    }
                })
                .map(new Func1<String, IcmpResult>() {
                    @Override
                    public IcmpResult call(String host) {
                        return ProbeRunner.testIcmp(host);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<IcmpResult>() {
                    @Override
                    public void call(IcmpResult result) {
                        handleResult(result);
                    }
                });
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One host per line of the configured text; DnsUtils.normalize is then applied to the
        // whole list.
        String[] hostArray = DiagnosisConfig.getInstance().getIcmpConfig().getIcmp().split("\n");
        this.hosts.addAll(Arrays.asList(hostArray));
        DnsUtils.normalize(this.hosts);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_icmp_test, container, false);
        resultText = (TextView) view.findViewById(R.id.tv_icmp_test_result);
        icmpText = (TextView) view.findViewById(R.id.tv_icmp_test);
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.sclv_icmp_test);
        // Right, up and down focus point back at the scroll view, keeping those keys inside it.
        scrollView.setNextFocusRightId(R.id.sclv_icmp_test);
        scrollView.setNextFocusUpId(R.id.sclv_icmp_test);
        scrollView.setNextFocusDownId(R.id.sclv_icmp_test);
        scrollView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On the press of key code 21 the activity restores its selected focus; returning
                // false lets default handling run too.
                if (keyCode == 21 && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ((DiagnosisActivity) getActivity()).restoreSelectedFocus();
                }
                return false;
            }
        });

        loadingBar = (LoadingBar) view.findViewById(R.id.loadingbar_icmp_test);
        // Stopped by finishTests once the step ends or is stopped.
        loadingBar.startLoading();

        return view;
    }
}
