/*
 * An Android service that, while bound, periodically reads the stored DspData records, groups them
 * by type into newline-separated logs, gzips each group to a file and uploads it. Binding starts a
 * static Timer whose period in seconds comes from VmsConfig. On each tick it checks the network,
 * then on an executor thread checks server time, runs cleanUp once, queries all records and
 * dispatches them. A successful upload deletes that type's records and its gz file. Unbinding
 * stops the timer, and rebinding restarts it.
 */
package com.pridelix.wscommontv.model.report;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.pridelix.component.log.Logger;
import com.pridelix.component.util.FileUtil;
import com.pridelix.component.util.GzipUtil;
import com.pridelix.component.util.NetworkUtil;
import com.pridelix.wscommontv.AppPaths;
import com.pridelix.wscommontv.model.callback.ResultCallback;
import com.pridelix.wscommontv.model.database.DspDao;
import com.pridelix.wscommontv.model.database.DspData;
import com.pridelix.wscommontv.model.util.TimeUtil;
import com.pridelix.wscommontv.model.vms.VmsConfig;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReportService extends Service {

    /**
     * Both fields are static and shared across service instances, so a timer started by one
     * instance keeps running until stopTimer clears it.
     */
    private static boolean initialized = false;
    private static Timer timer = null;
    private Context context;
    /**
     * Seconds between report ticks. A value of 0 means no timer is started.
     */
    private long period = 0;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Per instance, so DspDao.cleanUp runs on the first valid tick of each service instance.
     */
    private boolean firstRun = true;

    public class ReportBinder extends Binder {

    }

    /**
     * The inverse of the pairing in dispatchRecords: it maps an upload type back to a DspData
     * type. For example, "capp-vplay" gives "VIDEO_PLAY", and any unknown string gives "".
     */
    private String toLogType(String type) {
        String value = "";
        switch (type) {
            case "capp-lclick":
                value = "SCREEN_CLICK";
                break;
            case "capp-lplay":
                value = "PATH_TO_PLAY";
                break;
            case "capp-lplay-v2":
                value = "PATH_TO_PLAY_V2";
                break;
            case "capp-lpurchase":
                value = "PATH_TO_BUY";
                break;
            case "capp-lpurchase-v2":
                value = "PATH_TO_BUY_V2";
                break;
            case "capp-vplay":
                value = "VIDEO_PLAY";
                break;
            case "capp-vpurchase":
                value = "VIDEO_BUY";
                break;
            case "capp-vsearch":
                value = "VIDEO_SEARCH";
                break;
        }
        return value;
    }

    private void init(Context context) {
        Logger.d("ReportService", "init");
        period = VmsConfig.getReportPeriod(context);
        initialized = true;
    }

    private void uploadLog(String data, final String type) {
        Logger.d("ReportService", "sendToServer: type=" + type);
        // For server time T and type "capp-vplay", the file is named "capp-vplay_T.gz".
        final String filename = type + "_" + TimeUtil.getServerTimeSeconds(context) + ".gz";
        // clearFiles runs before the new file is written, so whatever it removes cannot include
        // this upload's file.
        FileUtil.clearFiles(AppPaths.getStorageDir(context), type);
        GzipUtil.write(data, AppPaths.getStorageDir(context), filename);
        // The path is the storage dir and the filename joined with no separator, and the same join
        // is used for deletion, so both depend on the dir string ending in a separator.
        ReportUploader.upload(context, type, AppPaths.getStorageDir(context) + filename, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Uploaded records of this type are removed from the local store
                DspDao.deleteByType(context, toLogType(result));
                // The records above are deleted by the type that the uploader returns in result,
                // not by the local type. An unrecognised result maps to "".
                FileUtil.getFile(AppPaths.getStorageDir(context) + filename).delete();
                Logger.d("ReportService", result + ":onSuccess");
            }

            @Override
            public void onError(int code, Exception error) {
                // On error, both the records and the gz file are left in place, so the same
                // records are gathered and sent again on a later tick.
                Logger.d("ReportService", type + ":onError");
            }
        });
    }

    /**
     * Each record becomes one line of the log for its type.
     */
    private void appendLine(StringBuffer buffer, String dspRecord) {
        buffer.append(dspRecord).append("\n");
    }

    /**
     * A null or empty list does nothing. Records whose type matches none of the eight cases are
     * skipped and stay in the store. Each non-empty buffer leads to one upload, so a single tick
     * can start up to eight uploads.
     */
    private void dispatchRecords(List<DspData> dspDatas) {
        StringBuffer logPathClick = new StringBuffer();
        StringBuffer logPathPlay = new StringBuffer();
        StringBuffer logPathPlayV2 = new StringBuffer();
        StringBuffer logPathBuy = new StringBuffer();
        StringBuffer logPathBuyV2 = new StringBuffer();
        StringBuffer logVideoPlay = new StringBuffer();
        StringBuffer logVideoBuy = new StringBuffer();
        StringBuffer logVideoSearch = new StringBuffer();
        if (dspDatas != null && dspDatas.size() > 0) {
            for (DspData dspData : dspDatas) {
                switch (dspData.getType()) {
                    case "SCREEN_CLICK":
                        appendLine(logPathClick, dspData.getDsp_record());
                        break;
                    case "PATH_TO_PLAY":
                        appendLine(logPathPlay, dspData.getDsp_record());
                        break;
                    case "PATH_TO_PLAY_V2":
                        appendLine(logPathPlayV2, dspData.getDsp_record());
                        break;
                    case "PATH_TO_BUY":
                        appendLine(logPathBuy, dspData.getDsp_record());
                        break;
                    case "PATH_TO_BUY_V2":
                        appendLine(logPathBuyV2, dspData.getDsp_record());
                        break;
                    case "VIDEO_PLAY":
                        appendLine(logVideoPlay, dspData.getDsp_record());
                        break;
                    case "VIDEO_BUY":
                        appendLine(logVideoBuy, dspData.getDsp_record());
                        break;
                    case "VIDEO_SEARCH":
                        appendLine(logVideoSearch, dspData.getDsp_record());
                        break;
                }
            }
            if (logPathClick.length() > 0) {
                uploadLog(logPathClick.toString(), "capp-lclick");
            }
            if (logPathPlay.length() > 0) {
                uploadLog(logPathPlay.toString(), "capp-lplay");
            }
            if (logPathPlayV2.length() > 0) {
                uploadLog(logPathPlayV2.toString(), "capp-lplay-v2");
            }
            if (logPathBuy.length() > 0) {
                uploadLog(logPathBuy.toString(), "capp-lpurchase");
            }
            if (logPathBuyV2.length() > 0) {
                uploadLog(logPathBuyV2.toString(), "capp-lpurchase-v2");
            }
            if (logVideoPlay.length() > 0) {
                uploadLog(logVideoPlay.toString(), "capp-vplay");
            }
            if (logVideoBuy.length() > 0) {
                uploadLog(logVideoBuy.toString(), "capp-vpurchase");
            }
            if (logVideoSearch.length() > 0) {
                uploadLog(logVideoSearch.toString(), "capp-vsearch");
            }
        }
    }

    private boolean isTimerRunning() {
        return timer != null;
    }

    /**
     * Timer.cancel stops future runs, though a task already running finishes. Nulling the field
     * lets startTimer build a new timer.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            Logger.d("ReportService", "stop log recycle thread");
        }
    }

    /**
     * Example: with period 300, the first report runs 1 second after start and then every 300000
     * ms. With period 0, the method only logs and returns.
     */
    private void startTimer(final Context context) {
        if (!initialized) {
            init(context);
        }
        if (!isTimerRunning()) {
            if (period == 0) {
                Logger.d("ReportService", "period:" + period);
                return;
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    reportLog(context);
                }
            }, 1000, period * 1000);
            Logger.d("ReportService", "start log recycle thread,period:" + period);
        }
    }

    private void reportLog(final Context context) {
        Logger.d("ReportService", "reportLog");
        // The network check runs on the timer thread. When offline, the tick is dropped without
        // queueing any work.
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Database and upload work run on the cached pool, so the timer thread only checks the
            // network and hands off.
            executor.execute(new Runnable() {
                public void run() {
                    long time = TimeUtil.getServerTimeSeconds(context);
                    // Skip reporting while the clock is obviously wrong
                    if (time < 1542269184) {
                        Logger.w("ReportService", "time: " + time + ", is not correct.");
                        return;
                    }
                    // cleanUp waits for the first tick that passes the time check, not for service
                    // start.
                    if (firstRun) {
                        firstRun = false;
                        DspDao.cleanUp(context);
                    }
                    List<DspData> dspDatas = DspDao.queryAll(context);
                    Logger.d("ReportService", "query dspData = " + dspDatas.size());
                    dispatchRecords(dspDatas);
                }
            });
        } else {
            Logger.d("ReportService", "network not available ,stop send log to server");
        }
    }

    /**
     * Only binding starts reporting, and the timer uses this service as its context.
     */
    public IBinder onBind(Intent intent) {
        Logger.d("ReportService", "onBind");
        startTimer(this);
        return new ReportBinder();
    }

    /**
     * context must be set before any tick, because uploadLog and its callback read this field
     * rather than a parameter.
     */
    public void onCreate() {
        super.onCreate();
        Logger.d("ReportService", "onCreate");
        context = this;
        init(context);
    }

    public void onDestroy() {
        Logger.d("ReportService", "onDestroy");
        super.onDestroy();
    }

    /**
     * The restart reuses the period already held, because init runs only while the static flag is
     * false.
     */
    public void onRebind(Intent intent) {
        Logger.d("ReportService", "onRebind");
        stopTimer();
        startTimer(this);
        super.onRebind(intent);
    }

    /**
     * 2 is Service.START_NOT_STICKY. A plain start request does not start the timer; only binding
     * does.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d("ReportService", "onStartCommand");
        return 2;
    }

    /**
     * Unbinding stops reporting. Records still in the store wait for the next bind.
     */
    public boolean onUnbind(Intent intent) {
        Logger.d("ReportService", "onUnbind");
        stopTimer();
        return super.onUnbind(intent);
    }
}
