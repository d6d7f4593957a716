/*
 * Activity base that carries out the loading, tips and error contract through one TipsView
 * overlay. Each display method does nothing until addTipsView has created the overlay. The
 * overlay's retry button hides it and calls the subclass's reloadData.
 */
package com.pridelix.wscommontv.ui;

import android.view.View;
import android.view.ViewGroup;

import com.pridelix.wscommontv.presenter.LceView;
import com.pridelix.wscommontv.ui.view.ErrorView;
import com.pridelix.wscommontv.ui.view.TipsView;

public abstract class LceBaseActivity extends BaseActivity implements LceView {

    protected TipsView tipsView;

    @Override
    public void showError(int reason, Exception errorMsg) {
        if (tipsView != null) {
            // A null exception passes a null message on to the overlay.
            tipsView.showError(reason, errorMsg != null ? errorMsg.getMessage() : null);
        }
    }

    /**
     * Creates the overlay once and starts it hidden; with a null rootView it is created but never
     * attached, and later calls do not retry.
     */
    protected void addTipsView(ViewGroup rootView) {
        if (tipsView == null) {
            tipsView = new TipsView(this);
            tipsView.setOnReTryClickListener(new ErrorView.OnRetryClickListener() {
                @Override
                public void onRetryClick() {
                    tipsView.hideAll();
                    reloadData();
                }
            });
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (rootView != null) {
                tipsView.setVisibility(View.GONE);
                rootView.addView(tipsView, params);
            }
        }
    }


    public abstract void reloadData();

    public void hideTips() {
        if (tipsView != null) {
            tipsView.hideError();
        }
    }

    @Override
    public void showTips(String tips) {
        if (tipsView != null) {
            tipsView.showNoDataWithText(tips);
        }
    }

    @Override
    public void showLoading() {
        if (tipsView != null) {
            tipsView.showLoading();
        }
    }

    /**
     * Here "empty" only hides the loading indicator; it shows no empty-state view.
     */
    @Override
    public void showEmpty() {
        if (tipsView != null) {
            tipsView.hideLoading();
        }
    }

    @Override
    public void showErrorTips() {
        if (tipsView != null) {
            tipsView.showNoDataState();
        }
    }

    /**
     * Hides loading first, then the error, leaving the overlay showing nothing.
     */
    @Override
    public void resetTipsState() {
        showEmpty();
        hideTips();
    }
}
