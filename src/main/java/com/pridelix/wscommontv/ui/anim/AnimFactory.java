package com.pridelix.wscommontv.ui.anim;

/**
 * Makes the AnimHelper of a transition type (1 for the plain pages, 2 for the detail pages).
 */
public class AnimFactory {
    public static AnimHelper create(int type) {
        return new AnimHelper(type);
    }
}
