/*
 * A poster tile without overlays. On a focus change, a focus border appears or vanishes at once
 * and the parent view scales between 100% and 110% over 150 ms. onClick passes the post's
 * redirectAttachData to Router.openUrl when a post is set.
 */
package com.m1905.tv.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import app.ui.ViewIds
import app.navigation.Router
import com.m1905.tv.bean.HomeFeedItemBean

class NormalPostView @JvmOverloads constructor(context: Context,attrs: AttributeSet?, defStyle: Int = 0): FrameLayout(context, attrs, defStyle), View.OnClickListener {
    var post: HomeFeedItemBean? = null
    override fun onClick(v: View) {
        if (post != null) {
            Router.openUrl(getContext(), post?.redirectAttachData)
        }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        findViewById<View>(ViewIds.post_focus_border).visibility = if (gainFocus) View.VISIBLE else View.GONE
        val updateListener = ValueAnimator.AnimatorUpdateListener { animation ->
            val value = animation.animatedValue as Float
            (getParent() as View).scaleX = value * 0.1f + 1
            (getParent() as View).scaleY = value * 0.1f + 1
        }
        // The start and end values swap with the focus direction, so each run starts from the
        // fully grown or fully shrunk scale, not from the current one.
        val animator = ValueAnimator.ofFloat(if (gainFocus) 0.0f else 1.0f, if (gainFocus) 1.0f else 0.0f)
        animator.addUpdateListener(updateListener)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.duration = 150
        animator.start()
    }
}
