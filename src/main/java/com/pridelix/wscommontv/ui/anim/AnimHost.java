package com.pridelix.wscommontv.ui.anim;

/**
 * A screen that plays transitions: it gives its AnimHelper and lets the helper hold its keys back
 * while an animation runs.
 */
public interface AnimHost {
    void setKeyIntercept(boolean intercept);

    AnimHelper getAnimHelper();
}
