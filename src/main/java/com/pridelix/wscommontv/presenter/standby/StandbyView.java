package com.pridelix.wscommontv.presenter.standby;

/**
 * The screen that shows and hides the standby ad for StandbyPresenter.
 */
public interface StandbyView {
    void showStandbyAd();

    void hideStandbyAd();
}
