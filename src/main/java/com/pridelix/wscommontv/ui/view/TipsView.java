/*
 * Wraps a loading panel and an ErrorView from one inflated layout. The show methods choose which
 * child is visible and then make this container visible, while the hide methods make the container
 * gone. The remaining methods forward to the ErrorView.
 */
package com.pridelix.wscommontv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pridelix.wscommontv.R;

public class TipsView extends FrameLayout {
    private ErrorView errorView;
    private ViewGroup loadingView;

    public TipsView(Context context) {
        super(context);
        initViews(context);
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        String service = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(service);
        View view = inflater.inflate(R.layout.viewgroup_tips, this, true);
        errorView = (ErrorView) view.findViewById(R.id.error_view);
        loadingView = (ViewGroup) view.findViewById(R.id.rlyt_loading);
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        // Goes through ErrorView's setVisibility override, which also clears retry-button focus.
        errorView.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
    }

    public void showError(int errorCode, String msg) {
        loadingView.setVisibility(View.GONE);
        // ErrorView shows the network error instead whenever no connection is available.
        errorView.showError(errorCode, msg);
        setVisibility(View.VISIBLE);
    }

    public void showNoDataWithText(String txt) {
        setNoDataText(txt);
        showNoDataState();
    }

    /**
     * Hides the whole container, so an error or no-data panel shown earlier disappears too, while
     * its own state is kept.
     */
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
        setVisibility(View.GONE);
    }

    /**
     * The loading panel's visibility is left as it was; hiding the container is what hides it.
     */
    public void hideError() {
        errorView.hide();
        setVisibility(View.GONE);
    }

    public void showNoDataState() {
        loadingView.setVisibility(View.GONE);
        errorView.showNoData();
        setVisibility(View.VISIBLE);
    }

    public void hideAll() {
        loadingView.setVisibility(View.GONE);
        errorView.hide();
        setVisibility(View.GONE);
    }

    public boolean isErrorShowing() {
        // True only when the error panel, the ErrorView and this container with its ancestors are
        // all shown.
        return errorView.isErrorShown() && isShown();
    }

    public boolean isNoDataShowing() {
        return errorView.isNoDataShown() && isShown();
    }

    public void setRetryButtonSelfFocus() {
        errorView.setRetryButtonSelfFocus();
    }

    public void setCustomNoDataLayout(View v) {
        errorView.setCustomNoDataLayout(v);
    }

    /**
     * The id is passed to setBackgroundResource, so any color or drawable resource is accepted.
     */
    public void setLoadingViewBackgroundn(int colorId) {
        loadingView.setBackgroundResource(colorId);
    }

    public void setNoDataText(int resId) {
        errorView.setNoDataText(resId);
    }

    public void setNoDataText(String text) {
        errorView.setNoDataText(text);
    }

    /**
     * 重试响应
     */
    public void setOnReTryClickListener(ErrorView.OnRetryClickListener listener) {
        errorView.setOnReTryClickListener(listener);
    }

    public void setRetryButtonFocused() {
        errorView.setRetryButtonFocused();
    }

    public void setRetryButtonNextFocusId(int left, int right, int up, int down) {
        errorView.setRetryButtonNextFocusId(left, right, up, down);
    }

    public void setRetryButtonOnFocusChangeListener(OnFocusChangeListener listener) {
        errorView.setRetryButtonOnFocusChangeListener(listener);
    }

    public void setRetryButtonRequestFocus(boolean need) {
        // Stored only; it applies the next time the ErrorView's visibility is set, for example by
        // showError.
        errorView.setIsRetryButtonRequestFocus(need);
    }

    public void setRetryButtonText(String text) {
        errorView.setRetryButtonText(text);
    }
}
