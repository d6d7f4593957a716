/*
 * Builds a dialog body entirely in code: a vertical, horizontally centred stack of a bold title, a
 * subtitle, a fixed-height content area and a row of two focusable buttons. All five text views
 * are public, so the caller fills in the text and attaches click listeners after construction;
 * nothing here sets text or handles clicks. Sizes come from dimension resources read through the
 * application instance and AppUtils, so the layout follows whichever resource set is chosen for
 * the screen.
 */
package com.m1905.tv.dialog

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.m1905.tv.BaseApplication
import com.m1905.tv.R
import common.util.AppUtils

class CommonDialogView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    val title: TextView
    val secondTitle: TextView
    val content: TextView
    val buttonPrimary: TextView
    val buttonSecondary: TextView

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL

        title = TextView(context).apply {
            // getDimension already returns pixels, so the size is applied as COMPLEX_UNIT_PX;
            // passing it as SP would scale it a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseApplication.getInstance().resources.getDimension(R.dimen.sp23))
            setTextColor(-0x1)
            setTypeface(null, Typeface.BOLD)
        }
        addView(title, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = AppUtils.getDimen(R.dimen.dp15).toInt()
        })

        secondTitle = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseApplication.getInstance().resources.getDimension(R.dimen.sp15))
            setTextColor(context.resources.getColor(R.color.white_opacity_80pct))
        }
        addView(secondTitle, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = AppUtils.getDimen(R.dimen.dp6).toInt()
        })

        content = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseApplication.getInstance().resources.getDimension(R.dimen.sp18))
            setTextColor(context.resources.getColor(R.color.white_opacity_80pct))
            // The box height is fixed at dp100, so long text is cut to four lines with an ellipsis
            // instead of growing the dialog.
            maxLines = 4
            ellipsize = TextUtils.TruncateAt.END
        }
        addView(content, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            AppUtils.getDimen(R.dimen.dp100).toInt()
        ).apply {
            topMargin = AppUtils.getDimen(R.dimen.dp11).toInt()
            leftMargin = AppUtils.getDimen(R.dimen.dp38).toInt()
            rightMargin = AppUtils.getDimen(R.dimen.dp38).toInt()
            bottomMargin = AppUtils.getDimen(R.dimen.dp11).toInt()
        })

        val buttonLayout = LinearLayout(context).apply {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER
        }

        // The row is as tall as the buttons (dp38) and uses the same dp38 side insets as the
        // content area.
        addView(buttonLayout, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            AppUtils.getDimen(R.dimen.dp38).toInt()
        ).apply {
            leftMargin = AppUtils.getDimen(R.dimen.dp38).toInt()
            rightMargin = AppUtils.getDimen(R.dimen.dp38).toInt()
            bottomMargin = AppUtils.getDimen(R.dimen.dp15).toInt()
        })

        buttonPrimary = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseApplication.getInstance().resources.getDimension(R.dimen.sp20))
            setTextColor(-0x1)
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            gravity = Gravity.CENTER
            // Focusable so key navigation can move between the two buttons.
            isFocusable = true
            background = context.resources.getDrawable(R.drawable.selector_button_corner_38)
        }

        buttonSecondary = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseApplication.getInstance().resources.getDimension(R.dimen.sp20))
            setTextColor(-0x1)
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            gravity = Gravity.CENTER
            isFocusable = true
            background = context.resources.getDrawable(R.drawable.selector_button_corner_38)
        }
        // Secondary is added first, so it sits on the left with a dp25 gap before the primary
        // button on the right; both have the same fixed size inside the centred row.
        buttonLayout.addView(buttonSecondary, LayoutParams(
            AppUtils.getDimen(R.dimen.dp175).toInt(),
            AppUtils.getDimen(R.dimen.dp38).toInt()
        ).apply {
            rightMargin = AppUtils.getDimen(R.dimen.dp25).toInt()
        })
        buttonLayout.addView(buttonPrimary, LayoutParams(
            AppUtils.getDimen(R.dimen.dp175).toInt(),
            AppUtils.getDimen(R.dimen.dp38).toInt()
        ))
    }
}
