/*
 * A text view for HTML content that checks, after the first layout, whether the text is cut off.
 * If it is, the view shows its own "…"-terminated copy with a "more" icon on the right, becomes
 * focusable, and changes its look on focus. setContent sets the text and registers a one-shot
 * layout listener that runs applyEllipsis. That call measures the layout, stores the result and
 * tells the EllipsizedListener. showMore chooses between the custom truncation check and a plain
 * comparison of line count with maxLines. It must be set before that layout pass to take effect.
 */
package com.m1905.tv.ui.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.pridelix.wscommontv.ui.anim.FocusAnimator;
import com.m1905.tv.R;

public class ShowMoreTextView extends TextView {

    /**
     * applyEllipsis calls exactly one of these two methods each time it runs.
     */
    public interface EllipsizedListener {
        void onEllipsized();
        void onNotEllipsized();
    }

    /**
     * Holds the result of the last applyEllipsis; it stays false until the first layout after
     * setContent.
     */
    private boolean isEllipsized;
    private String fullText;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private EllipsizedListener ellipsizedListener;
    /**
     * Built by getIsEllipsized and shown by setUnFocusedContent(true).
     */
    private SpannableString ellipsizedText;
    private boolean showMore = true;

    /**
     * Both icons are created once and bounded to twice the text size by the text size; a 20px text
     * size gives 40 by 20.
     */
    private Drawable normalMoreDrawable = null;
    private Drawable focusedMoreDrawable = null;

    public ShowMoreTextView(Context context) {
        super(context);
    }

    public ShowMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowMoreTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //判断前两行是否存在回车换行符
    private boolean hasLineBreakInFirstTwoLines(int lineCount, Layout layout){
        // Needs at least two lines. Layout indices are applied to the shown (rendered) text.
        if (lineCount >= 2) {
            // getLineEnd(1) is the end offset of the second line, so the substring covers the
            // first two rendered lines.
            int endLine = layout.getLineEnd(1);
            String firstEndLineContent = getText().toString().substring(0, endLine);
            return firstEndLineContent.contains("\n");
        }
        return false;
    }

    //检测是不是省略了
    private boolean checkEllipsized(boolean show){
        if (show) {
            return getIsEllipsized();
        } else {
            Layout layout = getLayout();
            boolean isEllipsized = false;
            if (layout != null) {
                final int lineCount = layout.getLineCount();
                if (lineCount > getMaxLines()) {
                    isEllipsized = true;
                } else if (lineCount < getMaxLines()) {
                    setEllipsize(null);
                } else {
                    final int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                    if (ellipsisCount > 0) {
                        isEllipsized = true;
                    }
                }
            }
            return isEllipsized;
        }
    }

    private void applyEllipsis() {
        // The check may build ellipsizedText, which setUnFocusedContent(true) then displays, so
        // this order matters.
        isEllipsized = checkEllipsized(showMore);
        if (isEllipsized) {
            setupFocusListener();
            setUnFocusedContent(true);
            if (ellipsizedListener != null) {
                ellipsizedListener.onEllipsized();
            }
        } else {
            if (ellipsizedListener != null) {
                ellipsizedListener.onNotEllipsized();
            }
            // Text that fits drops any icon left from earlier content.
            setCompoundDrawables(null, null, null, null);
        }
    }

    private void setupFocusListener() {
        setFocusable(true);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setFocusedContent();
                } else {
                    setUnFocusedContent(false);
                }
            }
        });
    }

    /**
     * Same bounds as the normal icon, so swapping icons on focus does not change the text width.
     */
    private Drawable getFocusedMoreDrawable(){
        if(focusedMoreDrawable == null){
            focusedMoreDrawable = getResources().getDrawable(R.drawable.icon_more_focused);
            final int size = (int)getTextSize();
            focusedMoreDrawable.setBounds(0, 0, 2 * size, size);
        }
        return focusedMoreDrawable;
    }

    /**
     * There are two truncation cases, and each keeps the text up to a cut point minus 3 characters
     * and appends "…". If the first two lines contain a newline, the cut is the end of the second
     * line; a lineEnd of 40 keeps 37 characters. Otherwise, when the last line is ellipsized, the
     * cut adds the full lengths of earlier lines to the last line's ellipsis start; lines of 20
     * and 20 with an ellipsis start of 15 give 55, keeping 52. A cut of 3 or less returns false.
     */
    private boolean getIsEllipsized() {
        Layout layout = getLayout();
        if (layout != null) {
            final int lineCount = layout.getLineCount();
            if (lineCount > 0) {
                final int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                if(hasLineBreakInFirstTwoLines(lineCount, layout)){
                    int lineEnd = layout.getLineEnd(1); //第二行结束
                    if (lineEnd > 3) {
                        CharSequence content = getText().subSequence(0, lineEnd - 3);
                        ellipsizedText = new SpannableString(TextUtils.concat(content, "\u2026"));
                        setCompoundDrawables(null, null, getNormalMoreDrawable(), null);
                        return true;
                    }
                }
                if (ellipsisCount > 0) {
                    int end = 0;
                    for (int i = 0; i < lineCount; i++) {
                        if (i != lineCount - 1) {
                            end += layout.getLineEnd(i) - layout.getLineStart(i);
                        } else {
                            end += layout.getEllipsisStart(i);
                        }
                    }
                    if (end > 3) {
                        CharSequence content = getText().subSequence(0, end - 3);
                        ellipsizedText = new SpannableString(TextUtils.concat(content, "\u2026"));
                        setCompoundDrawables(null, null, getNormalMoreDrawable(), null);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private Drawable getNormalMoreDrawable(){
        if (normalMoreDrawable == null) {
            normalMoreDrawable = getResources().getDrawable(R.drawable.icon_more_normal);
            final int size = (int)getTextSize();
            normalMoreDrawable.setBounds(0, 0, 2 * size, size);
        }
        return normalMoreDrawable;
    }

    /**
     * showEllipsis is true only from applyEllipsis; later focus losses keep the text already set.
     * The zero padding undoes the 10px side padding added on focus.
     */
    private void setUnFocusedContent(boolean showEllipsis) {
        setPadding(0, 0, 0, 0);
        if (showEllipsis && showMore) {
            // The ellipsized text is already rendered, so it is shown as it is.
            setText(ellipsizedText);
        }
        if (showMore && isEllipsized) {
            setCompoundDrawables(null, null, getNormalMoreDrawable(), null);
        } else {
            setCompoundDrawables(null, null, null, null);
        }
        setTextColor(getResources().getColor(R.color.text_color_gray));
        setBackgroundColor(getResources().getColor(R.color.transparent));
        FocusAnimator.zoomOut(this);
    }

    /**
     * A null content clears the text and icon and registers no listener. Otherwise the content is
     * trimmed, gets a trailing space, and is parsed as HTML. The listener removes itself after its
     * first callback, so each call measures once.
     */
    public void setContent(String content) {
        if (content == null) {
            setText("");
            setCompoundDrawables(null, null, null, null);
        } else {
            fullText = content.trim() + " ";
            setText(Html.fromHtml(fullText));
            globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    applyEllipsis();
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            };
            getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    /**
     * Meaningful only after the layout callback from the latest setContent has run.
     */
    public boolean isContentEllipsized() {
        return isEllipsized;
    }

    /**
     * Public, so callers can apply the focused look directly. The focused icon appears only when
     * showMore is on and the text was cut off.
     */
    public void setFocusedContent() {
        if (showMore && isEllipsized) {
            setCompoundDrawables(null, null, getFocusedMoreDrawable(), null);
        } else {
            setCompoundDrawables(null, null, null, null);
        }
        setPadding(10, 0, 10, 0);
        setTextColor(Color.WHITE);
        setBackgroundColor(getResources().getColor(R.color.bg_picture_view_superscript_left_blue));
        FocusAnimator.zoomIn(this);
    }

    public void setIsEllipsizedListener(EllipsizedListener ellipsizedListener) {
        this.ellipsizedListener = ellipsizedListener;
    }

    /**
     * Does not trigger a new layout; the value is read at the next applyEllipsis and on each focus
     * change.
     */
    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }
}
