/*
 * Runs two upload jobs while a client is bound: stored play-log records and stored data-report
 * records. For each job, records are read from their DAO and split into expired and fresh ones.
 * Fresh records are written as newline-separated text into a gzip file under the app's files
 * directory and posted to a configured URL. One Timer ticks at the greatest common divisor of the
 * two cycles, and a tick counter decides which job is due. Each read, upload and listener clear
 * runs on a single-thread executor, in the order it was submitted.
 */
package com.pridelix.wsplayersdk.dsp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.pridelix.component.log.Logger;
import com.pridelix.component.util.GzipUtil;
import com.pridelix.component.util.NetworkUtil;
import com.pridelix.wscommontv.model.util.TimeUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台服务，负责定时上报播放日志和播放数据。
 */
public class DspRecordService extends Service{

    private static final String TAG = "DspRecordService";

    // 播放日志上报默认时间周期：5分钟
    private static final int DEFAULT_PLAY_LOG_REPORT_CYCLE = 300;
    // 播放数据上报默认时间周期(秒): 5分钟
    private static final int DEFAULT_DATA_REPORT_CYCLE = 300;
    // 定时器已触发的次数，初始为0
    private long times = 0;

    /**
     * In seconds. It is compared with the difference between server time and a play-log record's
     * time, and initConfig replaces it with the play_log_expire_time setting.
     */
    private int expireTime = 86400;
    /**
     * In seconds, like expireTime. It is not reassigned in this class, so data-report records
     * always expire after one day.
     */
    private int dataReportExpireTime = 86400;

    private static String sLogFile;
    private static String sDataReportFile;
    /**
     * Static, and set in onCreate to the files directory with a trailing separator. Both gzip
     * writes use it as their directory, so the files match the sLogFile and sDataReportFile paths
     * that the uploads read.
     */
    private static String sLogPath;

    /**
     * Static, so it stays set across service instances in one process. startRecycle calls
     * initConfig only while this is false.
     */
    private static boolean sIsInit = false;

    /**
     * 播放日志上报地址
     */
    private static String mReportUrl = "http://collect.report.example/file";

    /**
     * 数据上报地址
     */
    private static String mDataReportUrl = "";

    /**
     * 定时器，用于定时上报日志
     */
    private static Timer mTimer = null;

    /**
     * 当前播放日志的提供者
     */
    private CurrentRecordProvider mReportLogListener;

    /**
     * The service itself. It serves as the Context for DAO, network and upload calls.
     */
    private Context mAppContext;

    /**
     * 发送日志的线程池
     */
    private final ExecutorService mReportExecutors = Executors.newFixedThreadPool(1);

    /**
     * 播放记录日志实体
     */
    private DspEntity mCurrentRecordEntity = null;

    /**
     * Handed to bound clients. It holds only a weak reference, so getService returns null once the
     * service has been collected, and callers must check for that.
     */
    public static class ServiceBinder extends Binder {
        /**
         * 通过弱引用指向service
         */
        WeakReference<DspRecordService> service;

        public ServiceBinder(WeakReference<DspRecordService> service){
            this.service = service;
        }

        public DspRecordService getService(){
            if(service != null) {
                return service.get();
            }
            return null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The timer starts before the binder is returned, so reporting begins with the first
        // binding. startRecycle does nothing if a timer already exists.
        startRecycle(this);
        return new ServiceBinder(new WeakReference<>(this));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The paths are set before initConfig. They are static, so every reader sees the paths of
        // the most recently created instance.
        sLogPath = getFilesDir() + File.separator;
        sLogFile = sLogPath + "dsp.gz";
        sDataReportFile = sLogPath + "dataReport.gz";
        Logger.info(TAG, "sLogFile= " + sLogFile + " sDataReportFile= " + sDataReportFile);
        mAppContext = this;
        initConfig(mAppContext);
    }

    @Override
    public void onDestroy() {
        // Tasks already queued, such as the flush from onUnbind, still run; new submissions are
        // refused.
        mReportExecutors.shutdown();
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        // Stopping first flushes pending records and cancels the timer. Without the cancel,
        // isRecycleRunning would keep the old timer and its old cycles.
        stopRecycle();
        startRecycle(this);
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        stopRecycle();
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not recreate the service after killing it, so the service's lifetime
        // follows binding alone.
        return START_NOT_STICKY;
    }

    /**
     * 读取配置中的上报周期（秒），解析失败或为负数时使用默认值
     */
    private int getPeriod(Context context, String reportCycle, int defaltPeriod){
        // An empty value means the key is not configured, and the default is used. For example,
        // "abc" fails to parse and gives 300, "-5" gives 300, "600" gives 600, and "0" gives 0,
        // which startRecycle treats as that job being switched off.
        String periodStr = SdkConfig.getString(reportCycle, context, "");
        int period = defaltPeriod;
        if(!TextUtils.isEmpty(periodStr)){
            Logger.info(TAG, "getPeriod:periodStr= " + periodStr);
            try{
                period = Integer.valueOf(periodStr);
            }catch (Exception e){
                period = defaltPeriod;
            }
            Logger.info(TAG, "getPeriod period= " + period);
            if(period == 0 || periodStr.equals("")){
                period = 0;
            }else if(period < 0){
                period = defaltPeriod;
            }
        }
        return period;
    }

    /**
     * 根据最大公约数计算两个上报周期的最小公倍数
     */
    private long getPeriod(long playLogReportCycle,long dataReportCycle,long greatestCommonFactor){
        // Least common multiple. For example, 300 and 120 with divisor 60 give 300*120/60 = 600.
        // If one cycle is 0 the other is returned, and two zeros give 0.
        long period = playLogReportCycle;
        if(playLogReportCycle == 0){
            period = dataReportCycle;
        }else{
            if(dataReportCycle == 0){
                period = playLogReportCycle;
            } else {
                period = dataReportCycle * playLogReportCycle / greatestCommonFactor;
            }
        }
        return period;
    }

    /**
     * 读取上报相关配置
     */
    private void initConfig(Context context) {
        // The current URL is the fallback. An empty data_report_url keeps the data-report job off
        // in startRecycle.
        mReportUrl = SdkConfig.getString("play_log_report_url", context, mReportUrl);
        Logger.info(TAG, "init: mReportUrl= " + mReportUrl);
        String strExpireTime = SdkConfig.getString("play_log_expire_time", context, "86400");
        try {
            // A non-numeric setting falls back to one day (86400 seconds).
            expireTime = Integer.valueOf(strExpireTime);
        } catch (Exception e) {
            expireTime = 86400;
        }
        mDataReportUrl = SdkConfig.getString("data_report_url", context, "");
        sIsInit = true;
    }

    /**
     * Supplies the record still in progress, which is added to each play-log upload in addition to
     * the stored ones.
     */
    public interface CurrentRecordProvider{
        /**
         * 获取当前要发送的日志记录
         */
        DspEntity getCurrentRecord();
    }

    /**
     * 设置获取当前日志数据提供者
     */
    public void setReportLogListener(CurrentRecordProvider listener){
        // May be replaced at any time. stopRecycle later clears it through the executor.
        this.mReportLogListener = listener;
    }

    /**
     * 发送给服务器
     *
     * @param dspEntities 需要发送给服务器的日志记录
     */
    private void sendPlayLogToServer(final List<DspEntity> dspEntities) {

        // Expired records are not sent, but they are collected so the upload callbacks can delete
        // them.
        final List<DspEntity> logExpireEntities = new ArrayList<>();

        //日志过期处理
        StringBuffer sp = new StringBuffer();
        if (dspEntities != null && dspEntities.size() > 0) {
            for (DspEntity dspEntity : dspEntities) {

                // getTime is compared in seconds with server time.
                if (isPlayLogExpired(dspEntity.getTime())) {
                    Logger.info(TAG, dspEntity.getVideoID() + "isExpire");
                    logExpireEntities.add(dspEntity);
                } else {
                    sp.append(dspEntity.toString());
                    sp.append("\n");
                }
            }
            Logger.info(TAG, "sendToServer logExpireEntities: " + sp.toString());
        }

        //获取当前日志记录
        Logger.info(TAG, "reportLog sendToServer mReportLogListener =" + mReportLogListener);
        if (mReportLogListener != null) {

            // Stored in a field so that onFailure can cache it. Each call overwrites it, so the
            // callback reads the value set by the most recent call.
            mCurrentRecordEntity = mReportLogListener.getCurrentRecord();

            if (mCurrentRecordEntity != null) {
                sp.append(mCurrentRecordEntity.toString());
                sp.append("\n");
                Logger.info(TAG, "sendToServer getCurrentRecordLog: " + sp.toString());
            }
        }

        String logString = sp.toString();
        Logger.info(TAG, "reportLog sendToServer logString.length()= " + logString.length());
        //若内容字符串长度为零，不发送
        if (logString.length() == 0) {
            // Nothing to send means the queried list was empty or fully expired and no current
            // record exists. The queried records are then deleted without an upload.
            DspEntityDao.deleteEntities(mAppContext, dspEntities);
        } else {
            // dsp.gz is overwritten on each upload and is the same file as sLogFile, so it must be
            // written before upload reads it.
            GzipUtil.write(logString, sLogPath, "dsp.gz");
            LogUploader.upload(mAppContext, mReportUrl, sLogFile, true,
                    new ResponseCallback<String>(){
                        @Override
                        public void onSuccess(String response) {
                            // Deletes the whole queried list, expired records included, and then
                            // the expired list.
                            int result = DspEntityDao.deleteEntities(mAppContext, dspEntities);
                            DspEntityDao.deleteEntities(mAppContext,logExpireEntities);
                            int size = dspEntities.size();
                            Logger.info(TAG, "reportLog onJsonSuccess delete dspEntities.size() = " + size);
                            Logger.warn(TAG, "reportLog onJsonSuccess delete result = " + result);
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            // On failure, fresh records stay in the database for the next tick and
                            // only expired ones are dropped. The current record is handed to
                            // DspEntityCache.
                            int result = DspEntityDao.deleteEntities(mAppContext,logExpireEntities);
                            if (mCurrentRecordEntity != null) {
                                DspEntityCache.cacheEntity(mAppContext,mCurrentRecordEntity);
                            }
                            Logger.info(TAG, "reportLog onHttpFail delete result = " + result);
                        }
                    }
            );
        }
    }

    private void stopRecycle() {
        // The flushes are queued on the executor, so they run even after the timer is cancelled.
        // Without network nothing is queued.
        reportPlayLog(mAppContext);
        reportDataReport(mAppContext);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            Logger.info(TAG, "stop log recycle thread");
        }
        // Cleared after the queued flush so the service keeps no reference to the client's
        // provider after unbinding.
        final CurrentRecordProvider flushedListener = mReportLogListener;
        mReportExecutors.execute(new Runnable() {
            @Override
            public void run() {
                // The identity check leaves in place a provider that a new client set before this
                // task ran.
                if (mReportLogListener == flushedListener) {
                    mReportLogListener = null;
                }
            }
        });
    }

    private void startRecycle(final Context context) {
        if (!sIsInit) {
            initConfig(context);
        }
        // This only checks that mTimer is non-null. The timer is static, so all instances share
        // it.
        if (!isRecycleRunning()) {
            mTimer = new Timer();
            int playLogReportCycle = getPeriod(context,"play_log_report_cycle",
                    DEFAULT_PLAY_LOG_REPORT_CYCLE);
            int dataReportCycle = 0;
            // The data cycle is read only when a URL is configured. Otherwise it stays 0 and that
            // job never fires.
            if(!TextUtils.isEmpty(mDataReportUrl)){
                dataReportCycle = getPeriod(context,"data_report_cycle",
                        DEFAULT_DATA_REPORT_CYCLE);
            }
            // When both cycles are 0, the timer is still assigned but nothing is scheduled, so
            // isRecycleRunning stays true until stopRecycle.
            if(playLogReportCycle != 0 || dataReportCycle != 0){

                // Tick interval in seconds. For example, cycles of 300 and 120 give 60-second
                // ticks.
                final long period = greatestCommonDivisor(playLogReportCycle,dataReportCycle);

                final int playLogR = playLogReportCycle;
                final int datR = dataReportCycle;

                // Timer works in milliseconds, and the first tick comes one full period after
                // scheduling. The task runs on the Timer's thread and only queues work on the
                // executor.
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        times++;
                        // A job is due when the elapsed seconds, times*period, are a multiple of
                        // its cycle. With a 60-second period, the 300-second job fires at ticks 5,
                        // 10 and so on, and the 120-second job at ticks 2, 4 and so on.
                        if(playLogR != 0 && (times * period) % playLogR == 0){
                            Logger.info(TAG, "start: mTimer.schedule reportLog " +
                                    "mTimes= " + times);
                            reportPlayLog(context);
                        }
                        if(datR != 0 && (times * period) % datR == 0){
                            Logger.info(TAG, "start: mTimer.schedule dataReport " +
                                    "mTimes= " + times);
                            reportDataReport(context);
                        }
                        // Resets the counter when it equals the least common multiple. At that
                        // count times*period is a multiple of both cycles, so the schedule keeps
                        // its phase. For example, times 600 gives 36000 seconds, which divides by
                        // both 300 and 120.
                        if (times == getPeriod(playLogR,datR,period)) {
                            times = 0;
                        }
                    }
                }, period * 1000, period * 1000);
                Logger.info(TAG, "start log recycle thread,period:" + period + ", url:" + mReportUrl);
            }
        }
    }

    /**
     * Follows the same path as the play-log upload, but adds no current record, and on failure
     * only expired records are deleted.
     */
    private void sendDataReportToServer(List<DataReportEntity> dataReportEntities) {
        final List<DataReportEntity> list = dataReportEntities;
        final List<DataReportEntity> expireList = new ArrayList<>();

        //日志过期处理
        StringBuffer sp = new StringBuffer();
        if(dataReportEntities != null && dataReportEntities.size()>0){
            for (DataReportEntity dataReportEntity : dataReportEntities) {
                // playTime is divided by 1000 to compare in seconds, while play-log times are
                // already compared in seconds.
                boolean isExpire = isDataReportExpired(dataReportEntity.getPlayTime() / 1000);
                Logger.info(TAG, "sendToDateReportServer isExpire= " + isExpire);
                if (isExpire) {
                    Logger.info(TAG, dataReportEntity.getVideoID() + "isDateReportExpire");
                    expireList.add(dataReportEntity);
                } else {
                    sp.append(dataReportEntity.toString());
                    sp.append("\n");
                }
            }
            Logger.info(TAG, "sendToDateReportServer logExpireEntities: " + sp.toString());
        }

        String logString = sp.toString();
        Logger.info(TAG, "DateReport sendToDateReportServer logString.length()= "
                + logString.length());
        if(logString.length() == 0){
            // Every queried record was expired, or none existed, so they are deleted without an
            // upload.
            DataReportDao.deleteEntities(mAppContext,list);
        }else{
            // Overwrites dataReport.gz, which is the file sDataReportFile points to, before the
            // upload reads it.
            GzipUtil.write(logString, sLogPath, "dataReport.gz");
            LogUploader.uploadDataReport(mAppContext, mDataReportUrl, sDataReportFile,
                    true, new ResponseCallback<String>(){

                        @Override
                        public void onSuccess(String response) {
                            // Deletes the whole queried list and then the expired list.
                            int j = DataReportDao.deleteEntities(mAppContext,list);
                            DataReportDao.deleteEntities(mAppContext,expireList);
                            int i = list.size();
                            Logger.info(TAG, "DateReport onJsonSuccess delete dateReport "
                                    + "dataReportEntities.size() = " + i);
                            Logger.warn(TAG,"DateReport onJsonSuccess delete dateReport result "
                                    + "= " + j);
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            // Fresh records stay stored for the next tick.
                            int k = DataReportDao.deleteEntities(mAppContext,expireList);
                            Logger.info(TAG, "DateReport onHttpFail delete dateReport result = "
                                    + k);
                        }
                    });
        }
    }

    /**
     * 返回播放日志定时器是否处于运行状态
     */
    private boolean isRecycleRunning(){
        return mTimer!=null;
    }

    private boolean isPlayLogExpired(long time){
        // For example, with an expireTime of 86400, a record stamped 90000 seconds before server
        // time is expired.
        long elapsed = TimeUtil.getServerTimeSeconds(mAppContext) - time;
        if (expireTime == 0) {
            // A zero setting becomes one day. With 0, any record stamped before the current server
            // second would count as expired.
            expireTime = 86400;
        }
        return elapsed > expireTime;
    }

    private boolean isDataReportExpired(long time){
        // No zero check here, because dataReportExpireTime keeps its one-day value.
        return TimeUtil.getServerTimeSeconds(mAppContext) - time > dataReportExpireTime;
    }

    /**
     * 上报日志
     */
    private void reportPlayLog(final Context context){
        // Checked on the calling thread. When offline nothing is queued, and records wait in the
        // database.
        if(!NetworkUtil.isNetworkAvailable(context)){
            Logger.info(TAG, "network not available ,stop send log to server");
            return;
        }

        mReportExecutors.execute(new Runnable() {
            @Override
            public void run() {

                // The query runs on the executor thread, so database reads stay off the timer and
                // main threads.
                List<DspEntity> dspEntities = DspEntityDao.queryAll(context);
                int size = dspEntities.size();
                Logger.info(TAG, "reportLog query dspEntities.size() = " + size);
                sendPlayLogToServer(dspEntities);
            }
        });
    }

    private void reportDataReport(final Context context){
        // The same offline rule applies to data-report records.
        if(!NetworkUtil.isNetworkAvailable(context)){
            Logger.info(TAG, "network not available ,stop send log to server");
            return;
        }

        mReportExecutors.execute(new Runnable() {
            @Override
            public void run() {

                List<DataReportEntity> dataReportEntities = DataReportDao.queryAll(context);
                int k = dataReportEntities.size();
                Logger.info(TAG, "dataReport query data report dataReportEntities.size()= " + k);
                sendDataReportToServer(dataReportEntities);
            }
        });
    }

    /**
     * 两个数的最大公约数，其中一个为0时返回另一个
     */
    long greatestCommonDivisor(long a, long b){
        // Euclid's algorithm. For example, 300 and 120 give 300%120=60, then 120%60=0, so the
        // result is 60. If one argument is 0 the other is returned.
        long ret = a == 0 ? b : a;
        if(a != 0 && b != 0){
            long t;
            if (a < b) {
                t = a;
                a = b;
                b = t;
            }
            t = 1;
            while (t != 0) {
                t = a % b;
                a = b;
                b = t;
            }
            ret = a;
        }
        return ret;
    }
}
