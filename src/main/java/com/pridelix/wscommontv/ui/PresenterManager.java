package com.pridelix.wscommontv.ui;

import android.content.Context;
import android.view.KeyEvent;

import com.pridelix.wscommontv.presenter.standby.StandbyPresenter;

/**
 * The process's presenters that every screen shares: here the standby-ad countdown, which each
 * BaseActivity stops when it is paused, resumes when it is in front, and pushes back on every key.
 */
public class PresenterManager {
    private static PresenterManager instance;
    private final StandbyPresenter standbyPresenter;

    private PresenterManager(Context context) {
        standbyPresenter = StandbyViewHelper.getsStandbyMvpViewInstance(context);
    }

    public static synchronized PresenterManager getInstance(Context context) {
        if (instance == null) {
            instance = new PresenterManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Global key handling: a key press restarts the standby countdown. Answers true only when the
     * key was used up here; it never is, so the screen handles every key.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            standbyPresenter.restartStandByAd();
        }
        return false;
    }

    public void stopStandByAd() {
        standbyPresenter.stopStandByAd();
    }

    public void resumeStandByAd() {
        standbyPresenter.resumeStandByAd();
    }
}
