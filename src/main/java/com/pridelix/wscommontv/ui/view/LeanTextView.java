/*
 * Draws a corner badge when there is text: a filled diagonal band in a fixed color from the
 * top-left to the bottom-right, leaving the top-right corner triangle empty, with the text rotated
 * 45 degrees inside the band. With empty text, only the normal TextView drawing runs.
 */
package com.pridelix.wscommontv.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.pridelix.wscommontv.R;

/**
 * 角标自定义TextView，转了45度的角
 */

public class LeanTextView extends TextView {

    private Path path;
    private Paint paint;

    public LeanTextView(Context context) {
        super(context);
        init();
    }

    public LeanTextView(Context context, AttributeSet attrs){
        super(context,attrs);
        init();
    }

    public LeanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        path = new Path();
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.bg_picture_view_superscript_right));
        setGravity(Gravity.CENTER);
        setMaxLines(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!TextUtils.isEmpty(getText())) {
            path.reset();
            // The fill closes the path back to the origin; for an 80 by 80 view the corners are
            // (0,0), (40,0), (80,40) and (80,80).
            path.moveTo(0, 0);
            path.lineTo(getMeasuredWidth() / 2, 0);
            path.lineTo(getMeasuredWidth(), getMeasuredHeight() / 2);
            path.lineTo(getMeasuredWidth(), getMeasuredHeight());
            canvas.drawPath(path, paint);
            canvas.translate(getMeasuredWidth() / 8, -getMeasuredHeight() / 7);  //先位移，然后再旋转才能保持文字在梯形里居中。
            canvas.rotate(45, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        }
        super.onDraw(canvas);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Redraws so the band appears or disappears as the text becomes non-empty or empty.
        invalidate();
    }
}
