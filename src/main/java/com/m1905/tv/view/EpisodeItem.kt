/*
 * An episode cell that turns its episode_text label white while focused and restores the
 * selector_episode color list when focus is lost. Calls to change its selected state are ignored.
 */
package com.m1905.tv.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import com.m1905.tv.R

/**
 * 剧集 item
 */
class EpisodeItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (gainFocus) {
            // The label is looked up on each focus change, so the layout must contain a TextView
            // with id episode_text.
            findViewById<TextView>(R.id.episode_text).setTextColor(context.resources.getColor(R.color.white))
        } else {
            findViewById<TextView>(R.id.episode_text).setTextColor(context.resources.getColorStateList(R.color.selector_episode))
        }
    }

    /**
     * super is not called, so the view's selected flag is never changed through this method.
     */
    override fun setSelected(selected: Boolean) {
        // do nothing
    }
}
