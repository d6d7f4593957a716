/*
 * TextView that shows the current server time as HH:mm and, unless the showWifiIcon attribute is
 * false, a left-hand icon for wifi, wired or no connection. Each instance owns a
 * TimeAndWifiInfoManager created in init. The host starts and cancels it through the two delegate
 * methods, and the manager calls updateTimeAndWifiInfo on each tick and on each network change.
 */
package com.m1905.tv.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.pridelix.component.util.DateUtil;
import com.pridelix.component.util.NetworkUtil;
import com.pridelix.wscommontv.model.util.TimeUtil;
import com.m1905.tv.R;

/**
 * 显示时间和网络状态图标的文本视图
 */
public class TimeAndWifiInfoView extends TextView {

    private TimeAndWifiInfoManager mToolbarManager;
    /**
     * Defaults to true, which is also the value kept when the view is built in code without
     * attributes.
     */
    private boolean mShowWifiIcon = true;

    public TimeAndWifiInfoView(Context context) {
        super(context);
        init(context, null);
    }

    public TimeAndWifiInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TimeAndWifiInfoView);
            mShowWifiIcon = typedArray.getBoolean(R.styleable.TimeAndWifiInfoView_showWifiIcon, true);
            if (mShowWifiIcon) {
                // Gap between the icon and the time; it is only set when attributes were given and
                // the icon is shown.
                setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.padding_home_time_and_wifi));
            }
            typedArray.recycle();
        }
        setGravity(Gravity.CENTER);// 设置时间居中
        setTextColor(context.getResources().getColor(R.color.home_toolbar_textcolor));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_size_home_toolbar));

        // Built after mShowWifiIcon is read, so the manager knows whether to watch network
        // changes. Init runs in both constructors, so the manager exists after construction.
        mToolbarManager = new TimeAndWifiInfoManager(context, this, mShowWifiIcon);
    }
    /**
     * 取消定时器并注销网络状态监听
     */
    public void cancelTimerAndUnregisterListener() {
        if (mToolbarManager != null) {
            mToolbarManager.cancelTimerAndUnregisterListener();
        }
    }

    /**
     * 开启定时器并注册网络状态监听
     */
    public void startTimerAndRegisterListener() {
        if (mToolbarManager != null) {
            mToolbarManager.startTimerAndRegisterListener();
        }
    }

    /**
     * 网络状态变化或定时刷新时调用
     */
    public void updateTimeAndWifiInfo() {
        // The time comes from the server time helper rather than the device clock, so the
        // displayed minute follows that helper's value.
        long time = TimeUtil.getServerTimeSeconds(getContext());
        String timeStr = DateUtil.formatTime(time, "HH:mm");
        boolean wifiConnectedStatus = NetworkUtil.isConnected(getContext());
        setText(timeStr);
        if (mShowWifiIcon) {
            Drawable wifiStatus;
            if (wifiConnectedStatus) {
                //是否以太网
                boolean lanConnectedStatus = NetworkUtil.getNetworkType(getContext()) == 2;
                // A connected network whose type is not 2 gets the wifi icon.
                if (!lanConnectedStatus) {
                    wifiStatus = getResources().getDrawable(R.drawable.ic_home_wifi_connected);
                } else {
                    wifiStatus = getResources().getDrawable(R.drawable.ic_home_lan_connected);
                }
            } else {
                wifiStatus = getResources().getDrawable(R.drawable.ic_home_wifi_disconnected);
            }
            // setCompoundDrawables draws with the drawable's own bounds, so each icon is first
            // bounded to a square of the 40dp dimension.
            int w = getResources().getDimensionPixelOffset(R.dimen.dimen_40dp);
            wifiStatus.setBounds(0, 0, w, w);
            setCompoundDrawables(wifiStatus, null, null, null);
        }
    }
}
