package com.obrilor.sdk.internal.ui.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The focus frame of a tab: a drawable drawn around a view, outside its bounds by the drawable's
 * own padding, while the view has focus.
 */
public class IndicatorDrawable {
    private final Drawable drawable;
    private final Rect padding = new Rect();

    public IndicatorDrawable(Drawable drawable) {
        this.drawable = drawable;
        drawable.getPadding(padding);
    }

    public IndicatorDrawable(Resources resources, int resId) {
        this(resources.getDrawable(resId, null));
    }

    /**
     * How far the frame reaches beyond the view on each side.
     */
    public Rect getPadding() {
        return new Rect(padding);
    }

    public void drawIndicator(Canvas canvas, View view) {
        if (!view.hasFocus()) {
            return;
        }
        drawable.setBounds(-padding.left, -padding.top, view.getWidth() + padding.right, view.getHeight() + padding.bottom);
        drawable.draw(canvas);
    }
}
