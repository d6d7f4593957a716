/*
 * Runs the live-stream step of a diagnosis: the configured live URL is probed the configured
 * number of times, and each run probes the playlist and then every segment it lists. The Rx chain
 * on the io thread posts a new row and LiveResult for each run, probes the playlist, passes the
 * playlist item to handleResult through a main-thread post, and then probes each segment, whose
 * results reach handleResult through observeOn. currentItem, currentLayout and itemCount hold the
 * state of the run in progress and are only touched on the main thread. handleResult adds a run to
 * results once all its items are in, and after the configured count finishTests reports to
 * DiagnosisActivity.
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
import com.pridelix.diagnosis.model.entity.LiveDownloadItem;
import com.pridelix.diagnosis.model.entity.LiveResult;
import com.pridelix.diagnosis.ui.DiagnosisActivity;
import com.pridelix.diagnosis.ui.view.FormItemLayout;
import com.pridelix.diagnosis.ui.view.LoadingBar;
import com.pridelix.wsplayersdk.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LiveAnalysisFragment extends BaseFragment {
    private TextView resultText;
    /**
     * LiveResult of the run in progress; replaced at the start of each run and added to results
     * once complete.
     */
    private LiveResult currentItem;

    private LinearLayout resultLayout;
    private Subscription subscription;
    private LoadingBar loadingBar;
    private List<LiveResult> results = new ArrayList<>();
    private boolean allSucceeded = true;
    /**
     * Set by stopTest so items still in flight are ignored.
     */
    private boolean cancelled = false;
    /**
     * Holds the live URL once per run.
     */
    private List<String> urls = new ArrayList<>();
    private FormItemLayout currentLayout = null;
    private String liveUrl;
    /**
     * Number of runs; the step ends when results reaches this size.
     */
    private int times;
    /**
     * Segment count of the run in progress, set just before its playlist item is handled.
     */
    private int itemCount = 0;

    /**
     * Called on the main thread for a run's playlist item and for each of its segment items. Error
     * handling matches the download step; each item is added to the current run, the run is stored
     * once complete, and the step ends after the last run.
     */
    private void handleResult(LiveDownloadItem item) {
        if (getActivity() == null || cancelled) {
            return;
        }
        currentLayout.addLiveItem(item);
        if (item.getErrorMessage() != null) {
            // A message containing "文件太小" is shown as info and cleared, so it does not fail the
            // step.
            if (item.getErrorMessage().contains("文件太小")) {
                currentLayout.setInfo(item.getErrorMessage());
                item.setErrorMessage(null);
            } else {
                allSucceeded = false;
                if (item.getErrorMessage().contains("失败")) {
                    currentLayout.setError(item.getErrorMessage());
                } else if (item.getErrorMessage().contains("警告")) {
                    currentLayout.setWarn(item.getErrorMessage());
                } else {
                    currentLayout.setInfo(item.getErrorMessage());
                }
                // With no resolved address the fixed hint replaces any earlier text; otherwise
                // only the first error message is kept.
                if (TextUtils.isEmpty(item.getResolvedAddress())) {
                    resultText.setText("直播下载出现异常，\n请检查接入网是否有问题或者带宽是否受限");
                } else if (TextUtils.isEmpty(resultText.getText())) {
                    resultText.setText(item.getErrorMessage());
                }
                resultText.setVisibility(View.VISIBLE);
            }
        }
        currentItem.addItem(item);
        // the playlist entry plus all of its segments have been reported
        if (this.itemCount + 1 == currentItem.getItems().size()) {
            // A playlist with 4 segments sets itemCount to 4, so the run is stored when its fifth
            // item arrives; a playlist with 0 segments is stored on its first item.
            this.results.add(currentItem);
        }

        // With times set to 3, the step ends when the third complete run is stored.
        if (this.results.size() == this.times) {
            finishTests();
            if (!cancelled) {
                ((DiagnosisActivity) getActivity()).runNextItem();
            }
            loadingBar.stopLoading();
        }
    }

    public static LiveAnalysisFragment newInstance() {
        LiveAnalysisFragment fragment = new LiveAnalysisFragment();
        return fragment;
    }

    /**
     * Shared by completion and stopTest, so the list may hold only the runs finished so far; the
     * loading bar is stopped only once the view exists, tested through resultLayout.
     */
    private void finishTests() {
        ((DiagnosisActivity) getActivity()).getDiagnosisResult().setLiveResultList(results);
        if (resultLayout != null) {
            loadingBar.stopLoading();
        }
        if (allSucceeded) {
            ((DiagnosisActivity) getActivity()).markSuccess();
        } else {
            ((DiagnosisActivity) getActivity()).markFailure();
        }
    }

    @Override
    public void stopTest() {
        super.stopTest();
        // Set before unsubscribing so queued items are dropped rather than calling runNextItem
        // after runLastItem.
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
        subscription = Observable
                .from(urls)
                .map(new Func1<String, LiveDownloadItem>() {
                    @Override
                    public LiveDownloadItem call(final String url) {
                        // The row and the new LiveResult are made in a main-thread post because
                        // this map runs on the io thread; the playlist probe below starts without
                        // waiting for the post to run.
                        resultLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                FormItemLayout liveUrlLayout = new FormItemLayout(getActivity());
                                currentItem = new LiveResult();
                                currentItem.setUrl(url);
                                try {
                                    URL u = new URL(url);
                                    // Runs are numbered from the completed ones: with two runs
                                    // already stored, the label is "NO3: …" followed by the URL's
                                    // path.
                                    String fileName = String.format("NO%1$d: …%2$s", results.size() + 1, u.getPath());
                                    currentItem.setFileName(fileName);
                                    liveUrlLayout.setFileName(fileName);
                                } catch (MalformedURLException e) {
                                    // A malformed URL leaves the file name unset; the row is still
                                    // added.
                                    e.printStackTrace();
                                }
                                liveUrlLayout.addLiveItem(null);
                                resultLayout.addView(liveUrlLayout);
                                currentLayout = liveUrlLayout;
                            }
                        });

                        // The first probe of a run fetches the playlist; its item carries the
                        // segment URLs used below.
                        return ProbeRunner.testLive(getActivity(), url);
                    }
                })
                .filter(new Func1<LiveDownloadItem, Boolean>() {
                    @Override
                    public Boolean call(final LiveDownloadItem item) {
                        // itemCount is set on the main thread just before the playlist item is
                        // handled, so the completion check in handleResult uses this run's
                        // segment count.
                        final int segmentCount = item.getSegmentUrls().size();
                        // The playlist item bypasses observeOn and reaches handleResult only
                        // through this post.
                        resultLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                itemCount = segmentCount;
                                handleResult(item);
                            }
                        });
                        // a playlist without segments is finished here
                        if (segmentCount == 0) {
                            return false;
                        }
                        return true;
                    }
                })
                .flatMap(new Func1<LiveDownloadItem, Observable<String>>() {
                    @Override
                    public Observable<String> call(LiveDownloadItem item) {
                        // Each segment URL becomes one item, probed in the next map with the same
                        // testLive call.
                        return Observable.from(item.getSegmentUrls());
                    }
                })
                .map(new Func1<String, LiveDownloadItem>() {
                    @Override
                    public LiveDownloadItem call(String url) {
                        return ProbeRunner.testLive(getActivity(), url);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LiveDownloadItem>() {
                    @Override
                    public void call(LiveDownloadItem item) {
                        handleResult(item);
                    }
                });
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With times set to 3, urls holds three copies of liveUrl, giving three independent runs;
        // a times value of 0 leaves urls empty, so no run is emitted.
        liveUrl = DiagnosisConfig.getInstance().getLiveConfig().getLiveUrl();
        times = DiagnosisConfig.getInstance().getLiveConfig().getTimes();
        for (int i = 0; i < times; i++) {
            urls.add(liveUrl);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_analysis, container, false);
        // The layout's scroll view and loading bar use the ids sclv_download and
        // loadingbar_download, looked up within this fragment's own view.
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.sclv_download);
        scrollView.setNextFocusRightId(R.id.sclv_download);
        scrollView.setNextFocusUpId(R.id.sclv_download);
        scrollView.setNextFocusDownId(R.id.sclv_download);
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

        resultText = (TextView) view.findViewById(R.id.tv_live_result);
        resultLayout = (LinearLayout) view.findViewById(R.id.live_result_layout);
        loadingBar = (LoadingBar) view.findViewById(R.id.loadingbar_download);
        loadingBar.startLoading();
        return view;
    }
}
