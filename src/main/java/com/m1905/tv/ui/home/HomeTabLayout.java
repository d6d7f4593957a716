/*
 * A TabLayout that blocks D-pad moves past its first and last tabs, and fades out the tab strip's
 * edges wherever tabs scroll beyond the view. draw renders the tabs into an offscreen layer. It
 * then erases a 100dp gradient band with DST_OUT on each side that has hidden tabs, and composites
 * the layer. The view's width, height and window position are cached on the first draw that finds
 * them unset.
 */
package com.m1905.tv.ui.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pridelix.component.utils.DisplayUtils;
import com.m1905.tv.AppResources;

public class HomeTabLayout extends TabLayout {
    /**
     * viewWidth, viewHeight and windowLocation are filled once and never refreshed, so a later
     * resize or move is not picked up.
     */
    private int viewWidth;
    private int viewHeight;
    private int gradientWidth;

    private int[] windowLocation;

    /**
     * Positions of the visible view's left and right edges in the canvas's horizontal coordinates,
     * recomputed on each draw.
     */
    private int leftEdge;
    private int rightEdge;

    private int childWidth;

    private boolean showLeftFade = false;
    private boolean showRightFade = false;

    public HomeTabLayout(Context context) {
        super(context);
        initGradientWidth(context);
    }

    public HomeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGradientWidth(context);
    }

    public HomeTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGradientWidth(context);
    }

    private void initGradientWidth(Context context) {
        gradientWidth = DisplayUtils.dpToPx(context, 100);
    }

    /**
     * Consumes the key-down for LEFT on tab 0 and for RIGHT on the last tab, so default handling
     * never runs for those keys. All other events pass through.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int pos = getSelectedTabPosition();
            if (pos == 0 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                    || pos == getTabCount() - 1 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void draw(Canvas canvas) {

        // The first and last tab views inside the tab strip. With no tabs, getChildAt returns null
        // and drawing falls back to the plain draw.
        View firstTabLayout = ((ViewGroup) getChildAt(0)).getChildAt(0);
        View lastTabLayout = ((ViewGroup) getChildAt(0)).getChildAt(getTabCount() - 1);

        if (null == firstTabLayout || null == lastTabLayout) {
            super.draw(canvas);
            return;
        }

        int[] mTabsMainBoundMin = new int[2];
        firstTabLayout.getLocationInWindow(mTabsMainBoundMin);
        int[] mTabsMainBoundMax = new int[2];
        lastTabLayout.getLocationInWindow(mTabsMainBoundMax);

        if (viewWidth == 0) {
            viewWidth = getMeasuredWidth();
        }
        if (viewHeight == 0) {
            viewHeight = getMeasuredHeight();
        }
        if (null == windowLocation) {
            windowLocation = new int[2];
            getLocationInWindow(windowLocation);
        }

        childWidth = getChildAt(0).getMeasuredWidth();

        // The layer spans the strip's width so the DST_OUT rectangles erase only tab pixels drawn
        // into it. restoreToCount then composites the result onto the canvas.
        int layerCount = canvas.saveLayer(0, 0, childWidth, viewHeight, null, 4);
        super.draw(canvas);

        showLeftFade = true;
        showRightFade = true;

        // The left fade appears only when the first tab starts left of this view, and the right
        // fade only when the last tab's right end passes the view's right edge.
        if (mTabsMainBoundMin[0] >= windowLocation[0]) {
            showLeftFade = false;
        }
        if ((mTabsMainBoundMax[0] + lastTabLayout.getMeasuredWidth()) <= (windowLocation[0] + viewWidth)) {
            showRightFade = false;
        }

        // Offsets by how far the first tab lies left of the view; e.g. view at window x 0 with
        // width 1000 and first tab at -300 gives leftEdge 300 and rightEdge 1301.
        leftEdge = windowLocation[0] - mTabsMainBoundMin[0];
        rightEdge = windowLocation[0] - mTabsMainBoundMin[0] + viewWidth + 1;

        if (showLeftFade) {
            Paint leftFadePaint = new Paint();
            // The gradient runs from the border colour at the edge to transparent inward, and
            // DST_OUT erases more where the paint is more opaque, so the tabs fade out toward the
            // edge. The right side mirrors this.
            leftFadePaint.setShader(new LinearGradient(leftEdge, 0, leftEdge + gradientWidth, 0,
                    getResources().getColor(AppResources.ColorRes.home_tablayout_border),
                    getResources().getColor(AppResources.ColorRes.transparent), Shader.TileMode.CLAMP));
            leftFadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawRect(leftEdge, 0, leftEdge + gradientWidth, viewHeight, leftFadePaint);
        }

        if (showRightFade) {
            Paint rightFadePaint = new Paint();
            rightFadePaint.setShader(new LinearGradient(rightEdge - gradientWidth, 0, rightEdge, 0,
                    getResources().getColor(AppResources.ColorRes.transparent),
                    getResources().getColor(AppResources.ColorRes.home_tablayout_border), Shader.TileMode.CLAMP));
            rightFadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawRect(rightEdge - gradientWidth, 0, rightEdge, viewHeight, rightFadePaint);
        }

        canvas.restoreToCount(layerCount);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
