/*
 * Bound Android service that uploads logs on a timer. onCreate loads the report period, in
 * seconds, from VmsConfig's vms_log_report_cycle. onBind starts a Timer that fires once per
 * period. Each tick checks the network and, if it is available, hands VmsConfig.uploadLog to a
 * cached thread pool. onUnbind cancels the timer and onRebind restarts it. The timer and the
 * loaded flag are static, so they are shared by every instance in the process. Starting the
 * service without binding only returns START_NOT_STICKY and schedules nothing.
 */
package com.pridelix.wscommontv.model.vms;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.pridelix.component.log.Logger;
import com.pridelix.component.util.NetworkUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 定期上传日志服务
 */
public class VmsLogUploadService extends Service {

    private static final String TAG = "VmsLogUploadService";
    /**
     * Once set true it stays true for the process, so startLogRecycle reloads the period only if
     * it has never been loaded.
     */
    private static boolean configLoaded = false;
    private Context appContext;
    /**
     * Static, so isRecycling sees a timer started by any instance, and a second bind will not
     * schedule a duplicate.
     */
    private static Timer recycleTimer = null;   //上传日志的定时器

    /**
     * Period in seconds; 0 means no periodic upload.
     */
    private long reportPeriod = 0;

    private final ExecutorService uploadExecutor = Executors.newCachedThreadPool();

    private void loadReportPeriod(Context context) {
        Logger.d(TAG, "init");
        //加载数据上报配置
        String configPeriod = VmsConfig.getConfigInfo(context).getVms_log_report_cycle();
        try {
            // Text that is not a number, such as "abc", throws NumberFormatException, and the
            // period falls back to 300.
            reportPeriod = Integer.parseInt(configPeriod);
        } catch (Exception e) {
            reportPeriod = Integer.parseInt("300");
        }
        // A negative value, for example -5, also becomes 300. Zero is kept and disables the timer.
        if (reportPeriod < 0) {
            reportPeriod = Integer.parseInt("300");
        }
        configLoaded = true;
    }

    private boolean isRecycling() {
        return recycleTimer != null;
    }

    private void stopLogRecycle() {
        if (recycleTimer != null) {
            recycleTimer.cancel();
            recycleTimer = null;
            Logger.d(TAG, "stop log recycle thread");
        }
    }

    private void startLogRecycle(final Context context) {
        if (!configLoaded) {
            loadReportPeriod(context);
        }

        if (!isRecycling()) {

            // With a period of 0, no timer is created and only the value is logged.
            if (reportPeriod == 0) {
                Logger.d(TAG, "period:" + reportPeriod);
            } else {
                recycleTimer = new Timer();
                recycleTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        reportLog(context);  //上传日志
                    }
                }, reportPeriod * 1000, reportPeriod * 1000);

                Logger.d(TAG, "start log recycle thread,period:" + reportPeriod);
            }
        }
    }
    //上传日志
    private void reportLog(final Context context) {
        Logger.d(TAG, "reportLog");
        // Without a network this tick is skipped, and the next tick tries again.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Logger.d(TAG, "network not available ,stop send log to server");
            return;
        }
        // Upload work runs on the pool, not the Timer thread, so a slow upload does not hold up
        // later ticks.
        uploadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Uses appContext, which onCreate set, instead of the context passed to reportLog.
                VmsConfig.uploadLog(appContext);
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.d(TAG, "onBind");
        startLogRecycle(this); // 开始日志回收
        return new LogUploadBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "onCreate");
        appContext = this;
        loadReportPeriod(appContext);
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        Logger.d(TAG, "onRebind");
        // Cancels any existing timer first so that the isRecycling check inside startLogRecycle
        // does not skip rescheduling.
        stopLogRecycle();  //先停止
        startLogRecycle(this);
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(TAG, "onStartCommand");
        // Starting the service does not start uploads; only binding does.
        return Service.START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.d(TAG, "onUnbind");
        // Cancelling here leaves the static timer null, so the next bind schedules a fresh timer.
        stopLogRecycle();
        return super.onUnbind(intent);
    }

    /**
     * 空的Binder，供bind/unbind Service使用
     */
    public class LogUploadBinder extends Binder {

    }

}
