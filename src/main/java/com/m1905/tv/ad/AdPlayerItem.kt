package com.m1905.tv.ad

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.widget.FrameLayout
import com.m1905.tv.play.ISurface

/**
 * The attrs argument is required; only defStyleAttr is optional, so this yields two- and
 * three-argument constructors.
 */
class AdPlayerItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var mediaPlayer: MediaPlayer? = null
    var surface: ISurface? = null
}
