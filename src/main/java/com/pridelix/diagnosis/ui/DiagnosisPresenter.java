package com.pridelix.diagnosis.ui;

import android.content.Context;

import com.pridelix.diagnosis.model.entity.DiagnosisConfig;
import com.pridelix.diagnosis.model.entity.DiagnosisResult;
import com.pridelix.diagnosis.model.entity.DownloadResult;
import com.pridelix.diagnosis.model.entity.IcmpResult;
import com.pridelix.diagnosis.model.entity.LiveDownloadItem;
import com.pridelix.diagnosis.model.entity.LiveResult;
import com.pridelix.diagnosis.model.probe.ProbeRunner;
import com.pridelix.diagnosis.model.service.DeviceInfoProvider;
import com.pridelix.diagnosis.model.service.DnsResolver;
import com.pridelix.diagnosis.model.service.DnsServerUtils;
import com.pridelix.diagnosis.model.utils.DnsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The short diagnosis: the same probes as the full one, in three checks. Router: the device and
 * network steps (a connected network starts the command test). Internet: DNS and ICMP. Server:
 * the downloads and the live test (each live URL once per configured time; a file too small to
 * time counts as fetched, as on the step pages). The steps run one
 * after another off the main thread; the screen is told after each check, and at the end.
 * Stopping a run shows the result of what ran so far.
 */
public class DiagnosisPresenter {
    private final Context context;
    private final SimpleDiagnosisView view;
    private DiagnosisResult result = new DiagnosisResult();
    private Subscription running;

    public DiagnosisPresenter(Context context, SimpleDiagnosisView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Prepares the diagnosis (reads its configuration) behind the start loading.
     */
    public void init() {
        view.showStartLoading();
        DiagnosisConfig.loadThen(new Action0() {
            @Override
            public void call() {
                view.hideStartLoading();
            }
        });
    }

    public DiagnosisResult getResult() {
        return result;
    }

    public void startDiagnosis() {
        stop();
        result = new DiagnosisResult();
        final DiagnosisResult current = result;
        running = Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                current.setDeviceResult(DeviceInfoProvider.getDeviceInfo(context).toBlocking().single());
                current.setNetworkResult(DnsServerUtils.detectNetwork(context).toBlocking().single());
                if (current.getNetworkResult().isConnected()) {
                    current.startCmdTest();
                }
                return 1;
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<Integer>() {
            @Override
            public void call(Integer step) {
                view.showInternetCheck();
            }
        }).observeOn(Schedulers.io()).map(new rx.functions.Func1<Integer, Integer>() {
            @Override
            public Integer call(Integer step) {
                List<String> domains = lines(DiagnosisConfig.getInstance().getDnsConfig().getDns());
                DnsUtils.prepareDomains(domains);
                current.setDnsResultList(new ArrayList<>(DnsResolver.resolve(domains).toList().toBlocking().single()));
                List<String> hosts = lines(DiagnosisConfig.getInstance().getIcmpConfig().getIcmp());
                DnsUtils.normalize(hosts);
                List<IcmpResult> icmpResults = new ArrayList<>();
                for (String host : hosts) {
                    icmpResults.add(ProbeRunner.testIcmp(host));
                }
                current.setIcmpResultList(icmpResults);
                return 2;
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<Integer>() {
            @Override
            public void call(Integer step) {
                view.showServerCheck();
            }
        }).observeOn(Schedulers.io()).map(new rx.functions.Func1<Integer, Integer>() {
            @Override
            public Integer call(Integer step) {
                List<String> urls = lines(DiagnosisConfig.getInstance().getDownloadConfig().getUrls());
                DnsUtils.normalize(urls);
                for (String url : urls) {
                    DownloadResult download = ProbeRunner.testDownload(context, url);
                    if (tooSmallToTime(download.getErrorMessage())) {
                        download.setErrorMessage(null);
                    }
                    current.getDownloadResultList().add(download);
                }
                String liveUrl = DiagnosisConfig.getInstance().getLiveConfig().getLiveUrl();
                int times = DiagnosisConfig.getInstance().getLiveConfig().getTimes();
                for (int i = 0; i < times; i++) {
                    LiveResult live = new LiveResult();
                    live.setUrl(liveUrl);
                    live.setFileName(String.format("NO%1$d: %2$s", i + 1, liveUrl));
                    LiveDownloadItem playlist = ProbeRunner.testLive(context, liveUrl);
                    List<LiveDownloadItem> items = new ArrayList<>();
                    items.add(playlist);
                    for (String segment : playlist.getSegmentUrls()) {
                        items.add(ProbeRunner.testLive(context, segment));
                    }
                    for (LiveDownloadItem item : items) {
                        if (tooSmallToTime(item.getErrorMessage())) {
                            item.setErrorMessage(null);
                        }
                        live.addItem(item);
                    }
                    current.getLiveResultList().add(live);
                }
                return 3;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer step) {
                running = null;
                view.showDownloadCheck();
                view.showDiagnosisResult();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
                running = null;
                view.showDiagnosisResult();
            }
        });
    }

    public void stopDiagnosis() {
        if (stop()) {
            view.showDiagnosisResult();
        }
    }

    private boolean stop() {
        if (running != null && !running.isUnsubscribed()) {
            running.unsubscribe();
            running = null;
            return true;
        }
        return false;
    }

    /**
     * A file too small to time is no failure (the step pages show it as information only).
     */
    private static boolean tooSmallToTime(String message) {
        return message != null && message.contains("文件太小");
    }

    private static List<String> lines(String text) {
        return new ArrayList<>(Arrays.asList(text.split("\n")));
    }
}
