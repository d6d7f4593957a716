/*
 * Draws one tool-bar entry either as a Fresco-loaded icon or as a text label, chosen by whether
 * the bean's fillMissingIconUrls() returns true. Setting bean picks the mode and then loads
 * iconUrl or shows name. Focus changes swap the icon to focusedIconUrl on gain or selectedIconUrl
 * on loss, or recolour the label. On gain the item also resets each unfocused HomeToolBarItem
 * sibling to iconUrl or to 60% white text. Every load reports to ImageLoadListener, which resizes
 * the image view to 30dp high with a width that follows the image's ratio.
 */
package com.m1905.tv.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.FrameLayout.LayoutParams
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.m1905.tv.R
import com.m1905.tv.bean.HomeToolBarItemBean

/**
 * A block of the home.
 */
class HomeToolBarItem : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Both views must be assigned before bean is set. The setter and the focus code reach them
     * only through safe calls, so a null view is skipped silently.
     */
    var title: TextView? = null
    var image: SimpleDraweeView? = null

    var bean: HomeToolBarItemBean? = null
        set(value) {
            field = value
            // A null bean takes the label branch and sets the text to null.
            if (value != null && value.fillMissingIconUrls()) {
                title?.visibility = View.GONE
                image?.visibility = View.VISIBLE
                image?.apply {
                    val controllerBuilder = Fresco.newDraweeControllerBuilder()
                    controllerBuilder.setControllerListener(controllerListener)
                    controllerBuilder.setUri(value.iconUrl)
                    controller = controllerBuilder.build()
                }
            } else {
                title?.visibility = View.VISIBLE
                image?.visibility = View.GONE
                title?.text = value?.name
            }

        }

    /**
     * This one instance serves every controller this item builds. Because it is created at
     * construction, it exists before any bean assignment.
     */
    private val controllerListener: ControllerListener<ImageInfo> = ImageLoadListener()

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)

        if (gainFocus) {
            if (bean != null && bean!!.fillMissingIconUrls()) {
                image?.apply {
                    val controllerBuilder = Fresco.newDraweeControllerBuilder()
                    controllerBuilder.setControllerListener(controllerListener)
                    controllerBuilder.setUri(bean?.focusedIconUrl)
                    controller = controllerBuilder.build()
                }
            } else {
                title?.setTextColor(Color.WHITE)
            }

            // Resetting siblings needs a ViewGroup parent; without one only this item's own look
            // changes.
            if (parent !is ViewGroup) {
                return
            }

            val viewGroup = parent as ViewGroup
            var i = 0
            val count = viewGroup.childCount
            while (i < count) {
                val child = viewGroup.getChildAt(i)
                // Only sibling HomeToolBarItems without focus are reset, and child views of any
                // other type are left untouched.
                if (child is HomeToolBarItem && !child.hasFocus()) {
                    if (child.bean != null && child.bean!!.fillMissingIconUrls()) {
                        child.image?.apply {
                            val controllerBuilder = Fresco.newDraweeControllerBuilder()
                            // The sibling's own listener is used so that the resize lands on that
                            // sibling's image view.
                            controllerBuilder.setControllerListener(child.controllerListener)
                            controllerBuilder.setUri(child.bean?.iconUrl)
                            controller = controllerBuilder.build()
                        }
                    } else {
                        child.title?.setTextColor(child.resources.getColor(R.color.white_opacity_60pct))
                    }
                }
                i++
            }
        } else {
            // Losing focus leaves the selected look, either selectedIconUrl or the
            // unfocus_selected colour. That look stays until some sibling gains focus and resets
            // this item to iconUrl or to 60% white.
            if (bean != null && bean!!.fillMissingIconUrls()) {
                image?.apply {
                    val controllerBuilder = Fresco.newDraweeControllerBuilder()
                    controllerBuilder.setControllerListener(controllerListener)
                    controllerBuilder.setUri(bean?.selectedIconUrl)
                    controller = controllerBuilder.build()
                }
            } else {
                title?.setTextColor(resources.getColor(R.color.home_tool_bar_item_unfocus_selected))
            }
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

    }

    private inner class ImageLoadListener : BaseControllerListener<ImageInfo>() {

        override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
            // A missing image or one with a non-positive width or height is ignored, so the ratio
            // below always has a positive height.
            if (imageInfo == null || imageInfo.width <= 0 || imageInfo.height <= 0) {
                return
            }
            val displayHeight = resources.getDimension(R.dimen.dp30).toInt()
            val scale = imageInfo.width.toFloat() / imageInfo.height
            // Example: if dp30 resolves to 90 px, a 200x100 image gives scale 2.0 and a 180x90
            // image view.
            val displayWidth = (resources.getDimension(R.dimen.dp30) * scale).toInt()
            image?.apply {
                // A fresh FrameLayout.LayoutParams replaces the old one, so any gravity or margins
                // set earlier are dropped.
                layoutParams = LayoutParams(displayWidth, displayHeight)
            }
        }
    }
}
