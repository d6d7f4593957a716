/*
 * RecyclerView for D-pad use that drops fast repeats of the same key, lets a listener claim arrow
 * presses, and draws the focused child above the others. dispatchKeyEvent filters repeats first,
 * then offers arrow key downs to the KeyEventListener before normal RecyclerView handling; each
 * constructor turns on custom drawing order so that getChildDrawingOrder is used.
 */
package com.m1905.tv.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

public class BoardListenerRecycleView extends RecyclerView {

    /**
     * Consumed repeats leave this unchanged, so with a key held down, presses at 0, 100, 200 and
     * 320 ms let through only the ones at 0 and 320.
     */
    private long mPreKeyDownTime = 0;
    /**
     * Also set for up events, so pressing the same key again soon after releasing it is still
     * dropped.
     */
    private int mPreKeyCode = 0;
    private static final long KEY_DOWN_FREQUENCY = 300;

    public BoardListenerRecycleView(Context context) {
        super(context);
        setChildrenDrawingOrderEnabled(true);
    }

    public BoardListenerRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    public BoardListenerRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only a repeat of the previous key code is throttled. The time is stored on every
        // accepted key down, so a repeat is measured from the press just before it.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            long moment = System.currentTimeMillis();
            if (event.getKeyCode() == mPreKeyCode && moment - mPreKeyDownTime < KEY_DOWN_FREQUENCY) {
                return true;
            }
            mPreKeyDownTime = moment;

        }

        mPreKeyCode = event.getKeyCode();


        if (event.getAction() == KeyEvent.ACTION_DOWN && mKeyEventListener != null) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (mKeyEventListener.onUp()) {
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (mKeyEventListener.onDown()) {
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Left and right are consumed only if the listener returns true and the focused
                // item sits at that end of the list: position 0 for left, the last position for
                // right. Otherwise the listener has still run, and focus moves normally.
                if (mKeyEventListener.onLeft()) {
                    View focusedChild = getFocusedChild();
                    if (focusedChild != null && getLayoutManager().getPosition(focusedChild) == 0) {
                        return true;
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (mKeyEventListener.onRight()) {
                    View focusedChild = getFocusedChild();
                    if (focusedChild != null && getLayoutManager().getPosition(focusedChild) == getLayoutManager().getItemCount() - 1) {
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected int getChildDrawingOrder(int count, int i) {
        // Children after the focused one are drawn in reverse and the focused one last, so it
        // overlaps its neighbours; e.g. count 5 with focus at index 1 gives the order 0, 4, 3, 2,
        // 1.
        View focusedChild = getFocusedChild();
        if (focusedChild != null) {
            int focusedChildIndex = indexOfChild(focusedChild);
            if (i >= focusedChildIndex) {
                if (i < count - 1) {
                    return focusedChildIndex + (count - 1) - i;
                } else {
                    return focusedChildIndex;
                }
            }
        }
        return i;
    }

    public void setOnKeyEventListener(KeyEventListener listener) {
        mKeyEventListener = listener;
    }


    private KeyEventListener mKeyEventListener;

    public interface KeyEventListener {
        boolean onUp();

        boolean onDown();

        boolean onLeft();

        boolean onRight();

    }

}
