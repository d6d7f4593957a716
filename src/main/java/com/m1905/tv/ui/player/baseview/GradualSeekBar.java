/*
 * A SeekBar that hides its stock progress and thumb drawables and paints its own bar on each draw:
 * a thin white track across the full width, a bitmap stretched over the filled part, and a
 * narrower gradient strip over that. The width and height are stored by onMeasure and read by the
 * draw helpers, so drawing depends on measurement having run first. The fill fraction is computed
 * once in onDraw and passed to both fill helpers.
 */
package com.m1905.tv.ui.player.baseview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.m1905.tv.R;

public class GradualSeekBar extends SeekBar {
    /**
     * Thumb bitmap is never drawn; onMeasure only reads its height for wrap-content or unspecified
     * heights.
     */
    private Bitmap progressBitmap = null;
    private Bitmap thumbBitmap = null;

    private RectF progressRect;
    private RectF trackRect;
    private RectF gradientRect;
    private Paint progressPaint;
    private Paint trackPaint;
    private int progressHeight = 16;
    /**
     * Integer division: 16 / 3 gives 5, so the gradient strip is 5 pixels tall.
     */
    private int gradientHeight = progressHeight / 3;
    private int trackHeight = 2;

    /**
     * Left and right end colours of the gradient, stretched over the filled length only.
     */
    private static final int[] gradientColors = new int[]{
            0xff0d327c,
            0xff1bf2fa
    };

    private int width;
    private int height;

    public GradualSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public GradualSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public GradualSeekBar(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * Both transparent drawables suppress the stock SeekBar visuals, so only what onDraw paints is
     * seen.
     */
    private void initialize(Context context) {
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_video_player_seekbar_thumb);
        progressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_videdo_player_progress);

        Resources resources = getResources();
        setProgressDrawable(resources.getDrawable(R.color.transparent));
        setThumb(resources.getDrawable(R.color.transparent));
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);

        trackPaint = new Paint();
        trackPaint.setColor(0xffffffff);

        // Width and height are still 0 here, so these rects are placeholders; each draw helper
        // resets its rect from the measured size.
        trackRect = new RectF(0, height / 2 - trackHeight / 2, width, height / 2 + trackHeight / 2);
        progressRect = new RectF(0, height / 2 - progressHeight / 2, width * 0, height / 2 + progressHeight / 2);
        gradientRect = new RectF(0, height / 2 - gradientHeight / 2, width * 0, height / 2 + gradientHeight / 2);
    }

    // 画背景轨道
    private void drawTrack(Canvas canvas) {
        // Centred vertically: with height 30 and trackHeight 2 the track spans y 14 to 16.
        trackRect.set(0, height / 2 - trackHeight / 2, width, height / 2 + trackHeight / 2);
        canvas.save();
        canvas.drawRect(trackRect, trackPaint);
        canvas.restore();
    }

    // 画进度条
    private void drawProgress(Canvas canvas, float mProgress) {
        // The bitmap is scaled into a rect whose right edge is the fill fraction of the width,
        // e.g. 0.25 of 400 ends at x 100; with height 30 it spans y 7 to 23.
        progressRect.set(0, height / 2 - progressHeight / 2, width * mProgress, height / 2 + progressHeight / 2);
        canvas.save();
        canvas.drawBitmap(progressBitmap, null, progressRect, progressPaint);
        canvas.restore();
    }

    // 画渐变进度条
    private void drawGradient(Canvas canvas, float mProgress) {
        // An empty bar skips the gradient.
        if (mProgress != 0) {
            canvas.save();
            gradientRect.set(0, height / 2 - gradientHeight / 2, width * mProgress, height / 2 + gradientHeight / 2);
            int cloneColors[] = new int[2];
            System.arraycopy(gradientColors, 0, cloneColors, 0, 2);
            // The gradient runs from x 0 to the fill end, so the full colour range is always
            // squeezed into whatever length is filled.
            LinearGradient lg = new LinearGradient(0, height / 2 - gradientHeight / 2, width * mProgress, height / 2 + gradientHeight / 2, cloneColors, null, Shader.TileMode.MIRROR);
            progressPaint.setShader(lg);

            canvas.drawRect(gradientRect, progressPaint);
            canvas.restore();
        }

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTrack(canvas);

        // Fraction of the bar that is filled, e.g. progress 25 with max 100 gives 0.25. Track goes
        // first, then the bitmap fill, then the gradient on top.
        float mProgress = (float) getProgress() / (float) getMax();
        drawProgress(canvas, mProgress);
        drawGradient(canvas, mProgress);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMod = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMod = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Any width that is not bounded, meaning UNSPECIFIED, gives 0.
        if (widthMod == MeasureSpec.EXACTLY || widthMod == MeasureSpec.AT_MOST)
            width = widthSize;
        else
            width = 0;

        // Unless the height is EXACTLY, the bar takes the thumb bitmap's height.
        if (heightMod == MeasureSpec.AT_MOST || heightMod == MeasureSpec.UNSPECIFIED)
            height = thumbBitmap.getHeight();
        else
            height = heightSize;
        setMeasuredDimension(width, height);
    }

}
