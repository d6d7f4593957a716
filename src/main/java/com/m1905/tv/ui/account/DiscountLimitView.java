/*
 * Shows a limited-time discount badge with an optional remaining-quantity line and a countdown to
 * the deal's deadline, measured against server time. setDiscountInfo hides the badge for a
 * sold-out limited offer; otherwise it starts a chain in which updateCountDown redraws and reposts
 * updateTask every second until the deadline passes. Losing window focus pauses the chain and
 * regaining focus restarts it. Detaching from the window calls reset, which stops the chain and
 * drops the info and the listener.
 */
package com.m1905.tv.ui.account;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridelix.component.log.Logger;
import com.pridelix.wscommontv.model.util.TimeUtil;
import com.pridelix.wstv.model.member.MemberChargeInfo;
import com.m1905.tv.R;

public class DiscountLimitView extends LinearLayout {
    private TextView remainNumberText;
    private TextView countDownText;
    private TextView dayNumText;
    private TextView dayUnitText;
    private MemberChargeInfo.DiscountInfo discountInfo;
    private OnTimerUpdateListener timerUpdateListener;

    /**
     * Reads the field at run time, so once reset has nulled it, a run that is still pending does
     * nothing.
     */
    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            updateCountDown(discountInfo);
        }
    };

    public DiscountLimitView(Context context) {
        super(context);
        initView(context);
    }

    public DiscountLimitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.viewgroup_package_charge_discount_view, this);
        remainNumberText = (TextView) view.findViewById(R.id.tv_remain_number);
        countDownText = (TextView) view.findViewById(R.id.tv_count_down);
        dayNumText = (TextView) view.findViewById(R.id.tv_day_num);
        dayUnitText = (TextView) view.findViewById(R.id.tv_day_unit);

        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.bg_charge_discount_limit);
    }

    // 间隔1秒更新剩余时间
    private void updateCountDown(MemberChargeInfo.DiscountInfo discountInfo) {
        if (discountInfo != null) {
            long currentTime = TimeUtil.getServerTime(getContext());
            // Milliseconds left. A negative value shows placeholders, notifies the listener and
            // does not reschedule, which ends the chain.
            long leftTime = discountInfo.getDeadlineTime() - currentTime;
            Logger.d("DiscountLimitView", "updateCountDownText this = " + DiscountLimitView.this);
            if (leftTime < 0) {
                countDownText.setText("--:--:--");
                if(timerUpdateListener != null){
                    timerUpdateListener.onTimerEnd();
                }
            } else {
                // Splits the time into whole days plus the remainder. 90,061,000 ms left gives
                // leftDay 1 and leftHourTime 3,661,000 ms (1 h 1 min 1 s). With less than a day
                // left, the day number and unit are hidden.
                int leftDay = (int) (leftTime / (24 * 60 * 60 * 1000f));
                long leftHourTime = leftTime % (24 * 60 * 60 * 1000);
                if (leftDay == 0) {
                    dayNumText.setText("");
                    dayUnitText.setVisibility(GONE);
                } else {
                    dayNumText.setText(leftDay + "");
                    dayUnitText.setVisibility(VISIBLE);
                }
                countDownText.setText(TimeUtil.formatDuration(leftHourTime));
                // Reposts itself. Callers remove pending runs before calling, so only one chain
                // ticks at a time.
                postDelayed(updateTask, 1000);
            }
        }
    }

    public void reset(){
        removeCallbacks(updateTask);
        discountInfo = null;
        timerUpdateListener = null;
    }

    public void setDiscountInfo(MemberChargeInfo.DiscountInfo discountInfo) {
        // Cancels any running chain before a new one is started.
        removeCallbacks(updateTask);

        // A limit above zero with none remaining hides the whole badge. A limit of zero hides only
        // the quantity line and keeps the countdown.
        if (discountInfo.getLimitNumber() > 0 && discountInfo.getRemainNumber() == 0) {
            setVisibility(GONE);
        } else {
            this.discountInfo = discountInfo;
            setVisibility(VISIBLE);
            if (discountInfo.getLimitNumber() > 0) {
                remainNumberText.setVisibility(VISIBLE);
                String text = "仅剩" + discountInfo.getRemainNumber() + "份";
                SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                // Colours only the number between the fixed leading two characters and the
                // trailing one. For 12 the text has five characters, and the span covers indices 2
                // to 4.
                ssb.setSpan(new ForegroundColorSpan(Color.rgb(255, 65, 14)), 2, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                remainNumberText.setText(ssb);
            } else {
                remainNumberText.setVisibility(GONE);
            }

            updateCountDown(discountInfo);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Only acts on a visible badge that has info. On regaining focus, the time is refreshed at
        // once instead of after a second.
        if (discountInfo != null && getVisibility() == VISIBLE) {
            if (hasWindowFocus) {
                removeCallbacks(updateTask);
                updateCountDown(discountInfo);
            } else {
                removeCallbacks(updateTask);
            }
        }
    }

    public void setOnTimerUpdateListener(OnTimerUpdateListener listener){
        this.timerUpdateListener = listener;
    }
}
