package app.player

import com.m1905.tv.play.ISurface

/**
 * Fits the surface to a video of the given size, centred with the whole frame visible.
 */
fun applyVideoLayout(surface: ISurface, width: Int, height: Int) {
    surface.setSurfaceLayout(width, height, 0f, ISurface.ScaleType.CENTER)
}
