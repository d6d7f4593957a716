package com.m1905.tv.ui.anim;

import android.graphics.Rect;
import android.view.View;

/**
 * Where a dialog opened from a view grows from: the view's place on the screen.
 */
public class ViewAnimHelper {
    private static final ViewAnimHelper instance = new ViewAnimHelper();

    public static ViewAnimHelper getInstance() {
        return instance;
    }

    public Rect getAnimParams(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
