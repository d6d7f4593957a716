/*
 * Sizes a TextureView so video keeps its aspect ratio inside the space the parent offers.
 * setSurfaceLayout records the ratio and scale type and calls requestLayout. When both video
 * dimensions are positive, the ratio is computed from them in place of the passed value. onMeasure
 * runs the normal measure first. If the ratio is positive and at least 1% off the box, it measures
 * again with exact specs: CENTER fits the whole video inside, and CENTER_CROP covers the box and
 * lets one side overflow.
 */
package com.m1905.tv.play

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import android.view.View

class PlayerTextureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : TextureView(context, attrs, defStyle), ISurface {
    /**
     * A value of 0 or below means onMeasure returns right after the default measure.
     */
    private var aspectRatio = 0.0f
    private var scaleType = ISurface.ScaleType.CENTER

    override fun getSurface(): View {
        return this
    }

    override fun setSurface(videoSurface: View) {

    }

    override fun setSurfaceLayout(videoWidth: Int, videoHeight: Int, aspectRatio: Float, scaleType: ISurface.ScaleType) {
        this.aspectRatio = aspectRatio
        if (videoWidth > 0 && videoHeight > 0) {
            this.aspectRatio = videoWidth.toFloat() / videoHeight
        }
        this.scaleType = scaleType
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (aspectRatio <= 0) {
            // Measure as before.
            return
        }

        val previewWidth = measuredWidth
        val previewHeight = measuredHeight

        // 容器可用尺寸
        val maxWidth = previewWidth
        val maxHeight = previewHeight

        // Get the aspect ratio of the window.
        val viewAspectRatio = maxWidth.toFloat() / maxHeight.toFloat()
        // Negative means the video is taller than the box. Example: a 1920x1080 box and a
        // 1000x1000 video give ratio 1.0 and delta -0.4375. CENTER then yields 1080x1080 and
        // CENTER_CROP yields 1920x1920.
        val aspectDeltaAfter = aspectRatio / viewAspectRatio - 1
        if (Math.abs(aspectDeltaAfter) < 0.01f) {
            // We're very close already.  Don't bother fixing it.
            return
        }

        val retSize = intArrayOf(0, 0)
        if (scaleType === ISurface.ScaleType.CENTER) {
            if (aspectDeltaAfter > 0) {
                retSize[0] = maxWidth
                retSize[1] = Math.ceil(maxWidth.toDouble() / aspectRatio).toInt()
            } else {
                retSize[0] = Math.ceil(maxHeight.toDouble() * aspectRatio).toInt()
                retSize[1] = maxHeight
            }
        } else if (scaleType === ISurface.ScaleType.CENTER_CROP) {
            if (aspectDeltaAfter > 0) {
                retSize[0] = Math.ceil(maxHeight.toDouble() * aspectRatio).toInt()
                retSize[1] = maxHeight
            } else {
                retSize[0] = maxWidth
                retSize[1] = Math.ceil(maxWidth.toDouble() / aspectRatio).toInt()
            }
        }

        // Scale types other than CENTER and CENTER_CROP leave both entries at 0, so no second
        // measure happens.
        if (retSize[0] > 0 && retSize[1] > 0) {
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(retSize[0], View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(retSize[1], View.MeasureSpec.EXACTLY))
        }
    }
}
