/*
 * Image view that paints a filled, anti-aliased circle in one color, which can be set directly or
 * animated between two colors.
 */
package com.m1905.tv.ui.home;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView{

    private int color;
    private Paint paint = new Paint();

    public RoundImageView(Context context) {
        super(context);
        paint.setAntiAlias(true);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
    }

    /**
     * Sets the color without animation; postInvalidate schedules the redraw.
     */
    public void setInitColor(int initColor){
        this.color = initColor;
        postInvalidate();
    }

    /**
     * Interpolates the ARGB components over 500 ms; each frame stores the value and posts a
     * redraw.
     */
    public void animateColor(int fromColor, int toColor) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        colorAnimation.setDuration(500);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                color = (Integer) animator.getAnimatedValue();
                postInvalidate();
            }

        });
        colorAnimation.start();
    }

    /**
     * Skips super.onDraw, so only the circle is drawn. Center and radius use integer halves, so a
     * width of 41 gives a center of 20 and a radius of 20.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(color);
        canvas.drawCircle(getWidth()/2,getHeight()/2,getWidth()/2,paint);
    }
}
