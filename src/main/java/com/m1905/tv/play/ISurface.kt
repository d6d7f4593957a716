package com.m1905.tv.play

interface ISurface {
    /**
     * Lays out the surface at the given size; scale chooses centering or center-cropping.
     */
    fun setSurfaceLayout(width: Int, height: Int, ratio: Float, scale: ScaleType)
    enum class ScaleType {
        CENTER, CENTER_CROP
    }
}
