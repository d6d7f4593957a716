/*
 * Sizes a SurfaceView so video keeps its aspect ratio inside the space the parent offers.
 * setSurfaceLayout stores the ratio and scale type, then requests a layout. The ratio comes from
 * the video dimensions when both are positive, and otherwise from the value passed in. onMeasure
 * first measures normally. If the stored ratio is positive and differs from the measured box by at
 * least 1%, it measures again at an exact size: CENTER fits the video inside the box, and
 * CENTER_CROP fills the box and overflows one side.
 */
package com.m1905.tv.play

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.View

/**
 * 该自定义 View 不考虑按照视频原始尺寸缩小的情况。
 */
class PlayerSurfaceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : SurfaceView(context, attrs, defStyle), ISurface {
    /**
     * Stays 0 until setSurfaceLayout supplies a positive value, and while it is 0 onMeasure keeps
     * the default measurement.
     */
    private var aspectRatio: Float = 0.toFloat()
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
        // The relative gap between the video ratio and the box ratio: positive means the video is
        // wider than the box. Example: a 1920x1080 box gives 1.778, and a 2000x1000 video gives
        // 2.0, so the delta is 0.125. CENTER then yields 1920x960 and CENTER_CROP yields
        // 2160x1080.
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

        // Any scale type other than CENTER or CENTER_CROP leaves both sizes at 0, so the first
        // measurement stands.
        if (retSize[0] > 0 && retSize[1] > 0) {
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(retSize[0], View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(retSize[1], View.MeasureSpec.EXACTLY))
        }
    }
}
