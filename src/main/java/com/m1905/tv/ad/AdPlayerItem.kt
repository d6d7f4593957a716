/*
 * Shows an ad video inside a frame. setVideo adds a full-size PlayerTextureView and builds a
 * MediaPlayer that loads the URI in the background. The texture, size and prepared callbacks live
 * in separate listener classes, two of which receive this item.
 */
package com.m1905.tv.ad

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import app.ad.AdPreparedListener
import app.ad.AdSurfaceTextureListener
import app.ad.AdVideoSizeListener
import com.m1905.tv.play.ISurface
import com.m1905.tv.play.PlayerTextureView

class AdPlayerItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Null until setVideo runs; each call assigns a new player.
     */
    var mediaPlayer: MediaPlayer? = null
    /**
     * Holds the texture view added by the latest setVideo call.
     */
    var surface: ISurface? = null

    /**
     * Plays the video on a new texture view that fills this item; playback starts once prepared.
     */
    fun setVideo(uri: Uri) {
        val textureView = PlayerTextureView(context)
        surface = textureView
        textureView.surfaceTextureListener = AdSurfaceTextureListener(this)
        addView(textureView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        mediaPlayer = MediaPlayer().apply {
            setOnPreparedListener(AdPreparedListener)
            setOnVideoSizeChangedListener(AdVideoSizeListener(this@AdPlayerItem))
            setDataSource(context, uri)
            // prepareAsync returns at once, and AdPreparedListener is called when loading ends, so
            // the data source must be set before this line.
            prepareAsync()
        }
    }
}
