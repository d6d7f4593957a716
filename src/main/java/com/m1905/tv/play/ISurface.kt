/*
 * Gives access to the video view and lets callers replace it and size it with a scale mode.
 */
package com.m1905.tv.play

import android.view.View

interface ISurface {
    /**
     * The view that shows the video.
     */
    fun getSurface(): View

    fun setSurface(videoSurface: View)

    fun setSurfaceLayout(width: Int, height: Int, ratio: Float, scale: ScaleType)
    enum class ScaleType {
        CENTER, CENTER_CROP
    }
}
