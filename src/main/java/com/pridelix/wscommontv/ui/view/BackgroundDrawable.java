package com.pridelix.wscommontv.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * A view background made from a drawable resource (the focused and normal frames of the tiles).
 */
public class BackgroundDrawable extends LayerDrawable {
    public BackgroundDrawable(Context context, int resId) {
        super(new Drawable[]{context.getResources().getDrawable(resId, context.getTheme())});
    }
}
