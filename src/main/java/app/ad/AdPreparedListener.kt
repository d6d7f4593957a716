/*
 * Starts ad playback as soon as the MediaPlayer finishes preparing.
 */
package app.ad

import android.media.MediaPlayer

object AdPreparedListener : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer) {
        mp.start()
    }
}
