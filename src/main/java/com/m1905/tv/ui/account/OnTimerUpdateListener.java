package com.m1905.tv.ui.account;

/**
 * Told by DiscountLimitView when its countdown has passed the deadline.
 */
public interface OnTimerUpdateListener {
    void onTimerEnd();
}
