/*
 * Clips an actor view to a rounded rectangle with a corner radius of half its width, which gives a
 * circle for a square view.
 */
package app.ui.view

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.m1905.tv.view.ActorView

class ActorOutlineProvider(val actorView: ActorView) : ViewOutlineProvider() {
    override fun getOutline(view: View?, outline: Outline?) {
        outline?.setRoundRect(0, 0, actorView.width, actorView.height, actorView.width / 2f)
    }
}
