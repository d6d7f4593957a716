/*
 * Runs the download step of a diagnosis: each URL from the download configuration is probed in
 * turn, one row is added to the screen per URL, and the results are collected. onCreate fills the
 * URL list, onCreateView binds the views and starts the loading bar, and onActivityCreated starts
 * the Rx chain, whose main-thread results go to handleResult. When the number of results reaches
 * the number of URLs, or stopTest is called, finishTests hands the list to the host
 * DiagnosisActivity and marks the step passed or failed. The activity is then told to run the next
 * item, or the last item after a stop.
 */
package com.pridelix.diagnosis.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pridelix.diagnosis.model.probe.ProbeRunner;
import com.pridelix.diagnosis.model.entity.DiagnosisConfig;
import com.pridelix.diagnosis.model.entity.DownloadResult;
import com.pridelix.diagnosis.model.utils.DnsUtils;
import com.pridelix.diagnosis.ui.DiagnosisActivity;
import com.pridelix.diagnosis.ui.view.FormItemLayout;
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

public class DownloadFragment extends BaseFragment {
    /**
     * Filled once in onCreate; its size is the result count that ends the step.
     */
    private List<String> urls = new ArrayList<>();
    private TextView resultText;
    private LinearLayout resultContainer;
    private Subscription subscription;
    private LoadingBar loadingBar;
    private List<DownloadResult> results = new ArrayList<>();
    /**
     * Cleared by any error other than the "文件太小" case and never set back; finishTests reads it to
     * choose markSuccess or markFailure.
     */
    private boolean allSucceeded = true;
    private boolean checkSpeed = false;
    /**
     * Row of the URL now being probed; the main-thread step of the chain replaces it before each
     * probe, and handleResult writes into it.
     */
    private FormItemLayout urlLayout;
    /**
     * Set by stopTest; once true, handleResult drops every result still arriving.
     */
    private boolean cancelled = false;

    /**
     * Runs on the main thread once per probe result, in URL order: adds the result to the current
     * row, sorts any error message by the text it contains, updates the summary text, stores the
     * result and ends the step when the last URL has reported.
     */
    private void handleResult(DownloadResult result) {
        // A result can arrive after the fragment has left its activity or after a stop; both cases
        // return before any view or activity call.
        if (getActivity() == null || cancelled) {
            return;
        }
        urlLayout.addDownloadItem(result, checkSpeed);
        if (result.getErrorMessage() != null) {
            // A message containing "文件太小" is shown only as info and then cleared, so the stored
            // result carries no error and allSucceeded is left as it was.
            if (result.getErrorMessage().contains("文件太小")) {
                urlLayout.setInfo(result.getErrorMessage());
                result.setErrorMessage(null);
            } else {
                allSucceeded = false;
                // The checks run in order, so a message containing both "失败" and "警告" is shown as
                // an error.
                if (result.getErrorMessage().contains("失败")) {
                    urlLayout.setError(result.getErrorMessage());
                } else if (result.getErrorMessage().contains("警告")) {
                    urlLayout.setWarn(result.getErrorMessage());
                } else {
                    urlLayout.setInfo(result.getErrorMessage());
                }
                // With no resolved address the fixed hint replaces whatever is shown; otherwise
                // only the first error message is kept, because later ones are written only while
                // the text is still empty.
                if (TextUtils.isEmpty(result.getResolvedAddress())) {
                    resultText.setText("下载出现异常，\n请检查接入网是否有问题或者带宽是否受限");
                } else if (TextUtils.isEmpty(resultText.getText())) {
                    resultText.setText(result.getErrorMessage());
                }
                resultText.setVisibility(View.VISIBLE);
            }
        }
        this.results.add(result);

        // Each URL yields exactly one result, so the count never passes the URL count; with three
        // URLs, the third stored result gives 3 == 3 and closes the step.
        if (this.results.size() == this.urls.size()) {
            finishTests();
            if (!cancelled) {
                ((DiagnosisActivity) getActivity()).runNextItem();
            }
            loadingBar.stopLoading();
        }
    }

    public static DownloadFragment newInstance() {
        DownloadFragment fragment = new DownloadFragment();
        return fragment;
    }

    /**
     * Shared by normal completion and stopTest: hands the collected list, full or partial, to the
     * activity's diagnosis result and reports pass or fail from allSucceeded, so a stop before any
     * failure is reported as a pass.
     */
    private void finishTests() {
        ((DiagnosisActivity) getActivity()).getDiagnosisResult().setDownloadResultList(results);
        loadingBar.stopLoading();
        if (allSucceeded) {
            ((DiagnosisActivity) getActivity()).markSuccess();
        } else {
            ((DiagnosisActivity) getActivity()).markFailure();
        }
    }

    @Override
    public void stopTest() {
        super.stopTest();
        // cancelled is set before unsubscribing, so a result already queued for the main thread is
        // dropped by handleResult and cannot trigger runNextItem after runLastItem.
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
        // concatMap subscribes to one URL's inner Observable only after the previous one
        // completes, so probes run strictly one after another and results arrive in URL order; the
        // returned Subscription is what stopTest unsubscribes.
        subscription = Observable
                .from(urls)
                .concatMap(new Func1<String, Observable<DownloadResult>>() {
                    @Override
                    public Observable<DownloadResult> call(final String url) {
                        // One URL at a time: its row is built on the main thread just before its
                        // probe runs on the io thread, and handleResult writes into urlLayout,
                        // this URL's row, before the next URL's row is built.
                        return Observable.just(url)
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(new Func1<String, String>() {
                                    @Override
                                    public String call(String url) {
                                        FormItemLayout urlLayout = new FormItemLayout(getActivity());
                                        urlLayout.setFileName("URL:" + url);
                                        // Called with null before the probe starts; handleResult
                                        // calls it again on this row with the real result.
                                        urlLayout.addDownloadItem(null, checkSpeed);
                                        resultContainer.addView(urlLayout);
                                        DownloadFragment.this.urlLayout = urlLayout;
                                        return url;
                                    }
                                })
                                .observeOn(Schedulers.io())
                                .map(new Func1<String, DownloadResult>() {
                                    @Override
                                    public DownloadResult call(String currentUrl) {
                                        // Runs on the io thread, so the blocking probe never holds
                                        // up the UI.
                                        return ProbeRunner.testDownload(getActivity(), currentUrl);
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                })
                .subscribe(new Action1<DownloadResult>() {
                    @Override
                    public void call(DownloadResult result) {
                        handleResult(result);
                    }
                });
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each line of the configured text is one URL: "a\nb" gives two entries, and a trailing
        // newline adds no empty entry because String.split drops trailing empty strings.
        String[] urlArray = DiagnosisConfig.getInstance().getDownloadConfig().getUrls().split("\n");
        this.urls.addAll(Arrays.asList(urlArray));
        DnsUtils.normalize(this.urls);
        // Only the value 1 turns speed checking on; the flag is passed to every addDownloadItem
        // call.
        checkSpeed = DiagnosisConfig.getInstance().getDownloadConfig().getIsCheckISpeed() == 1 ? true : false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download, container, false);
        resultText = (TextView) view.findViewById(R.id.tv_download_result);
        resultContainer = (LinearLayout) view.findViewById(R.id.llyt_download);
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.sclv_download);
        // Right, up and down focus all point back at the scroll view, so those keys keep focus
        // inside it.
        scrollView.setNextFocusRightId(R.id.sclv_download);
        scrollView.setNextFocusUpId(R.id.sclv_download);
        scrollView.setNextFocusDownId(R.id.sclv_download);
        scrollView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On the press of key code 21 the activity restores its selected focus; returning
                // false leaves the event unconsumed, so default handling still runs.
                if (keyCode == 21 && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ((DiagnosisActivity) getActivity()).restoreSelectedFocus();
                }
                return false;
            }
        });

        loadingBar = (LoadingBar) view.findViewById(R.id.loadingbar_download);
        // Stopped again by finishTests or by the completion branch of handleResult.
        loadingBar.startLoading();

        return view;
    }
}
