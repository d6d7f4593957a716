/*
 * A frame that inflates the play-completed layout into itself and exposes one method to change the
 * tip text shown in it.
 */
package com.m1905.tv.ui.player.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.m1905.tv.R;

public class PlayCompletedLayout extends FrameLayout {
    private TextView tipView;

    public PlayCompletedLayout(Context context) {
        super(context);
        initView(context);
    }

    public PlayCompletedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final int vgRes = R.layout.viewgroup_play_completed;
        // With a null parent the inflated root comes back unattached; the addView below is what
        // places it in this frame.
        final View container = inflater.inflate(vgRes, null, true);
        final int tvRes = R.id.tv_play_completed_tip;
        tipView = (TextView) container.findViewById(tvRes);
        addView(container);
    }

    /**
     * Works on any instance, since every constructor runs initView, which finds the tip view.
     */
    public void setText(String text) {
        tipView.setText(text);
    }
}
