/*
 * Lets callers run the marquee through startMarquee and stopMarquee instead of through focus.
 * While enabled, isFocused and isSelected report marqueeActive, and super.onWindowFocusChanged is
 * called so that TextView re-evaluates its marquee. A stop is deferred to the next Choreographer
 * frame through stopPending, so a startMarquee in between cancels it. Losing window focus stores
 * the active state in resumePending for when focus returns. With marqueeEnabled false, every
 * override falls back to plain TextView behavior.
 */
package com.pridelix.wscommontv.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

    private boolean stopPending;
    private boolean resumePending;
    private boolean marqueeActive;
    private boolean marqueeEnabled;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        marqueeEnabled = true;
        marqueeActive = false;
        resumePending = false;
        stopPending = false;

        // Idle text ends in an ellipsis; MARQUEE is set only while the marquee is active.
        setEllipsize(TextUtils.TruncateAt.END);
        setMarqueeRepeatLimit(-1);
    }

    /**
     * 启动文字滚动
     */
    public void startMarquee() {
        // Cancels a stop still waiting for its frame. If the marquee is still active, nothing else
        // runs here, and the pending frame callback then does nothing.
        if (stopPending) {
            stopPending = false;
        }

        if (marqueeEnabled && !marqueeActive) {
            marqueeActive = true;

            if (getEllipsize() != TextUtils.TruncateAt.MARQUEE) {
                setEllipsize(TextUtils.TruncateAt.MARQUEE);
            }

            super.onWindowFocusChanged(true);
        }
    }

    /**
     * 停止文字滚动
     */
    public void stopMarquee() {
        if (marqueeEnabled && marqueeActive) {
            stopPending = true;
            Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
                @Override
                public void doFrame(long frameTimeNanos) {
                    if (stopPending) {
                        marqueeActive = false;
                        MarqueeTextView.super.onWindowFocusChanged(false);

                        if (getEllipsize() != TextUtils.TruncateAt.END) {
                            setEllipsize(TextUtils.TruncateAt.END);
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean isFocused() {
        return marqueeEnabled ? marqueeActive : super.isFocused();
    }

    @Override
    public boolean isSelected() {
        return marqueeEnabled ? marqueeActive : super.isSelected();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (marqueeEnabled) {
            // Real focus changes are replaced by marqueeActive, so moving focus neither starts nor
            // stops scrolling.
            super.onFocusChanged(marqueeActive, direction, previouslyFocusedRect);
        } else {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (marqueeEnabled) {
            if (hasWindowFocus) {
                if (resumePending) {
                    resumePending = false;
                    super.onWindowFocusChanged(true);
                } else {
                    super.onWindowFocusChanged(marqueeActive);
                }
            } else {
                resumePending = marqueeActive;
                super.onWindowFocusChanged(false);
            }
        } else {
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }

    public void setMarqueeEnable(boolean enable){
        if(!enable){
            stopMarquee();
            if (getEllipsize() != TextUtils.TruncateAt.END) {
                setEllipsize(TextUtils.TruncateAt.END);
            }
        }
        // Assigned after stopMarquee, because stopMarquee only acts while marqueeEnabled is still
        // true.
        marqueeEnabled = enable;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The TextView constructor calls setText before init, while marqueeEnabled still has its
        // default false, so that call takes the plain branch.
        if (marqueeEnabled) {
            CharSequence oldText = getText();

            // 滚动中不一模一样的字符串才set
            if (!(marqueeActive && !TextUtils.isEmpty(oldText) && oldText.toString().equals(text))) {
                super.setText(text, type);
            }

            // Non-empty text set while active triggers the marquee again for the new content.
            if (marqueeActive && !TextUtils.isEmpty(text)) {
                super.onWindowFocusChanged(true);
            }

        } else {
            super.setText(text, type);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding stops an active marquee; making the view visible again does not restart it.
        if (marqueeEnabled && visibility != View.VISIBLE && marqueeActive) {
            stopMarquee();
        }
    }
}
