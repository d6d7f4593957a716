/*
 * Draws a filled bar under a keyboard mode button, or nothing, depending on two flags: canDraw,
 * set by setCanDraw, and hidden, set by hide. The bar is centred horizontally and spans the full
 * height. Its width is half the measured width of a text, sized in sp, that was given to
 * setTxtAndSize.
 */
package com.pridelix.wscommontv.ui.view.KeyBoardView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * <p>
 * KeyBoardView的模式切换按钮下的 View
 * </p>
 *
 */
public class BottomSelectedTipView extends View {
    /**
     * Set only through setCanDraw, which also clears hidden, so a later setCanDraw(true) undoes an
     * earlier hide().
     */
    private boolean canDraw;
    private boolean hidden;
    private Paint paint = new Paint();
    private String text;// 文字
    private float textSize;//文字的尺寸
    /**
     * Pixel width of text at textSize; stays 0 until setTxtAndSize runs, which gives a zero-width
     * bar.
     */
    private float textWidth;// 文字的宽度

    public BottomSelectedTipView(Context context) {
        super(context);
    }

    public BottomSelectedTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSelectedTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void hide() {
        hidden = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both conditions must hold. hide() wins until setCanDraw is called again.
        if (!hidden && canDraw) {
            Rect rect = new Rect();
            // The bar is half the text width, centred: a view 200 px wide with textWidth 80 gives
            // left 100 - 20 = 80 and right 120.
            rect.left = (int) (getMeasuredWidth() / 2 - textWidth / 4);
            rect.right = (int) (getMeasuredWidth() / 2 + textWidth / 4);
            rect.top = 0;
            rect.bottom = getMeasuredHeight();
            canvas.drawRect(rect, paint);
        }
    }

    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
        hidden = false;
        invalidate();
    }

    public void setPaintColor(int color) {
        if (paint != null) {
            paint.setColor(color);
            invalidate();
        }
    }

    public void setTxtAndSize(String txt1, float textSize) {
        this.text = txt1;
        // Converts the sp size to pixels for this screen before measuring, so textWidth is in the
        // same units as the view's width.
        this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());
        // A separate Paint does the measuring, so the drawing paint's colour and settings are left
        // alone.
        Paint mPaint = new Paint();
        mPaint.setTextSize(this.textSize);
        textWidth = mPaint.measureText(text);
    }

}
