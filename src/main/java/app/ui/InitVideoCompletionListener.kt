/*
 * Sends the startup activity on to its next screen once the media player finishes playback.
 */
package app.ui

import android.media.MediaPlayer
import com.m1905.tv.InitActivity

class InitVideoCompletionListener(private val activity: InitActivity) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) {
        activity.goToNextScreen()
    }
}
