/*
 * Shows the player's loading spinner, with a percentage label that stays hidden unless other code
 * makes it visible. Callers push progress with setPercent and pick a small-window or full-window
 * spinner size with setProgressBarLayoutParams.
 */
package com.m1905.tv.ui.player.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridelix.component.util.DisplayUtil;
import com.m1905.tv.R;

public class PlayerLoadingLayout extends FrameLayout {

    private Context hostContext;
    private TextView percentText;
    private ProgressBar progressBar;
    private int percent = 0;

    public PlayerLoadingLayout(Context context) {
        super(context);
        initLayout(context);
    }

    public PlayerLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public PlayerLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        hostContext = context;
        View rootView = ((LayoutInflater) this.hostContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.viewgroup_player_loading, null, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        percentText = (TextView) rootView.findViewById(R.id.percent);
        // The label starts hidden and showing "0%". setPercent updates its text but never changes
        // its visibility.
        percentText.setVisibility(View.GONE);
        percentText.setText(percent + "%");
        addView(rootView);
    }

    /**
     * The value is stored and shown as given, with no clamping; for example, 150 shows "150%". The
     * null check guards calls made before the label exists.
     */
    public void setPercent(int percent) {
        this.percent = percent;
        if (percentText != null) {
            percentText.setText(percent + "%");
        }
    }

    /*** 设置progressBar宽高*/
    public void setProgressBarLayoutParams(boolean isSmallWindow) {
        // The spinner is sized to 60dp square in the small window and 104dp otherwise, converted
        // to pixels for the current display.
        ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
        if (isSmallWindow) {
            layoutParams.width = DisplayUtil.dipToPx(getContext(), 60.0F);
            layoutParams.height = DisplayUtil.dipToPx(getContext(), 60.0F);
        } else {
            layoutParams.width = DisplayUtil.dipToPx(getContext(), 104.0F);
            layoutParams.height = DisplayUtil.dipToPx(getContext(), 104.0F);
        }
        progressBar.setLayoutParams(layoutParams);
    }
}
