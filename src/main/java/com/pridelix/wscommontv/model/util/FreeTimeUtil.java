package com.pridelix.wscommontv.model.util;

import android.content.Context;

/**
 * Limited-time free viewing (限免): a title is free while the server time lies in its free window.
 */
public class FreeTimeUtil {

    /**
     * True when both ends are given (milliseconds) and start <= server time < end.
     */
    public static boolean isLimitFree(Context context, Long freeStartTime, Long freeEndTime) {
        if (freeStartTime == null || freeEndTime == null) {
            return false;
        }
        long now = TimeUtil.getServerTime(context);
        return now >= freeStartTime && now < freeEndTime;
    }
}
