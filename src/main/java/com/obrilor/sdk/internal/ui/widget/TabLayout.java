/*
 * A horizontal LinearLayout that paints a focus indicator over its children after the normal draw
 * pass. The indicator comes from the Indicator_focus attribute, falls back to a bundled drawable
 * when XML attributes are given, and can be replaced at runtime with setFocusDrawable.
 */
package com.obrilor.sdk.internal.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obrilor.sdk.res.R;

public class TabLayout extends LinearLayout {
    private IndicatorDrawable indicator;

    public TabLayout(Context context) {

        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
        // ViewGroups skip draw() by default; clearing this flag lets the overridden draw, and so
        // the indicator pass, run.
        setWillNotDraw(false);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Indicator);
            Drawable indicatorDrawable = a.getDrawable(R.styleable.Indicator_focus);
            if (indicatorDrawable != null) {
                indicator = new IndicatorDrawable(indicatorDrawable);
            }
            if (indicator == null) {
                indicator = new IndicatorDrawable(context.getResources(),
                    R.drawable.indicator_focus);
            }
            a.recycle();
        }
        setFocusable(true);
    }

    @Override
    public void draw(Canvas canvas) {

        super.draw(canvas);
        if (indicator != null) {
            indicator.drawIndicator(canvas, this);
        }
    }

    /**
     * A null drawable is ignored and the current indicator stays.
     */
    public void setFocusDrawable(Drawable drawable) {

        if (drawable != null) {
            indicator = new IndicatorDrawable(drawable);
            invalidate();
        }
    }
}
