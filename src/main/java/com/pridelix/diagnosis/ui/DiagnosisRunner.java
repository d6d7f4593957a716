package com.pridelix.diagnosis.ui;

import android.content.Context;

import com.pridelix.diagnosis.model.entity.DiagnosisConfig;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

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
        Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() {
                return DiagnosisConfig.getInstance().getConfig();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object config) {
                        view.hideLoading();
                        view.loadMenuItems();
                    }
                });
    }
}
