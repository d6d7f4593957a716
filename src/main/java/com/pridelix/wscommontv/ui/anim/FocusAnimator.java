package com.pridelix.wscommontv.ui.anim;

import android.view.View;

/**
 * The focus effect of the TV views: a focused view grows a little and a view that loses focus
 * goes back to its size, both animated.
 */
public class FocusAnimator {
    /**
     * Scale of a focused view.
     */
    public static final float FOCUS_SCALE = 1.1f;
    private static final long DURATION = 200;

    public static void animateFocus(View view) {
        zoomIn(view, FOCUS_SCALE);
    }

    public static void animateUnfocus(View view) {
        zoomOut(view);
    }

    public static void zoomIn(View view) {
        zoomIn(view, FOCUS_SCALE);
    }

    public static void zoomIn(View view, float scale) {
        view.animate().cancel();
        view.animate().scaleX(scale).scaleY(scale).setDuration(DURATION).start();
    }

    public static void zoomOut(View view) {
        view.animate().cancel();
        view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
    }
}
