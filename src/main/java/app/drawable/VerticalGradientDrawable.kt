/*
 * Draws two layers over the same bounds: a gradient whose start color is passed in as a Long, and
 * a fixed-color shadePaint on top of it.
 */
package app.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.drawable.Drawable

class VerticalGradientDrawable(val startColor: Long) : Drawable() {
    val gradientPaint = Paint().apply { isAntiAlias = true }
    val shadePaint = Paint().apply {
        isAntiAlias = true
        color = 855638016
    }

    override fun draw(canvas: Canvas) {
        // Top-to-bottom gradient, then a translucent dark layer over it
        val gradient = LinearGradient(
            0f, 0f, 0f, bounds.height().toFloat(), startColor.toInt(), 4283524770L.toInt(),
            Shader.TileMode.CLAMP
        )
        gradientPaint.setShader(gradient)
        canvas.drawRect(bounds, gradientPaint)
        canvas.drawRect(bounds, shadePaint)
    }

    /**
     * Alpha and color filter reach only the gradient layer; the overlay drawn with shadePaint is
     * unaffected.
     */
    override fun setAlpha(alpha: Int) {
        gradientPaint.setAlpha(alpha)
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        gradientPaint.setColorFilter(colorFilter)
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
