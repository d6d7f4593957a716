/*
 * Makes the given view invisible, still taking its layout space, once the observed animation ends.
 */
package app.ui

import android.view.View
import android.view.animation.Animation
import com.m1905.tv.LoginActivity

class AnimationHideListener(activity: LoginActivity, private val view: View) : LoginActivity.EmptyAnimationListener(activity) {

    override fun onAnimationEnd(animation: Animation) {
        view.visibility = View.INVISIBLE
    }

}
