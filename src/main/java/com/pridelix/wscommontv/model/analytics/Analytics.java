package com.pridelix.wscommontv.model.analytics;

import android.app.Activity;
import android.content.Context;

import com.pridelix.component.log.Logger;
import com.umeng.analytics.MobclickAgent;

/**
 * The app's analytics: page visits go to Umeng's page counting; events are logged.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    public static void onCreate(Activity activity) {
        Logger.d(TAG, "onCreate " + activity.getClass().getSimpleName());
    }

    public static void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    public static void onEvent(Context context, String eventId) {
        Logger.d(TAG, "onEvent " + eventId);
    }
}
