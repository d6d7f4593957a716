package com.pridelix.wsplayersdk.dsp;

import android.content.Context;

/**
 * The player SDK's configuration as its VMS answer left it: strings by key in the private prefs
 * "wsplayersdk_config" (play_log_report_url, play_log_report_cycle, play_log_expire_time,
 * data_report_url, data_report_cycle).
 */
class SdkConfig {
    static final String PREFS_NAME = "wsplayersdk_config";

    static String getString(String key, Context context, String def) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, def);
    }
}
