package com.pridelix.diagnosis.ui;

import android.content.Context;

import com.pridelix.diagnosis.model.entity.DiagnosisConfig;

import rx.functions.Action0;

/**
 * Prepares the full diagnosis: shows the loading state, reads the diagnosis configuration off the
 * main thread, then hands the screen its step list.
 */
public class DiagnosisRunner {
    private final Context context;
    private final DiagnosisView view;

    public DiagnosisRunner(Context context, DiagnosisView view) {
        this.context = context;
        this.view = view;
    }

    public void start() {
        view.showLoading();
        DiagnosisConfig.loadThen(new Action0() {
            @Override
            public void call() {
                view.hideLoading();
                view.loadMenuItems();
            }
        });
    }
}
