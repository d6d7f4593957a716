/*
 * Runs the DNS check. onCreate reads the newline-separated domain list from DiagnosisConfig and
 * hands it to DnsUtils.prepareDomains. onActivityCreated resolves the domains on an IO thread, and
 * each DnsResult comes back on the main thread to onDnsResult. Every result is appended as HTML to
 * the detail view and collected. When the collected count reaches the domain count, finish stores
 * the list in the activity's DiagnosisResult and marks success or failure, and the activity runs
 * the next item. stopTest ends the check early instead: it finishes with whatever results have
 * arrived, cancels the subscription and jumps to the last item.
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

import com.pridelix.diagnosis.model.service.DnsResolver;
import com.pridelix.diagnosis.model.service.DnsServerUtils;
import com.pridelix.diagnosis.model.entity.DiagnosisConfig;
import com.pridelix.diagnosis.model.entity.DnsResult;
import com.pridelix.diagnosis.model.utils.DnsUtils;
import com.pridelix.diagnosis.ui.DiagnosisActivity;
import com.pridelix.diagnosis.ui.view.LoadingBar;
import com.pridelix.wsplayersdk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DnsTestFragment extends BaseFragment {

    private TextView resultText;

    private TextView dnsText;

    private LoadingBar loadingBar;
    
    private Subscription subscription;
    
    private List<String> domains = new ArrayList<>();

    /**
     * Starts true and only ever turns false, so one failed domain fails the whole check.
     */
    private boolean success = true;
    
    /**
     * Grows with each domain and is re-parsed in full on every result, so the view always shows
     * every result received so far.
     */
    private String resultHtml = "";

    private List<DnsResult> dnsResults = new ArrayList<>();

    private boolean stopped = false;

    /**
     * 处理单个域名返回的结果
     */
    private void onDnsResult(DnsResult dnsResult) {
        // Results that arrive after the fragment is detached or after stopTest are dropped without
        // being counted.
        if (getActivity() != null && !stopped) {
            resultHtml += "域名: " + dnsResult.getDomain() + "<br>";

            if (dnsResult.getError() == null) {
                resultHtml += "  • DNS: " + DnsServerUtils.getDnsServer() + "<br>  • 地址: " + dnsResult.getAddress() + "<br>  • 延时: " + dnsResult.getDelay() + "<br><br>";
            }
            else {
                success = false;
                // Errors containing 超时 (timeout) still show the address (blank when null) and the
                // delay. Other errors show only the red message.
                if(dnsResult.getError().contains("超时")){//超时
                    resultHtml += "  • DNS: " +DnsServerUtils.getDnsServer() + "<br>  • 地址: " + (dnsResult.getAddress() == null ? "" : dnsResult.getAddress()) + "<br>  • 延时: " + dnsResult.getDelay() + " <font color='#FB3841'>" + dnsResult.getError() + "</font><br><br>";
                }else{//其他原因外
                    resultHtml += "  • DNS: " + DnsServerUtils.getDnsServer() + "<br>  • <font color='#FB3841'>" + dnsResult.getError() + "</font><br><br>";
                }

                //结果部分只显示一句话
                if (TextUtils.isEmpty(dnsResult.getDetail())) {
                    resultText.setText("DNS检测超时或者域名解析存在异常，\n请检查DNS是否设置正确或者网络线路是否正常");
                }
                else if (TextUtils.isEmpty(resultText.getText())){
                    resultText.setText(dnsResult.getError());
                }
                resultText.setVisibility(View.VISIBLE);
            }

            dnsText.setText(Html.fromHtml(resultHtml));

            dnsResults.add(dnsResult);

            // Completion is counted rather than signalled: with 3 domains, finish runs on the
            // third result.
            if (dnsResults.size() == domains.size()) {
                finish();
                
                if (!stopped) {
                    ((DiagnosisActivity) getActivity()).runNextItem();
                }
            }
        }
    }
    
    public static DnsTestFragment newInstance() {
        return new DnsTestFragment();
    }

    /**
     * DNS测试结束
     */
    private void finish() {
        ((DiagnosisActivity) getActivity()).getDiagnosisResult().setDnsResultList(dnsResults);

        // Details of every collected result are appended as plain text after the HTML, one per
        // line. Results with an empty detail are skipped.
        if (dnsText != null) {{
            String text = "";
            for (DnsResult result : dnsResults) {
                if (!TextUtils.isEmpty(result.getDetail())) {
                    text += result.getDetail() + "\n";
                }
            }
            dnsText.append(text);
        }
        loadingBar.stopLoading();
        }

        if (success) {
            ((DiagnosisActivity)getActivity()).markSuccess();
        }
        else {
            ((DiagnosisActivity)getActivity()).markFailure();
        }
    }

    @Override
    public void stopTest() {
        super.stopTest();

        // Setting the flag first makes onDnsResult drop any result delivered before the
        // unsubscribe below.
        stopped = true;

        finish();

        if (subscription != null) {
            subscription.unsubscribe();
        }

        ((DiagnosisActivity) getActivity()).runLastItem();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The domain list was already filled in onCreate, and the views exist by now, so results
        // can be rendered as soon as they arrive.
        subscription = DnsResolver.resolve(domains)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DnsResult>() {
                    @Override
                    public void call(DnsResult dnsResult) {
                        onDnsResult(dnsResult);
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Splitting on newlines turns a two-line config into two domains.
        String[] servers = DiagnosisConfig.getInstance().getDnsConfig().getDns().split("\n");
        domains.addAll(Arrays.asList(servers));

        DnsUtils.prepareDomains(domains);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dns_test, container, false);

        resultText = (TextView) view.findViewById(R.id.tv_dns_test_result);
        dnsText = (TextView) view.findViewById(R.id.tv_dns_test);

        // Right, up and down are pinned to the scroll view. The left key is handled by the
        // listener, which calls the activity's restoreSelectedFocus and returns false so default
        // handling continues.
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.sclv_dns_test);
        scrollView.setNextFocusRightId(R.id.sclv_dns_test);
        scrollView.setNextFocusUpId(R.id.sclv_dns_test);
        scrollView.setNextFocusDownId(R.id.sclv_dns_test);

        scrollView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ((DiagnosisActivity) getActivity()).restoreSelectedFocus();
                }
                return false;
            }
        });

        loadingBar = (LoadingBar) view.findViewById(R.id.loadingbar_dns_test);
        loadingBar.startLoading();

        return view;
    }
}
