/*
 * Shows a bar with an image that slides from left to right across the bar's width, over and over,
 * until loading stops. init inflates layout_loading_bar and adds it as the only child.
 * startLoading measures the bar, shows the image and starts a repeating TranslateAnimation.
 * stopLoading hides the image and removes the animation.
 */
package com.pridelix.diagnosis.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pridelix.wsplayersdk.R;

public class LoadingBar extends LinearLayout {

    /**
     * Keeps the context passed in so init can fetch the inflater service from it.
     */
    private Context context;
    private ImageView loadingImage;

    public LoadingBar(Context context) {
        super(context);
        init(context);
    }

    public LoadingBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_loading_bar, null, false);
        loadingImage = (ImageView) view.findViewById(R.id.iv_loading_bar_item);
        addView(view);
    }

    public void startLoading() {
        // Measuring with UNSPECIFIED specs gives a width even before layout has run. That width is
        // the content's preferred width, not the width the parent finally assigns.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        loadingImage.setVisibility(VISIBLE);
        float l = getMeasuredWidth();
        // Moves the image from x offset 0 to the measured width, for example 0 to 300 px, over
        // 1500 ms, repeating with no limit. fillAfter keeps the final offset whenever the
        // animation ends.
        Animation animation = new TranslateAnimation(0, l, 0, 0);
        animation.setDuration(1500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(true);
        loadingImage.startAnimation(animation);
    }

    public void stopLoading() {
        // Clearing the animation stops the repeat, and each later startLoading builds a new
        // animation from the current width.
        loadingImage.setVisibility(GONE);
        loadingImage.clearAnimation();
    }
}
