package com.obrilor.sdk.internal.ui.widget;

/**
 * The focus listeners of TvTabIndicator; direction is the View.FOCUS_* direction of the move.
 */
public class FocusListeners {

    /**
     * Focus came into the tab row.
     */
    public interface OnFocusGainListener {
        void onFocusGain(int direction);
    }

    /**
     * Focus left the tab row.
     */
    public interface OnFocusLostListener {
        void onFocusLost(int direction);
    }

    /**
     * A key pushed focus against an end of the tab row; returning true keeps focus where it is.
     */
    public interface OnTriggerBoundaryListener {
        boolean onTriggerBoundary(int direction);
    }
}
