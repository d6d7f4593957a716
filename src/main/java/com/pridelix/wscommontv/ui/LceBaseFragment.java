/*
 * Fragment version of the same loading, tips and error contract, carried out through a TipsView
 * overlay that exists only after addTipsView. Each display method is skipped while the overlay is
 * null. Retry hides the overlay and calls the subclass's reloadData. The host activity is cached
 * when the fragment is attached.
 */
package com.pridelix.wscommontv.ui;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.ViewGroup;

import com.pridelix.wscommontv.presenter.LceView;
import com.pridelix.wscommontv.ui.view.ErrorView;
import com.pridelix.wscommontv.ui.view.TipsView;

public abstract class LceBaseFragment extends Fragment implements LceView {

    protected TipsView tipsView;
    protected FragmentActivity hostActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Taken at attach time, so it is available to subclasses once onAttach has run.
        hostActivity = getActivity();
    }

    @Override
    public void showError(int reason, Exception errorMsg) {
        if (tipsView != null) {
            tipsView.showError(reason, errorMsg != null ? errorMsg.getMessage() : null);
        }
    }

    /**
     * Uses getActivity() as the context, so call it while the fragment is attached; unlike the
     * activity version, the overlay is added without being set to GONE first.
     */
    protected void addTipsView(ViewGroup rootView) {
        if (tipsView == null) {
            tipsView = new TipsView(getActivity());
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
                rootView.addView(tipsView, params);
            }
        }
    }


    /**
     * Called from the overlay's retry button after the overlay has been hidden.
     */
    public abstract void reloadData();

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

    public void hideTips() {
        if (tipsView != null) {
            tipsView.hideError();
        }
    }
}
