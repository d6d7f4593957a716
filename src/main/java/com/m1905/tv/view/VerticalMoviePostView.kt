/*
 * Poster card for either a film or a home feed item. On focus it scales by up to 10% and fades in
 * its footer and play icon over 150 ms, and it reverses this when focus is lost. The scaled view
 * is the ShadowOverlayContainer parent when there is one, otherwise the card itself. A click opens
 * film detail when the film has an id, otherwise the feed item's redirect. Child views, film and
 * feedItem are public fields set by the caller.
 */
package com.m1905.tv.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.leanback.widget.ShadowOverlayContainer
import app.navigation.Router
import com.facebook.drawee.view.SimpleDraweeView
import com.m1905.tv.bean.FilmBean
import com.m1905.tv.bean.HomeFeedItemBean

class VerticalMoviePostView : RelativeLayout, View.OnClickListener {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onClick(v: View?) {
        // A non-empty film id takes precedence over feedItem, and an empty id falls through to the
        // feed item.
        if (film?.id.isNullOrEmpty().not())
            Router.startFilmDetail(context, film?.id!!)
        else if (feedItem != null)
            Router.openUrl(context, feedItem?.redirectAttachData)
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)

        subtitle?.apply {
            visibility = if (gainFocus) View.INVISIBLE else View.VISIBLE
        }

        footer?.apply {
            visibility = if (gainFocus) View.VISIBLE else View.GONE
            // The alpha starts at the animation's start value. On losing focus the footer is
            // already GONE, so its 1→0 fade is not seen.
            alpha = if (gainFocus) 0f else 1f
        }

        play?.apply {
            // The play icon appears only when the card is focused and playEnabled is true at that
            // moment.
            visibility = if (gainFocus && playEnabled) View.VISIBLE else View.GONE
            alpha = if (gainFocus && playEnabled) 0f else 1f
        }

        (parent as View).pivotY = (height / 5).toFloat()

        val accelerateDecelerate = AccelerateDecelerateInterpolator()
        val listener = ValueAnimator.AnimatorUpdateListener { animation ->
            val progress = animation.animatedValue as Float
            // When wrapped in a ShadowOverlayContainer, the container is scaled together with its
            // contents.
            if (parent is ShadowOverlayContainer) {
                (parent as View).run {
                    // At progress 1 the scale is 1.1, and at progress 0 it is back to 1.
                    scaleX = 1 + 0.1f * progress
                    scaleY = 1 + 0.1f * progress
                }
            } else {
                scaleX = 1 + 0.1f * progress
                scaleY = 1 + 0.1f * progress
            }
            footer?.alpha = progress
            play?.alpha = progress
        }
        // The animation runs from 0 to 1 when focus is gained and from 1 to 0 when it is lost.
        val valueAnimator = ValueAnimator.ofFloat(if (gainFocus) 0f else 1f, if (gainFocus) 1f else 0f)
        valueAnimator.addUpdateListener(listener)
        valueAnimator.interpolator = accelerateDecelerate
        valueAnimator.duration = 150L
        valueAnimator.start()
    }

    var image: SimpleDraweeView? = null

    var title: TextView? = null

    var subtitle: TextView? = null

    var footer: View? = null

    var play: ImageView? = null

    var tips: TextView? = null

    var playEnabled = true

    var film: FilmBean? = null
    var feedItem: HomeFeedItemBean? = null

    private var viewCache: HashMap<Int, View?>? = null

    // Caches views looked up by id.
    fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
