/*
 * Builds a vertical panel in code, with an ad image on top and a centered row of continue and exit
 * buttons below, all sized from dimension resources. It is a plain LinearLayout, not a dialog
 * window. Callers set adFile to show the image and assign the two click listeners, which the
 * buttons forward to.
 */
package com.m1905.tv.ad

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.m1905.tv.BaseApplication
import com.m1905.tv.R
import java.io.File

class HomeAdDialog @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned in init, so it exists before any caller can use the adFile setter.
     */
    val adImage: SimpleDraweeView
    var adFile: File? = null
        set(value) {
            field = value
            // A null file only clears the field; the image already shown stays on screen.
            value?.let {
                adImage.setImageURI(Uri.fromFile(it), null)
            }
        }

    /**
     * Read at click time, so they may be set after construction; while a listener is null, a click
     * on its button does nothing.
     */
    var onContinueClickListener: OnClickListener? = null
    var onExitClickListener: OnClickListener? = null

    init {
        setBackgroundColor(Color.TRANSPARENT)
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL

        adImage = SimpleDraweeView(context).apply {
            // Opaque gray fill marks the image area until an image loads.
            setBackgroundColor(0xFF404040.toInt())
        }
        addView(
            adImage,
            LayoutParams(
                BaseApplication.getInstance().resources.getDimension(R.dimen.dp480).toInt(),
                BaseApplication.getInstance().resources.getDimension(R.dimen.dp270).toInt()
            )
        )

        val buttonLayout = LinearLayout(context)
        buttonLayout.orientation = HORIZONTAL
        buttonLayout.gravity = Gravity.CENTER
        // The row reuses the dp480 width, so the buttons sit under the image's span.
        addView(
            buttonLayout,
            LayoutParams(
                BaseApplication.getInstance().resources.getDimension(R.dimen.dp480).toInt(),
                BaseApplication.getInstance().resources.getDimension(R.dimen.dp38).toInt()
            ).apply {
                topMargin = BaseApplication.getInstance().resources.getDimension(R.dimen.dp15).toInt()
            })

        val continueButton = TextView(context)
        // getDimension already returns pixels, so the size is given in px; the default sp unit
        // would scale it a second time.
        continueButton.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            BaseApplication.getInstance().resources.getDimension(R.dimen.sp20)
        )
        continueButton.setTextColor(Color.WHITE)
        continueButton.text = context.resources.getString(R.string.continue_app)
        continueButton.textAlignment = View.TEXT_ALIGNMENT_CENTER
        continueButton.gravity = Gravity.CENTER
        // Focusable so the buttons can take key focus and be pressed without touch.
        continueButton.isFocusable = true
        continueButton.background =
            context.resources.getDrawable(R.drawable.selector_button_corner_38)
        continueButton.setOnClickListener {
            onContinueClickListener?.onClick(it)
        }
        buttonLayout.addView(
            continueButton,
            LayoutParams(
                BaseApplication.getInstance().resources.getDimension(R.dimen.dp210).toInt(),
                BaseApplication.getInstance().resources.getDimension(R.dimen.dp38).toInt()
            )
        )

        val exitButton = TextView(context)
        exitButton.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            BaseApplication.getInstance().resources.getDimension(R.dimen.sp20)
        )
        exitButton.setTextColor(Color.WHITE)
        exitButton.text = context.resources.getString(R.string.exit_app)
        exitButton.textAlignment = View.TEXT_ALIGNMENT_CENTER
        exitButton.gravity = Gravity.CENTER
        exitButton.isFocusable = true
        exitButton.background =
            context.resources.getDrawable(R.drawable.selector_button_corner_38)
        exitButton.setOnClickListener {
            onExitClickListener?.onClick(it)
        }
        buttonLayout.addView(
            exitButton,
            LayoutParams(
                BaseApplication.getInstance().resources.getDimension(R.dimen.dp210).toInt(),
                BaseApplication.getInstance().resources.getDimension(R.dimen.dp38).toInt()
            ).apply {
                // If dp210, dp30 and dp480 resolve to 210, 30 and 480 px, the buttons and gap take
                // 450 px, and centering leaves 15 px on each side.
                leftMargin = BaseApplication.getInstance().resources.getDimension(R.dimen.dp30).toInt()
            })
    }
}
