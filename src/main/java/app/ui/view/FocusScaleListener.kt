/*
 * Animates a view's scale when it gains or loses focus. Each focus change starts a 150 ms eased
 * animation of progress from 0 to 1, or from 1 to 0. The nested update listener turns that
 * progress into a scale between 1.0 and 1.1.
 */
package app.ui.view

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

object FocusScaleListener : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        val interpolator = AccelerateDecelerateInterpolator()
        val fromScale: Float
        val toScale: Float

        if (hasFocus) {
            fromScale = 0.0f
            toScale = 1.0f
        } else {
            fromScale = 1.0f
            toScale = 0.0f
        }

        ValueAnimator.ofFloat(fromScale, toScale).apply {
            addUpdateListener(ScaleAnimatorUpdateListener(view))
            this.interpolator = interpolator
            duration = 150
        }.start()
    }

    class ScaleAnimatorUpdateListener(val view: View) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            // The cast applies before the multiplication, so progress p maps to 1 + 0.1p; for
            // example, 0.5 becomes 1.05.
            val value = animation.animatedValue as Float * 0.1f + 1.0f
            view.scaleX = value
            view.scaleY = value
        }
    }
}
