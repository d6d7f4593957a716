/*
 * Watches for the system closing its dialogs because the home key was pressed. If the topic page
 * or the video detail page is open at that moment, it releases the application's resources and
 * then kills the whole process; in every other case it does nothing.
 */
package com.m1905.tv.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pridelix.component.log.LogUtils;
import com.pridelix.wscommontv.ProcessUtils;
import com.pridelix.wscommontv.ui.common.ActivityStack;
import com.m1905.tv.M1905TvApplication;
import com.m1905.tv.ui.topic.TopicActivity;
import com.m1905.tv.ui.video.VideoDetailActivity;

public class HomeKeyWatcherReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.debug("HomeKeyWatcherReceiver", "onReceive: action: " + intent.getAction());
        // All three conditions must hold: the close-dialogs action, the "homekey" reason extra,
        // and one of the two pages being in the activity stack.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && "homekey".equals(intent.getStringExtra("reason"))
                && (ActivityStack.getInstance().isActivityOpen(TopicActivity.class.getName())
                || ActivityStack.getInstance().isActivityOpen(VideoDetailActivity.class.getName()))) {
            LogUtils.warn("HomeKeyWatcherReceiver", "kill process");
            // Runs before the kill, so the application can release what it holds while the process
            // is still alive.
            M1905TvApplication.getInstance().release();
            ProcessUtils.killProcess(context);
        }
    }
}
