/*
 * ViewPager whose key handling never changes pages. executeKeyEvent reports every key as
 * unhandled, so key presses never switch pages.
 */
package com.m1905.tv.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.viewpager.widget.ViewPager

class NoScrollViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    override fun executeKeyEvent(event: KeyEvent): Boolean {
        // 按键不切换页面
        return false
    }
}
