/*
 * Animates the actor info panel and swaps the hint rows when the watched view gains or loses
 * focus. On gaining focus, the panel's y slides from dp86 to dp256 over 100 ms at a constant rate,
 * and the bottom tips take the place of the top tips. On losing focus, both run in reverse.
 */
package app.ui

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import com.m1905.tv.ActorActivity
import com.m1905.tv.R
import common.util.AppUtils

class ActorFocusListener(
    private val activity: ActorActivity
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            ValueAnimator.ofFloat(AppUtils.getDimen(R.dimen.dp86), AppUtils.getDimen(R.dimen.dp256))
        } else {
            ValueAnimator.ofFloat(AppUtils.getDimen(R.dimen.dp256), AppUtils.getDimen(R.dimen.dp86))
        }.apply {
            // Each frame writes the animated value straight into the panel's y, looking the panel
            // up again every time.
            addUpdateListener { animation ->
                activity.findViewById<LinearLayout>(ViewIds.actor_info_panel).y = animation.animatedValue as Float
            }
            duration = 100L
            interpolator = LinearInterpolator()
        }.start()
        activity.findViewById<LinearLayout>(ViewIds.actor_top_tips).visibility = if (hasFocus) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        activity.findViewById<LinearLayout>(ViewIds.actor_bottom_tips).visibility = when {
            hasFocus -> View.VISIBLE
            else -> View.INVISIBLE
        }
    }
}
