package com.pridelix.diagnosis.model.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pridelix.diagnosis.model.vms.ConfigInfoResEntity;
import com.pridelix.diagnosis.model.vms.DNSConfig;
import com.pridelix.diagnosis.model.vms.DownloadConfig;
import com.pridelix.diagnosis.model.vms.ICMPConfig;
import com.pridelix.diagnosis.model.vms.LiveConfig;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The diagnosis configuration of the process: what VMS pushes for the diagnosis
 * (ConfigInfoResEntity's JSON, read from the setting diagnosis.config, a system property; parsed
 * again when it changes) and the host app's package, version and channel. A part that is missing is the part's
 * defaults with an empty list, so each step still runs (and reports the missing target).
 */
public class DiagnosisConfig {
    private static final DiagnosisConfig instance = new DiagnosisConfig();

    private ConfigInfoResEntity config;
    private String configJson;
    private String appPackageName;
    private String versionName;
    private String channel;

    public static DiagnosisConfig getInstance() {
        return instance;
    }

    /**
     * Reads the configuration off the main thread, then runs onLoaded on the main thread.
     */
    public static void loadThen(final Action0 onLoaded) {
        Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() {
                return getInstance().getConfig();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object config) {
                        onLoaded.call();
                    }
                });
    }

    public synchronized ConfigInfoResEntity getConfig() {
        String json = System.getProperty("diagnosis.config");
        if (config == null || !TextUtils.equals(json, configJson)) {
            configJson = json;
            try {
                config = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, ConfigInfoResEntity.class);
            } catch (JsonParseException e) {
                config = null;
            }
            if (config == null) {
                config = new ConfigInfoResEntity();
            }
        }
        return config;
    }

    public DNSConfig getDnsConfig() {
        DNSConfig dns = getConfig().getDns();
        if (dns == null) {
            dns = new DNSConfig();
        }
        if (dns.getDns() == null) {
            dns.setDns("");
        }
        return dns;
    }

    public ICMPConfig getIcmpConfig() {
        ICMPConfig icmp = getConfig().getIcmp();
        if (icmp == null) {
            icmp = new ICMPConfig();
        }
        if (icmp.getIcmp() == null) {
            icmp.setIcmp("");
        }
        return icmp;
    }

    public DownloadConfig getDownloadConfig() {
        DownloadConfig download = getConfig().getDownload_urls();
        if (download == null) {
            download = new DownloadConfig();
        }
        if (download.getUrls() == null) {
            download.setUrls("");
        }
        return download;
    }

    public LiveConfig getLiveConfig() {
        LiveConfig live = getConfig().getLive_ana();
        if (live == null) {
            live = new LiveConfig();
        }
        if (live.getLiveUrl() == null) {
            live.setLiveUrl("");
        }
        return live;
    }

    /**
     * The business tag of the uploaded diagnosis logs: the host app's package.
     */
    public String getTagCode() {
        return appPackageName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
