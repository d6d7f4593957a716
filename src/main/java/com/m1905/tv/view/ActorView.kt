/*
 * Shows one actor as a frame whose click hands the bound bean's id to Router.startActor. On a
 * focus change it marks the name child as selected and animates the parent's scale between 1.0 and
 * 1.1 over 150 ms with ease-in-out timing. The bean must be set by the caller, since nothing here
 * fills it.
 */
package com.m1905.tv.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import app.navigation.Router
import app.ui.ViewIds
import com.m1905.tv.BaseApplication
import com.m1905.tv.R
import com.m1905.tv.bean.ActorBean

/**
 * A block of the actor.
 */
class ActorView(context: Context, attrs: AttributeSet?, defStyle: Int) : FrameLayout(context, attrs, defStyle), View.OnClickListener {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    val textPaint: TextPaint = TextPaint()

    var bean: ActorBean? = null

    init {
        // The text size is read through the BaseApplication singleton's resources, not through
        // this view's own context.
        textPaint.textSize = BaseApplication.getInstance().resources.getDimension(R.dimen.sp15)
    }

    override fun onClick(v: View) {
        // Passes -1 when either bean or its id is null.
        Router.startActor(context, bean?.id?:-1)
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)

        // A child with ViewIds.actor_name must exist under this frame, or setting isSelected fails
        // on a null view.
        val titleView = findViewById<TextView>(ViewIds.actor_name)
        titleView.isSelected = gainFocus

        // Gaining focus runs the value from 0 to 1 and losing focus runs it from 1 to 0. Each step
        // maps a value v to a parent scale of 1 + 0.1v, so 0.5 gives 1.05. The parent must be a
        // View for the cast below.
        val animator = ValueAnimator.ofFloat(if (gainFocus) 0f else 1f, if (gainFocus) 1f else 0f)
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            (parent as View).scaleX = 1 + value * 0.1f
            (parent as View).scaleY = 1 + value * 0.1f
        }
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.duration = 150
        animator.start()
    }

}
