/*
 * A GridView that holds one integer position for KeyBoardView, which reads and writes it through
 * the package-private accessors. KeyBoardView uses it to find which child to refocus or unfocus.
 * The requestFocus override only delegates to GridView.
 */
package com.pridelix.wscommontv.ui.view.KeyBoardView;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * <p>
 * KeyBoardGridView，键盘中的两个GridView
 * </p>
 */
public class KeyBoardGridView extends GridView {
    /**
     * Stays -2 until setSelectPosition is called. Nothing in this class updates it when focus
     * moves.
     */
    private int selectPosition = -2;

    public KeyBoardGridView(Context context) {
        super(context);
    }

    public KeyBoardGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBoardGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    int getSelectPosition() {
        return selectPosition;
    }

    void setSelectPosition(int position) {
        this.selectPosition = position;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return super.requestFocus(direction, previouslyFocusedRect);
    }
}
