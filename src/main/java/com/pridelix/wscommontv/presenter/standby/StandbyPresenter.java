/*
 * Runs a standby-ad idle timer and decides whether the ad can be shown. resumeStandByAd (when
 * standbyAdEnabled is set) or restartStandByAd arms a message that fires after 240 seconds. When
 * it fires, the handler calls showStandbyAdIfCached, which walks the standby menu's elements in
 * order and shows the ad through the view once an element's picture is in the image cache.
 * stopStandByAd clears the active flag and any pending message, and after that restartStandByAd
 * does nothing until the timer is resumed again. The nested receiver hides the ad and stops the
 * timer when the system-dialogs-close broadcast arrives.
 */
package com.pridelix.wscommontv.presenter.standby;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pridelix.component.cache.ImageCacheUtil;
import com.pridelix.component.log.Logger;
import com.pridelix.wscommontv.model.layout.LayoutInfo;
import com.pridelix.wscommontv.model.layout.LayoutMenu;
import com.pridelix.wscommontv.presenter.BasePresenter;

public class StandbyPresenter extends BasePresenter<StandbyView> {

    private static final String TAG = "StandbyPresenter";

    private StandbyView standbyView;
    private LayoutInfo layoutInfo;
    private boolean standbyAdEnabled;
    private boolean standbyAdActive;
    /**
     * Carries message code 1, the only code the handler acts on; each re-arm removes it first so
     * at most one check is pending.
     */
    private StandbyHandler handler;

    public StandbyPresenter() {
        // The handler is a static nested class, so it reaches the presenter only through this
        // explicitly assigned field rather than an implicit outer reference.
        handler = new StandbyHandler();
        handler.presenter = this;
    }

    private static class StandbyHandler extends Handler {
        private StandbyPresenter presenter;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.d(TAG, "handleMessage: ");
            // Any code other than 1 is logged and ignored.
            switch (msg.what) {
                case 1:
                    if (presenter != null) {
                        presenter.showStandbyAdIfCached();
                    }
                    break;
            }
        }
    }

    /**
     * 进入待机：待机菜单中有已缓存的图片时显示待机广告
     */
    private void showStandbyAdIfCached() {
        Logger.d(TAG, "enterStandByAd: ");
        if (layoutInfo != null) {
            // Drops a pending check so this run is not followed by a duplicate.
            handler.removeMessages(1);
            LayoutMenu layoutMenu = layoutInfo.getStandbyMenu();
            if (layoutMenu.getElements() != null) {
                // Elements are tried in list order; the first cached picture wins and returns, and
                // if none is cached nothing is shown and the timer is not re-armed here.
                int n = layoutMenu.getElements().size();
                for (int i = 0; i < n; i++) {
                    LayoutMenu.Element element = layoutMenu.getElements().get(i);
                    String image = null;
                    // A resType matching no case leaves image null, so that element is skipped;
                    // the element id is turned into a string key by appending "".
                    switch (element.getResType()) {
                        case "VIDEO":
                            image = layoutInfo.getVideoContentEntity(element.getId() + "").getPicture();
                            break;
                        case "CLASSIFY":
                            image = layoutInfo.getClassifyContentEntity(element.getId() + "").getPicture();
                            break;
                        case "ASSEMBLY":
                            image = layoutInfo.getAssemblyContentEntity(element.getId() + "").getPicture();
                            break;
                        case "TOPIC":
                            image = layoutInfo.getTopicContentEntity(element.getId() + "").getPicture();
                            break;
                        case "STAR":
                            image = layoutInfo.getStarContentEntity(element.getId() + "").getPicture();
                            break;
                        case "CHANNEL":
                            image = layoutInfo.getChannelContentEntity(element.getId() + "").getPicture();
                            break;
                        case "DRAMA":
                            image = layoutInfo.getDramaContentEntity(element.getId() + "").getPicture();
                            break;
                        case "PICTURE":
                            image = layoutInfo.getPictureContentEntity(element.getId() + "").getPicture();
                    }
                    if (image != null && ImageCacheUtil.isCached(image)) {
                        standbyView.showStandbyAd();
                        return;
                    }
                    Logger.d(TAG, "no cached: ");
                }
            } else {
                Logger.d(TAG, "layoutMenu.getElements() == null ");
            }

        }
    }

    public void restartStandByAd() {
        // Re-arming only while active keeps a stopped timer stopped; each call moves the deadline
        // to 240 * 1000 = 240000 ms (4 minutes) from now.
        if (standbyAdActive) {
            Logger.d(TAG, "restartStandByAd: ");
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 240 * 1000);
        }
    }

    public void stopStandByAd() {
        standbyAdActive = false;
        handler.removeMessages(1);
        Logger.d(TAG, "stopStandByAd: ");
    }

    /**
     * Does nothing unless standbyAdEnabled is true; otherwise it marks the timer active and starts
     * a fresh 240-second countdown.
     */
    public void resumeStandByAd() {
        if (standbyAdEnabled) {
            standbyAdActive = true;
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 240 * 1000);
            Logger.d(TAG, "reStartStandByAd: ");
        }
    }


    /**
     * The presenter field must be assigned before a broadcast arrives, because onReceive
     * dereferences it without a null check.
     */
    public class HomeKeyWatcherReceiver extends BroadcastReceiver {

        StandbyPresenter presenter;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Hides any ad on screen before stopping, so no ad stays visible with its timer
            // cleared.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                Logger.d(TAG, "onReceive: " + intent.getStringExtra("reason"));
                if (presenter.standbyView != null) {
                    presenter.standbyView.hideStandbyAd();
                }
                presenter.stopStandByAd();

            }
        }
    }
}
