/*
 * Turns an externally sent broadcast into a page launch inside the app. The `pageType` extra
 * chooses the target activity: loading screen, sub-menu, channel, video detail, topic or package.
 * The matching id extras are copied onto the new intent, along with an `isBackHome` flag. A launch
 * is counted in analytics only when one of the known page types matched and an activity was
 * started.
 */
package com.m1905.tv.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pridelix.component.log.LogUtils;
import com.pridelix.component.util.StringUtils;
import com.pridelix.wscommontv.model.analytics.Analytics;
import com.m1905.tv.ui.LoadingScreenActivity;
import com.m1905.tv.ui.account.PackageActivity;
import com.m1905.tv.ui.topic.TopicActivity;
import com.m1905.tv.ui.video.VideoDetailActivity;
import com.m1905.tv.ui.videolist.ChannelActivity;
import com.m1905.tv.ui.videolist.SubMenuActivity;

public class AppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Logs every extra the switch may read, so a misrouted broadcast can be checked against
        // what was actually sent.
        LogUtils.debug("tag", "AppReceiver ACTION = " + intent.getAction() +
                ", pageType = " + intent.getStringExtra("pageType") +
                ", boxCode = " + intent.getStringExtra("boxCode") +
                ", location = " + intent.getStringExtra("location") +
                "videoId = " + intent.getStringExtra("videoId") +
                ", classifyId = " + intent.getStringExtra("classifyId") +
                ", isBackHome = " + intent.getStringExtra("isBackHome"));
        // Set only inside a matched case, so it tells the analytics step below whether any page
        // was opened.
        boolean isNeedStartActivity = false;
        // The page type travels as a string extra, not as the intent action; the action is only
        // logged.
        String action = intent.getStringExtra("pageType");
        // Passes true as the default, so a broadcast without `isBackHome` is handled as if it
        // asked to go back home.
        boolean isBackHome = StringUtils.parseBoolean(intent.getStringExtra("isBackHome"), true);
        // 未带页面类型时按未知类型处理
        switch (action == null ? "" : action) {
            case "loading":
                Intent loadingIntent = new Intent(context, LoadingScreenActivity.class);
                // A receiver's context is not an activity, and Android requires
                // `FLAG_ACTIVITY_NEW_TASK` to start an activity from such a context; every case
                // below adds it for the same reason.
                loadingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(loadingIntent);
                isNeedStartActivity = true;
                break;
            case "submenu":
                String classifyId = intent.getStringExtra("classifyId");
                Intent submenuIntent = new Intent(context, SubMenuActivity.class);
                submenuIntent.putExtra("classifyId", classifyId);
                submenuIntent.putExtra("isBackHome", isBackHome);
                submenuIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(submenuIntent);
                isNeedStartActivity = true;
                break;
            case "channel":
                String channelId = intent.getStringExtra("channelId");
                Intent channelIntent = new Intent(context, ChannelActivity.class);
                channelIntent.putExtra("channelId", channelId);
                channelIntent.putExtra("isBackHome", isBackHome);
                channelIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(channelIntent);
                isNeedStartActivity = true;
                break;
            case "video":
                // Unlike the other ids, the video id is parsed and forwarded as a long; a missing
                // or unparseable value falls back to -1, and the detail page is still launched.
                long videoId = StringUtils.parseLong(intent.getStringExtra("videoId"), -1L);
                Intent videoIntent = new Intent(context, VideoDetailActivity.class);
                videoIntent.putExtra("videoId", videoId);
                videoIntent.putExtra("isBackHome", isBackHome);
                videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(videoIntent);
                isNeedStartActivity = true;
                break;
            case "topic":
                String topicId = intent.getStringExtra("topicId");
                Intent topicIntent = new Intent(context, TopicActivity.class);
                topicIntent.putExtra("topicId", topicId);
                topicIntent.putExtra("isBackHome", isBackHome);
                topicIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(topicIntent);
                isNeedStartActivity = true;
                break;
            case "package":
                String packageId = intent.getStringExtra("packageId");
                String chargeId = intent.getStringExtra("chargeId");
                Intent packageIntent = new Intent(context, PackageActivity.class);
                packageIntent.putExtra("packageId", packageId);
                packageIntent.putExtra("chargeId", chargeId);
                packageIntent.putExtra("isBackHome", isBackHome);
                // `FLAG_ACTIVITY_CLEAR_TOP` is added only here, so an existing package page in the
                // task has the activities above it removed instead of gaining a second copy.
                packageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(packageIntent);
                isNeedStartActivity = true;
                break;
        }
        // 从外部打开页面的统计
        if (isNeedStartActivity) {
            // An unknown or missing page type matches no case and leaves the flag false, so no
            // event is sent.
            Analytics.trackEvent(context, "activity_opened_from_outside");
        }
    }
}
