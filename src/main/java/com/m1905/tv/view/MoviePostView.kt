/*
 * A poster tile that scales its parent on focus change and shows footer and play overlays while
 * focused. On gaining focus, the parent grows to 110% over 150 ms while the overlays fade in; on
 * losing focus it shrinks back and the overlays disappear at once. onClick passes the post's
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

class MoviePostView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), View.OnClickListener {
    /**
     * While this is null, onClick does nothing.
     */
    var post: HomeFeedItemBean? = null
    var isFooterEnabled = true
    var isPlayEnabled = true
    override fun onClick(v: View) {
        if (post != null) {
            Router.openUrl(getContext(), post?.redirectAttachData)
        }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // On gain, the overlays start visible but fully transparent and the animator fades them
        // in. On loss they become GONE immediately, whatever the fade does.
        findViewById<View>(ViewIds.post_footer).visibility =
            if (gainFocus && isFooterEnabled) View.VISIBLE else View.GONE
        findViewById<View>(ViewIds.post_footer).alpha =
            if (gainFocus && isFooterEnabled) 0.0f else 1.0f
        findViewById<View>(ViewIds.post_play).visibility =
            if (gainFocus && isFooterEnabled&& isPlayEnabled) View.VISIBLE else View.GONE
        findViewById<View>(ViewIds.post_play).alpha =
            if (gainFocus && isFooterEnabled && isPlayEnabled) 0.0f else 1.0f
        (getParent() as View).pivotY = (height / 6).toFloat()
        // The value runs 0→1 on gain and 1→0 on loss and maps to a scale of 1.0→1.1, so a value of
        // 0.5 gives 1.05.
        val updateListener = ValueAnimator.AnimatorUpdateListener { animation ->
            val value = animation.animatedValue as Float
            (getParent() as View).scaleX = value * 0.1f + 1
            (getParent() as View).scaleY = value * 0.1f + 1
            // Play alpha follows only the footer flag; its visibility is what keeps it hidden when
            // isPlayEnabled is false.
            if (isFooterEnabled) {
                findViewById<View>(ViewIds.post_footer).alpha = value
                findViewById<View>(ViewIds.post_play).alpha = value
            }
        }
        val animator = ValueAnimator.ofFloat(
            if (gainFocus) 0.0f else 1.0f,
            if (gainFocus) 1.0f else 0.0f
        )
        animator.addUpdateListener(updateListener)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.duration = 150
        animator.start()
    }
}
