/*
 * Fills its bounds with fillColor, then draws a second rectangle over the same bounds using a
 * gradient shader.
 */
package app.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.drawable.Drawable

class DiagonalShadeDrawable(val fillColor: Int) : Drawable() {
    val fillPaint = Paint().apply {
        isAntiAlias = true
        color = fillColor
    }
    val shadePaint = Paint().apply { isAntiAlias = true }

    override fun draw(canvas: Canvas) {
        canvas.drawRect(bounds, fillPaint)
        // Diagonal shade from transparent to dark over the solid fill
        val gradient = LinearGradient(
            0f, 0f, bounds.width().toFloat(), bounds.height().toFloat(), 0,
            1711276032, Shader.TileMode.CLAMP
        )
        shadePaint.setShader(gradient)
        canvas.drawRect(bounds, shadePaint)
    }

    /**
     * Alpha and color filter change only the fill paint, so the shade layer keeps its own colors.
     */
    override fun setAlpha(alpha: Int) {
        fillPaint.setAlpha(alpha)
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.setColorFilter(colorFilter)
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
