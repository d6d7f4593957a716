/*
 * Debounces user drags of the seek bar. Each user change marks the controller as seeking and
 * re-arms a one-second delayed message, so only a change followed by a second without another one
 * lets the message fire.
 */
package app.player

import android.widget.SeekBar
import com.m1905.tv.play.PlayerController

internal class PlayerSeekListener(
    private val controller: PlayerController
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            controller.restartHideTimer()
            controller.seeking = true
            controller.handler.removeMessages(controller.seekMessageWhat)
            controller.handler.sendEmptyMessageDelayed(controller.seekMessageWhat, 1000L)
        }
        // Time labels refresh for programmatic progress changes too.
        controller.updateTimeLabels()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // no-op
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // no-op
    }
}
