package com.pridelix.wscommontv.ui.view.KeyBoardView;

import android.graphics.Color;
import android.widget.Button;

/**
 * Shows KeyBoardView's mode (0: T9, 1: full keyboard) on its two mode buttons: the active one is
 * drawn in the highlight colour with its tip bar under it, the other in white without one.
 */
class StringCheckUtil {
    private final KeyBoardView keyBoardView;
    private int selectedColor;
    private Button t9Button;
    private Button allButton;
    private BottomSelectedTipView t9Tip;
    private BottomSelectedTipView allTip;

    StringCheckUtil(KeyBoardView keyBoardView) {
        this.keyBoardView = keyBoardView;
    }

    void init(int selectedColor, Button t9Button, Button allButton, BottomSelectedTipView t9Tip, BottomSelectedTipView allTip) {
        this.selectedColor = selectedColor;
        this.t9Button = t9Button;
        this.allButton = allButton;
        this.t9Tip = t9Tip;
        this.allTip = allTip;
    }

    void init(boolean t9Mode) {
        updateMode(t9Mode ? 0 : 1);
    }

    void updateMode(int mode) {
        boolean t9 = mode == 0;
        t9Button.setTextColor(t9 ? selectedColor : Color.WHITE);
        allButton.setTextColor(t9 ? Color.WHITE : selectedColor);
        t9Tip.setCanDraw(t9);
        allTip.setCanDraw(!t9);
    }
}
