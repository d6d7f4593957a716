/*
 * Keeps a TimeAndWifiInfoView refreshed. A Timer fires every five seconds and posts to a Handler,
 * which calls back into the view on the Handler's thread. When the wifi icon is shown, network
 * changes from NetBroadcastReceiver trigger the same refresh. startTimerAndRegisterListener and
 * cancelTimerAndUnregisterListener are used as a pair; cancelling clears the timer fields, so a
 * later start builds a new timer.
 */
package com.m1905.tv.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pridelix.wscommontv.model.network.NetBroadcastReceiver;
import com.pridelix.wscommontv.model.network.NetListener;
import com.pridelix.wscommontv.model.util.TimeUtil;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 显示时间 和 wifi 图标
 */
class TimeAndWifiInfoManager implements NetListener {
    /**
     * 更新 时间和 wifi 图标的时间 间距
     */
    private static final long QUERY_TIME_AND_WIFI_PERIOD = 5 * 1000;

    private TimeAndWifiInfoView mTimeAndWifiTv;

    private Timer mTimer;

    private TimerTask mTimerTask;

    private boolean mShowWifiIcon;

    private Context mContext;

    /**
     * Uses the Looper of the thread that constructs the manager, so refreshes posted from the
     * timer thread run on that thread rather than on the timer thread.
     */
    private Handler mHomeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mTimeAndWifiTv.updateTimeAndWifiInfo();
        }
    };

    public TimeAndWifiInfoManager(Context context, TimeAndWifiInfoView timeAndWifiTv, boolean showWifiIcon) {
        mContext = context;
        mTimeAndWifiTv = timeAndWifiTv;
        mShowWifiIcon = showWifiIcon;
    }

    private void cancelTimeAndWifi() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        // Drops ticks that were posted but not yet handled, so no refresh runs after cancelling.
        mHomeHandler.removeCallbacksAndMessages(null);
    }

    private void registerNetChangeListener() {
        NetBroadcastReceiver.addListener(this);
    }

    /**
     * 开始 显示时间和 wifi 的任务
     * <p/>
     * 需要在主线程中 调用
     */
    private void startTimeAndWifi() {
        // A non-null timer means the refresh is already running, so repeated starts do not add a
        // second timer.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    mHomeHandler.sendEmptyMessage(0);
                }
            };
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(TimeUtil.getServerTimeSeconds(mContext) * 1000L);
            // The first tick comes after five seconds and then every five seconds; the direct call
            // below fills the view at once.
            mTimer.schedule(mTimerTask, QUERY_TIME_AND_WIFI_PERIOD, QUERY_TIME_AND_WIFI_PERIOD);
            mTimeAndWifiTv.updateTimeAndWifiInfo();
        }
    }

    private void unregisterNetChangeListener() {
        NetBroadcastReceiver.removeListener(this);
    }

    /**
     * 取消定时器并取消注册监听
     */
    public void cancelTimerAndUnregisterListener() {
        cancelTimeAndWifi();
        // Uses the same flag as the start path, so the listener is only removed when it would have
        // been added.
        if (mShowWifiIcon) {
            unregisterNetChangeListener();
        }
    }

    @Override
    public void onNetChanged(boolean connected) {
        mTimeAndWifiTv.updateTimeAndWifiInfo();
    }

    /**
     * 开启定时器并注册监听
     */
    public void startTimerAndRegisterListener() {
        startTimeAndWifi();
        if (mShowWifiIcon) {
            registerNetChangeListener();
        }
    }
}
