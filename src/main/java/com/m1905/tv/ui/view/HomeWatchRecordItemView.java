/*
 * Focusable row of the home watch-record card that inflates a layout holding a background image
 * view and two marquee text views, one for a title and one for a progress line, and switches its
 * look whenever its own focus changes. Gaining focus starts both marquees, swaps in the selected
 * background and runs the focus animation; losing focus reverses each of those steps.
 */
package com.m1905.tv.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.pridelix.wscommontv.ui.anim.FocusAnimator;
import com.pridelix.wscommontv.ui.view.BackgroundDrawable;
import com.pridelix.wscommontv.ui.view.MarqueeTextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.m1905.tv.R;

public class HomeWatchRecordItemView extends RelativeLayout {

    private static final String TAG = "HomeWatchRecordItemView";
    private Context mContext;

    private SimpleDraweeView mSimpleDraweeView;
    private MarqueeTextView mTitleTv;
    private MarqueeTextView mScheduleTv;

    public HomeWatchRecordItemView(Context context) {
        this(context, null);
    }

    public HomeWatchRecordItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeWatchRecordItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.viewgroup_home_watch_record_item_view, this);

        mSimpleDraweeView = (SimpleDraweeView) findViewById(R.id.drawee_home_watch_record_item_bg);
        mTitleTv = (MarqueeTextView) findViewById(R.id.tv_home_watch_record_title);
        mScheduleTv = (MarqueeTextView) findViewById(R.id.tv_home_watch_record_schedule);

        // Needed so the row can take focus at all, which is what fires the listener below.
        setFocusable(true);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The look follows real focus changes; calling setOnfocused or setUnfocused
                    // directly changes only the look, not which view has focus.
                    setOnfocused();
                } else {
                    setUnfocused();
                }
            }
        });
    }

    public void setImageResource(int draweeResourceId) {
        // Sets the drawable as the image view's background, not as its image content.
        mSimpleDraweeView.setBackgroundResource(draweeResourceId);
    }

    public void setOnfocused() {
        mTitleTv.startMarquee();
        mScheduleTv.startMarquee();
        // A new background drawable is built on every focus change rather than reused.
        setBackground(new BackgroundDrawable(mContext, R.drawable.bg_home_watch_record_item_selected));
        FocusAnimator.animateFocus(this);
    }

    public void setSchedule(String schedule) {
        mScheduleTv.setText(schedule);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setUnfocused() {
        mTitleTv.stopMarquee();
        mScheduleTv.stopMarquee();
        setBackground(new BackgroundDrawable(mContext, R.drawable.bg_common_transparent_rect));
        FocusAnimator.animateUnfocus(this);
    }

}
