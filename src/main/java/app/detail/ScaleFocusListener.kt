/*
 * Animates a view's scale between 1.0 and 1.05 over 150 ms as the view gains or loses focus. One
 * shared object serves every view it is set on.
 */
package app.detail

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

object ScaleFocusListener : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, focused: Boolean) {

        val interpolator = AccelerateDecelerateInterpolator()

        ValueAnimator.ofFloat(if (focused) 0f else 1f, if (focused) 1f else 0f).apply {
            addUpdateListener { animator ->
                val progress = animator.animatedValue as Float
                // Progress 0 gives scale 1.0 and progress 1 gives 1.05. For example, progress 0.5
                // yields 1.025.
                val scale = 1f + 0.05f * progress
                view.scaleX = scale
                view.scaleY = scale
            }
            this.interpolator = interpolator
            duration = 150
            start()
        }
    }
}
