/*
 * Subclasses RecyclerView for remote-control navigation on a CustomGridLayoutManager, which the
 * constructor installs and subclasses configure through the shared layoutManager field. Every key
 * event passes through dispatchKeyEvent in a fixed order: the intercept listener, then the
 * throttle on key presses, then the edge tests of the focused item, then RecyclerView's own
 * handling. The edge tests either hand the key to the OnBoardListener or, for Right, jump to the
 * next line. requestChildFocus records each newly focused item in selectedPosition, and
 * requestFocus and setSelectedPosition use it to put focus back on that item. An item decoration
 * and onMeasure both add the horizontal and vertical margins after each item.
 */
package com.pridelix.component.commonrecylcerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridelix.wscommontv.R;

/**
 * A RecyclerView for the remote control, after leanback's grid views: it keeps a selected
 * position, tells an OnBoardListener when a key would leave the grid at one of its edges, lets an
 * OnKeyInterceptListener take keys first, can drop key presses that come too fast, keep focus
 * inside, and move focus to the next line when Right is pressed at the end of a line.
 */
public abstract class BaseGridView extends RecyclerView {

    /**
     * Told when a direction key is pressed while the focused item is on that edge of the grid.
     * Returning true consumes the key.
     */
    public interface OnBoardListener {
        boolean onTop();

        boolean onBottom();

        boolean onLeft();

        boolean onRight();
    }

    /**
     * Sees every key event before the grid does; returning true consumes it.
     */
    public interface OnKeyInterceptListener {
        boolean onInterceptKeyEvent(KeyEvent event);
    }

    /**
     * The focused item is kept in the middle of the grid.
     */
    public static final int FOCUS_SCROLL_ALIGNED = 0;
    /**
     * The grid scrolls only as far as needed to show the focused item.
     */
    public static final int FOCUS_SCROLL_ITEM = 1;
    /**
     * Adds no scrolling of its own in requestChildFocus, the same as FOCUS_SCROLL_ITEM; only
     * FOCUS_SCROLL_ALIGNED does.
     */
    public static final int FOCUS_SCROLL_PAGE = 2;

    /**
     * Installed by the constructor; onMeasure uses its fixed column width or row height only while
     * it is still the grid's layout manager.
     */
    protected final CustomGridLayoutManager layoutManager;

    private OnBoardListener onBoardListener;
    private OnKeyInterceptListener onKeyInterceptListener;
    /**
     * Adapter position of the item that last took focus or was set by setSelectedPosition;
     * NO_POSITION until either happens.
     */
    private int selectedPosition = NO_POSITION;
    private int focusScrollStrategy = FOCUS_SCROLL_ALIGNED;
    /**
     * Read at each call of the decoration's getItemOffsets, so a new value takes effect once the
     * decorations are invalidated.
     */
    private int horizontalMargin;
    private int verticalMargin;
    private boolean keepFocusInternal;
    private boolean focusNewLineWhenEndRight;
    private boolean skipKeyDownWhenTooFrequent;
    private long minKeyDownInterval;
    /**
     * Uptime of the last key press that got through the throttle; dropped presses leave it
     * unchanged, so holding a key still lets one press through per interval.
     */
    private long lastKeyDownTime;

    public BaseGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutManager = new CustomGridLayoutManager(context);
        setLayoutManager(layoutManager);
        // Children get the first chance at focus; the grid itself takes focus only when none of
        // them can.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setHasFixedSize(true);
        setChildrenDrawingOrderEnabled(true);
        // Every item gets the horizontal margin on its right and the vertical margin below it,
        // including items at the end of a line.
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                outRect.set(0, 0, horizontalMargin, verticalMargin);
            }
        });
    }

    /**
     * Reads the item margins of leanback's lbBaseGridView attributes.
     */
    protected void initBaseAttributes(Context context, AttributeSet attrs) {
        // Subclass constructors call this after super; an attribute that is not set gives a margin
        // of 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.lbBaseGridView);
        horizontalMargin = a.getDimensionPixelSize(R.styleable.lbBaseGridView_horizontalMargin, 0);
        verticalMargin = a.getDimensionPixelSize(R.styleable.lbBaseGridView_verticalMargin, 0);
        a.recycle();
    }

    /**
     * Columns of the grid: the span count of a vertical grid, 1 otherwise.
     */
    public int getNumColunms() {
        // Unlike getLineSize, a horizontal grid gives 1 here even when it has several rows.
        LayoutManager lm = getLayoutManager();
        if (lm instanceof GridLayoutManager && ((GridLayoutManager) lm).getOrientation() == VERTICAL) {
            return ((GridLayoutManager) lm).getSpanCount();
        }
        return 1;
    }

    public void setOnBoardListener(OnBoardListener listener) {
        this.onBoardListener = listener;
    }

    public void setOnKeyInterceptListener(OnKeyInterceptListener listener) {
        this.onKeyInterceptListener = listener;
    }

    public void setHorizontalMargin(int margin) {
        horizontalMargin = margin;
        invalidateItemDecorations();
    }

    public void setVerticalMargin(int margin) {
        verticalMargin = margin;
        invalidateItemDecorations();
    }

    public void setFocusScrollStrategy(int strategy) {
        focusScrollStrategy = strategy;
    }

    public void setKeepFocusInternal(boolean keepFocusInternal) {
        this.keepFocusInternal = keepFocusInternal;
    }

    public void setFocusNewLineWhenEndRight(boolean focusNewLineWhenEndRight) {
        this.focusNewLineWhenEndRight = focusNewLineWhenEndRight;
    }

    public boolean getFocusNewLineWhenEndRight() {
        return focusNewLineWhenEndRight;
    }

    /**
     * With skip true, a key press that comes less than intervalMillis after the last one is dropped.
     */
    public void setSkipKeyDownWhenTooFrequent(boolean skip, long intervalMillis) {
        this.skipKeyDownWhenTooFrequent = skip;
        this.minKeyDownInterval = intervalMillis;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Scrolls to the position and focuses its item if the grid has focus.
     */
    public void setSelectedPosition(final int position) {
        // The value is stored before the range check, so a negative position clears the selection
        // without scrolling.
        selectedPosition = position;
        if (position < 0) {
            return;
        }
        scrollToPosition(position);
        // The scrolled-to item is not laid out until the next layout pass, so focus is requested
        // in a posted task. Focus moves only if the grid already holds it, and nothing happens if
        // the item still has no view holder.
        post(new Runnable() {
            @Override
            public void run() {
                ViewHolder holder = findViewHolderForAdapterPosition(position);
                if (holder != null && hasFocus() && !holder.itemView.hasFocus()) {
                    holder.itemView.requestFocus();
                }
            }
        });
    }

    /**
     * Both ends are judged by selectedPosition, not by which item currently has focus.
     */
    public boolean isAtStart() {
        return selectedPosition == 0;
    }

    public boolean isAtEnd() {
        return getAdapter() != null && selectedPosition == getAdapter().getItemCount() - 1;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // super runs first so RecyclerView moves focus and does its own scroll; the position is
        // then read from the child and is NO_POSITION when its adapter position is not known.
        super.requestChildFocus(child, focused);
        int position = getChildAdapterPosition(child);
        if (position != NO_POSITION) {
            selectedPosition = position;
        }
        // Example on a 1080-pixel-tall grid: a child from 800 to 1000 gives (800 + 1000 - 1080) /
        // 2 = 360, which moves its centre from 900 to 540, the grid's middle.
        if (focusScrollStrategy == FOCUS_SCROLL_ALIGNED && child != null) {
            if (isVertical()) {
                smoothScrollBy(0, (child.getTop() + child.getBottom() - getHeight()) / 2);
            } else {
                smoothScrollBy((child.getLeft() + child.getRight() - getWidth()) / 2, 0);
            }
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Focus coming into the grid goes back to its selected item.
        if (selectedPosition != NO_POSITION) {
            ViewHolder holder = findViewHolderForAdapterPosition(selectedPosition);
            // A selected item scrolled out of view has no holder, so focus falls back to the
            // default search among the laid-out children.
            if (holder != null && holder.itemView.requestFocus()) {
                return true;
            }
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View found = super.focusSearch(focused, direction);
        // With keepFocusInternal, a move that would leave the grid or finds nothing returns the
        // current view, so focus stays on it.
        if (keepFocusInternal && (found == null || !isDescendant(found))) {
            return focused;
        }
        return found;
    }

    private boolean isDescendant(View view) {
        // Walks the parent chain up to the view root; the grid itself is not counted as its own
        // descendant.
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == this) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // A fixed column width (vertical) or row height (horizontal) sizes a grid that is not
        // given an exact size.
        int span = layoutManager.getSpanCount();
        if (getLayoutManager() == layoutManager && isVertical() && layoutManager.getColumnWidth() > 0
                && MeasureSpec.getMode(widthSpec) != MeasureSpec.EXACTLY) {
            // Example: 3 columns of width 200 with horizontalMargin 20 and padding 10 on each side
            // give 3 * (200 + 20) + 10 + 10 = 680 pixels. The margin is counted for every column
            // because the decoration adds it after each item.
            int width = span * (layoutManager.getColumnWidth() + horizontalMargin) + getPaddingLeft() + getPaddingRight();
            widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        } else if (getLayoutManager() == layoutManager && !isVertical() && layoutManager.getRowHeight() > 0
                && MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY) {
            int height = span * (layoutManager.getRowHeight() + verticalMargin) + getPaddingTop() + getPaddingBottom();
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The listener sees key down and key up alike, and before the throttle, so it also gets
        // presses the throttle would drop.
        if (onKeyInterceptListener != null && onKeyInterceptListener.onInterceptKeyEvent(event)) {
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (skipKeyDownWhenTooFrequent) {
                long now = SystemClock.uptimeMillis();
                // A dropped press is reported as handled, so neither the grid nor RecyclerView
                // moves focus for it; key-up events are not throttled.
                if (now - lastKeyDownTime < minKeyDownInterval) {
                    return true;
                }
                lastKeyDownTime = now;
            }
            // The edge tests run only while one of the grid's items contains focus.
            if (getFocusedChild() != null) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // If the item is not on the edge, or the listener returns false, the key
                        // goes on to RecyclerView's normal focus search.
                        if (isFocusAtTopEnd() && onBoardListener != null && onBoardListener.onTop()) {
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (isFocusAtBottomEnd() && onBoardListener != null && onBoardListener.onBottom()) {
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (isFocusAtLeftEnd() && onBoardListener != null && onBoardListener.onLeft()) {
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // At the end of a line in a vertical grid, Right selects the next adapter
                        // position, the first item of the next row: with 4 columns, position 3
                        // goes to 4. This comes before onRight, which is then not called; past the
                        // last item the key falls through to the board listener.
                        if (focusNewLineWhenEndRight && isVertical() && isFocusAtRightEnd()) {
                            int next = getChildAdapterPosition(getFocusedChild()) + 1;
                            if (getAdapter() != null && next < getAdapter().getItemCount()) {
                                // Focus moves in setSelectedPosition's posted task, after the
                                // scroll.
                                setSelectedPosition(next);
                                return true;
                            }
                        }
                        if (isFocusAtRightEnd() && onBoardListener != null && onBoardListener.onRight()) {
                            return true;
                        }
                        break;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private boolean isVertical() {
        LayoutManager lm = getLayoutManager();
        // A layout manager that is not a LinearLayoutManager counts as vertical.
        return !(lm instanceof LinearLayoutManager) || ((LinearLayoutManager) lm).getOrientation() == VERTICAL;
    }

    private int getLineSize() {
        LayoutManager lm = getLayoutManager();
        // Items per line across the scroll direction: columns of a vertical grid, rows of a
        // horizontal one, at least 1.
        return lm instanceof GridLayoutManager ? Math.max(1, ((GridLayoutManager) lm).getSpanCount()) : 1;
    }

    private int focusedPosition() {
        View focused = getFocusedChild();
        // getFocusedChild is the direct child that holds focus; the result is NO_POSITION when
        // there is none or its position is not known.
        return focused == null ? NO_POSITION : getChildAdapterPosition(focused);
    }

    private int itemCount() {
        return getAdapter() == null ? 0 : getAdapter().getItemCount();
    }

    /**
     * Whether the focused item is in the first line across (vertical grid: first row; horizontal
     * grid: first row of its column).
     */
    public boolean isFocusAtTopEnd() {
        int pos = focusedPosition();
        if (pos == NO_POSITION) {
            return false;
        }
        int n = getLineSize();
        // Vertical grids fill rows left to right, so the row is pos / n and the column pos % n;
        // horizontal grids fill columns top to bottom, so the row is pos % n and the column pos /
        // n.
        return isVertical() ? pos / n == 0 : pos % n == 0;
    }

    public boolean isFocusAtBottomEnd() {
        int pos = focusedPosition();
        if (pos == NO_POSITION) {
            return false;
        }
        int n = getLineSize();
        int count = itemCount();
        // The last line is the one holding position count - 1. With 4 columns and 10 items,
        // position 9 is in row 9 / 4 = 2, the same as (10 - 1) / 4, so it is at the bottom. In a
        // horizontal grid the last item also counts as the bottom, as its column may be short.
        return isVertical() ? pos / n == (count - 1) / n : (pos % n == n - 1 || pos == count - 1);
    }

    public boolean isFocusAtLeftEnd() {
        int pos = focusedPosition();
        if (pos == NO_POSITION) {
            return false;
        }
        int n = getLineSize();
        return isVertical() ? pos % n == 0 : pos / n == 0;
    }

    public boolean isFocusAtRightEnd() {
        int pos = focusedPosition();
        if (pos == NO_POSITION) {
            return false;
        }
        int n = getLineSize();
        int count = itemCount();
        // The last item also counts as the right end of a short last row: with 4 columns and 10
        // items, position 9 is in column 1 but is still at the right end.
        return isVertical() ? (pos % n == n - 1 || pos == count - 1) : pos / n == (count - 1) / n;
    }
}
