package com.pridelix.wscommontv.ui;

import android.content.Context;

import com.pridelix.wscommontv.presenter.standby.StandbyPresenter;

/**
 * Holds the process's standby-ad presenter, so any screen can push its countdown back.
 */
public class StandbyViewHelper {
    private static StandbyPresenter standbyPresenter;

    public static synchronized StandbyPresenter getsStandbyMvpViewInstance(Context context) {
        if (standbyPresenter == null) {
            standbyPresenter = new StandbyPresenter();
        }
        return standbyPresenter;
    }
}
