package com.pridelix.wscommontv.ui.anim;

/**
 * A page transition played by AnimHelper; onAnimFinish runs when its animation has ended.
 */
public interface Transition {
    void onAnimFinish();
}
