/*
 * Forwards a click to the controller's quality-switch listener, with the controller's player
 * listener detached around the call and re-added afterwards.
 */
package app.player

import android.view.View
import com.m1905.tv.play.PlayerController

internal class PlayerClickListener(
    private val controller: PlayerController
) : View.OnClickListener {

    override fun onClick(v: View?) {
        controller.player?.removeListener(controller.playerListener)
        controller.onSwitchQualityClickListener?.onClick(v)
        controller.player?.addListener(controller.playerListener)
    }
}
