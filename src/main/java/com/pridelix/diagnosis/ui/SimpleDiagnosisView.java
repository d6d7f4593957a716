package com.pridelix.diagnosis.ui;

/**
 * The short diagnosis screen as DiagnosisPresenter drives it: the preparation, then the router,
 * internet and server checks one after another (each show* marks the check before it), then the
 * result.
 */
public interface SimpleDiagnosisView {
    void showStartLoading();

    void hideStartLoading();

    void showRouterCheck();

    void showInternetCheck();

    void showServerCheck();

    void showDownloadCheck();

    void showDiagnosisResult();
}
