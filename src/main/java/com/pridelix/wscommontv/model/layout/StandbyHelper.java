package com.pridelix.wscommontv.model.layout;

import android.content.Context;

/**
 * The standby (screensaver) check of the layout data.
 */
public class StandbyHelper {
    /**
     * The layout has a standby when its standby menu holds at least one element.
     */
    public static boolean checkStandby(Context context, LayoutInfo layoutInfo) {
        LayoutMenu standbyMenu = layoutInfo.getStandbyMenu();
        return standbyMenu != null && standbyMenu.getElements() != null && !standbyMenu.getElements().isEmpty();
    }
}
