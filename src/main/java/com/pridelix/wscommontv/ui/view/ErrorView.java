/*
 * Shows either an error panel (icon, message, retry button) or a no-data panel from one inflated
 * layout, and hide makes the whole view gone. Whenever NetworkUtil reports no connectivity,
 * showError switches to the network-error icon and text; otherwise it shows a generic icon with
 * the caller's message. setVisibility is overridden so that retry-button focus follows visibility.
 * Focus is requested only when this view and the error panel are visible and retryFocusRequested
 * is set, and it is cleared in every other case. For this reason the show methods choose the panel
 * before calling setVisibility.
 */
package com.pridelix.wscommontv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridelix.component.util.NetworkUtil;
import com.pridelix.wscommontv.R;

public class ErrorView extends RelativeLayout {
    private RelativeLayout errorLayout;
    private RelativeLayout noDataLayout;

    private ImageView errorIcon;
    private TextView errorText;
    private Button retryButton;
    private TextView noDataText;

    private OnRetryClickListener retryListener;

    private Context context;
    private boolean retryFocusRequested;

    public ErrorView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    private void initViews(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.viewgroup_error, this, true);
        errorLayout = (RelativeLayout) view.findViewById(R.id.rlyt_error);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.rlyt_no_data);

        errorIcon = (ImageView) view.findViewById(R.id.iv_tip_icon);
        errorText = (TextView) view.findViewById(R.id.tv_tip_error);
        retryButton = (Button) view.findViewById(R.id.btn_tip_retry);
        noDataText = (TextView) view.findViewById(R.id.tv_no_data);

        // The listener is read at click time, so it may be set after inflation; when none is set,
        // clicks do nothing.
        retryButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetryClick();
                }
            }
        });
    }

    public void showNoData() {
        errorLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    public void showError(int errorCode, String msg) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showNetworkError();
        } else {
            // Each path writes both icon dimensions, since the two icons use different sizes and
            // the previously taken path would otherwise leave its size behind.
            errorIcon.getLayoutParams().width = getResources().getDimensionPixelOffset(R.dimen.dimen_344dp);
            errorIcon.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.dimen_200dp);
            errorIcon.setImageResource(R.drawable.ic_common_error);
            errorLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            setVisibility(View.VISIBLE);

            errorText.setText(msg);
        }
    }

    public void showNetworkError() {
        errorLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);

        errorIcon.getLayoutParams().width = getResources().getDimensionPixelOffset(R.dimen.dimen_125dp);
        errorIcon.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.dimen_117dp);
        errorIcon.setImageResource(R.drawable.ic_common_net_error);
        // The message comes from a string resource and replaces any text set earlier by showError.
        errorText.setText(context.getResources().getString(R.string.common_error_network_invalid));
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public boolean isErrorShown() {
        // isShown also requires every ancestor to be visible, so a visible panel inside a hidden
        // parent reports false.
        return errorLayout.getVisibility() == View.VISIBLE && isShown();
    }

    public boolean isNoDataShown() {
        return noDataLayout.getVisibility() == View.VISIBLE && isShown();
    }

    /**
     * Points all four D-pad directions at the retry button itself, so arrow navigation from it
     * stays on it.
     */
    public void setRetryButtonSelfFocus() {
        setRetryButtonNextFocusId(
                R.id.btn_tip_retry,
                R.id.btn_tip_retry,
                R.id.btn_tip_retry,
                R.id.btn_tip_retry);
    }

    /**
     * Removes the default children, including the TextView behind setNoDataText, so later
     * setNoDataText calls change a view that is no longer displayed; the custom view fills the
     * panel.
     */
    public void setCustomNoDataLayout(View v) {
        noDataLayout.removeAllViews();
        RelativeLayout.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        noDataLayout.addView(v, params);
    }

    /**
     * 设置重试按钮是否自动获取焦点
     */
    public void setIsRetryButtonRequestFocus(boolean isRequest) {
        // Only stored; it takes effect at the next setVisibility call.
        this.retryFocusRequested = isRequest;
    }

    public void setNoDataText(int resId) {
        setNoDataText(context.getResources().getString(resId));
    }

    public void setNoDataText(String text) {
        noDataText.setText(text);
    }

    /**
     * 重试响应
     */
    public void setOnReTryClickListener(OnRetryClickListener listener) {
        retryListener = listener;
    }

    public void setRetryButtonFocused() {
        retryButton.requestFocus();
    }

    public void setRetryButtonNextFocusId(int left, int right, int up, int down) {
        retryButton.setNextFocusLeftId(left);
        retryButton.setNextFocusRightId(right);
        retryButton.setNextFocusUpId(up);
        retryButton.setNextFocusDownId(down);
    }

    public void setRetryButtonOnFocusChangeListener(OnFocusChangeListener listener) {
        retryButton.setOnFocusChangeListener(listener);
    }

    public void setRetryButtonText(String text) {
        retryButton.setText(text);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Only this view's own visibility is checked, not its parents'. Hiding it, or showing the
        // no-data panel, clears retry focus.
        if (getVisibility() == VISIBLE && errorLayout.getVisibility() == VISIBLE && retryFocusRequested) {
            retryButton.requestFocus();

        } else {
            retryButton.clearFocus();
        }
    }

    /**
     * 重试监听
     */
    public interface OnRetryClickListener {
        public void onRetryClick();
    }

}
