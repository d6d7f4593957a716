package com.pridelix.diagnosis.ui;

/**
 * The full diagnosis screen as DiagnosisRunner drives it: a loading state while the diagnosis is
 * prepared, then the step list (which starts the run).
 */
public interface DiagnosisView {
    void showLoading();

    void hideLoading();

    void loadMenuItems();
}
