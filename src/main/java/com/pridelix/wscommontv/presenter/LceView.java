package com.pridelix.wscommontv.presenter;

/**
 * A screen that shows the loading, content, error and empty states (LCE) for its presenter.
 */
public interface LceView {
    void showError(int reason, Exception errorMsg);

    void showTips(String tips);

    void showLoading();

    void showEmpty();

    void showErrorTips();

    void resetTipsState();
}
