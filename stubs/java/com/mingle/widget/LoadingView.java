/*
 * Stand-in for the shape-loading library's LoadingView (outside code, not served in any registry):
 * the diagnosis screen's loading indicator, here a plain spinning wheel with its words.
 */
package com.mingle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading indicator of the diagnosis screen: a spinning wheel over the words "加载中…" (the
 * shape-loading library it was drawn with is not served).
 */
public class LoadingView extends LinearLayout {

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中…");
        text.setTextColor(0xFFFFFFFF);
        addView(text);
    }
}
