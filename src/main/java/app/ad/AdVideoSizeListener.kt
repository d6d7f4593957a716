/*
 * Resizes the ad item's surface layout to each reported video size with center-crop scaling;
 * nothing happens when the item has no surface.
 */
package app.ad

import android.media.MediaPlayer
import com.m1905.tv.ad.AdPlayerItem
import com.m1905.tv.play.ISurface

class AdVideoSizeListener(private val item: AdPlayerItem) : MediaPlayer.OnVideoSizeChangedListener {
    override fun onVideoSizeChanged(mediaPlayer: MediaPlayer, width: Int, height: Int) {
        item.surface?.setSurfaceLayout(width, height, 0f, ISurface.ScaleType.CENTER_CROP)
    }
}
