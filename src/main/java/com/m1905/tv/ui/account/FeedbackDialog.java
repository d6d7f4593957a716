package com.m1905.tv.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.m1905.tv.R;
import com.pridelix.component.util.AppUtil;

/**
 * 意见反馈: how to reach the service team, with what they ask for (the device and the app's
 * version). It grows from the view it was opened from (animParams, the view's place on the
 * screen); fromPlayer says it was opened over a playing film.
 */
public class FeedbackDialog extends Dialog {
    private final Rect animParams;
    private final boolean fromPlayer;

    public FeedbackDialog(Activity activity, Rect animParams, boolean fromPlayer) {
        super(activity);
        this.animParams = animParams;
        this.fromPlayer = fromPlayer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_feedback);
        TextView info = findViewById(R.id.tv_feedback_info);
        info.setText(getContext().getString(R.string.feedback_info, Build.MODEL,
                AppUtil.getVersionName(getContext()), getContext().getString(fromPlayer
                        ? R.string.feedback_from_player : R.string.feedback_from_setting)));
        View close = findViewById(R.id.btn_feedback_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        close.requestFocus();
    }

    @Override
    protected void onStart() {
        super.onStart();
        View content = findViewById(R.id.llyt_feedback_dialog);
        if (animParams != null) {
            ScaleAnimation grow = new ScaleAnimation(0f, 1f, 0f, 1f,
                    ScaleAnimation.ABSOLUTE, animParams.exactCenterX(), ScaleAnimation.ABSOLUTE, animParams.exactCenterY());
            grow.setDuration(250);
            content.startAnimation(grow);
        }
    }
}
