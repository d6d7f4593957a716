package com.pridelix.component.util;

import android.content.Context;

/**
 * dp to pixels on the context's display.
 */
public class DisplayUtil {

    public static int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
