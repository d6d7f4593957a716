/*
 * Builds, in code, a vertical settings panel with a title and four focusable rows for choosing the
 * player engine: auto, exo, ijk and system. At construction it reads PlayerConfig once to put a
 * check mark on the current choice. A click writes the choice back to PlayerConfig and then passes
 * the row to onItemClickListener. The titles and mediaTypes arrays are matched by index, so their
 * orders must stay in step.
 */
package com.m1905.tv.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.m1905.tv.BaseApplication
import com.m1905.tv.R

import common.util.AppUtils
import app.player.PlayerConfig

class MediaTypeSelectDialogView : LinearLayout {
    /**
     * This is called after the choice has been saved. The view passed in is the clicked row, and
     * its tag holds the chosen type string.
     */
    var onItemClickListener: OnClickListener? = null

    /**
     * Delegates with defStyleAttr 0, which is the form used when the view is inflated from XML.
     */
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // The literal exceeds Int range, so Kotlin types it as Long; toInt() keeps the low 32 bits
        // as the ARGB colour.
        setBackgroundColor(0xFF2B343F.toInt())
        setPadding(0, 0, 0, BaseApplication.getInstance().getResources().getDimension(R.dimen.dp30).toInt())
        var textView = TextView(context)
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension, already in pixels, is used
        // unchanged. The colour -1 is opaque white, and typeface style 1 is bold.
        textView.setTextSize(0, BaseApplication.getInstance().getResources().getDimension(R.dimen.sp23))
        textView.setTextColor(-1)
        textView.setTypeface(null, 1)
        textView.setText(context.getString(R.string.player_controller_media_type_settings_title))
        // -2 is WRAP_CONTENT for both width and height.
        var layoutParams = LayoutParams(-2, -2)
        layoutParams.topMargin = AppUtils.getDimen(R.dimen.dp15).toInt()
        layoutParams.bottomMargin = AppUtils.getDimen(R.dimen.dp6).toInt()
        addView(textView, layoutParams)
        val titles = arrayOf<String>(
            context.getString(R.string.player_controller_media_type_auto),
            context.getString(R.string.player_controller_media_type_exo),
            context.getString(R.string.player_controller_media_type_ijk),
            context.getString(R.string.player_controller_media_type_system)
        )
        // "auto" is not an engine constant; picking it only turns on autoSelect.
        val mediaTypes = arrayOf<String?>("auto", PlayerConfig.TYPE_EXO, PlayerConfig.TYPE_IJK, PlayerConfig.TYPE_SYSTEM)
        // When autoSelect is on, only index 0 is marked. Otherwise the row equal to mediaType is
        // marked, and if nothing matches, no row gets a mark.
        val checked = BooleanArray(mediaTypes.size)
        // Mark "auto" when automatic selection is on, otherwise the currently chosen media type
        if (PlayerConfig.autoSelect) {
            checked[0] = true
        } else {
            for (index in mediaTypes.indices) {
                if (PlayerConfig.mediaType == mediaTypes[index]) {
                    checked[index] = true
                }
            }
        }
        var index = 0
        while (index < mediaTypes.size) {
            val linearLayout = LinearLayout(context)
            linearLayout.orientation = HORIZONTAL
            linearLayout.gravity = Gravity.CENTER_VERTICAL
            linearLayout.isFocusable = true
            // The click handler reads this tag back to learn which type the row stands for.
            linearLayout.tag = mediaTypes[index]
            linearLayout.background = context.getResources().getDrawable(R.drawable.selector_button_corner_38)
            linearLayout.setOnClickListener(object : OnClickListener {
                override fun onClick(view: View) {
                    val str = view.tag as String
                    // "auto" leaves the stored mediaType unchanged. Each concrete type saves
                    // itself and then clears autoSelect, so picking the ijk row stores TYPE_IJK
                    // with autoSelect false, and the next panel built marks that row.
                    if ("auto" == str) {
                        PlayerConfig.saveAutoSelect(true)
                    } else if (PlayerConfig.TYPE_EXO == str) {
                        PlayerConfig.saveMediaType(str)
                        PlayerConfig.saveAutoSelect(false)
                    } else if (PlayerConfig.TYPE_IJK == str) {
                        PlayerConfig.saveMediaType(str)
                        PlayerConfig.saveAutoSelect(false)
                    } else if (PlayerConfig.TYPE_SYSTEM == str) {
                        PlayerConfig.saveMediaType(str)
                        PlayerConfig.saveAutoSelect(false)
                    }
                    // The listener runs after the save, so it already sees the updated
                    // PlayerConfig.
                    val onClickListener = this@MediaTypeSelectDialogView.onItemClickListener
                    onClickListener?.onClick(view)
                }
            })
            // Every row has the same fixed size, dp300 wide by dp38 high.
            val layoutParams2 = LayoutParams(AppUtils.getDimen(R.dimen.dp300).toInt(), AppUtils.getDimen(R.dimen.dp38).toInt())
            layoutParams2.topMargin = AppUtils.getDimen(R.dimen.dp20).toInt()
            addView(linearLayout, layoutParams2)
            textView = TextView(context)
            textView.setTextSize(0, BaseApplication.getInstance().getResources().getDimension(R.dimen.sp18))
            textView.setTextColor(-1)
            textView.setText(titles[index])
            textView.gravity = Gravity.CENTER_VERTICAL
            // Height -1 is MATCH_PARENT, and weight 1 lets the label take the leftover width,
            // which pushes any mark to the right edge.
            val layoutParams3 = LayoutParams(-2, -1, 1.0f)
            layoutParams3.leftMargin = AppUtils.getDimen(R.dimen.dp30).toInt()
            linearLayout.addView(textView, layoutParams3)
            // Marks are set only here, so a click does not move them; the panel must be rebuilt to
            // show a new choice.
            if (checked[index]) {
                val imageView = ImageView(context)
                imageView.setImageResource(R.drawable.mark)
                val layoutParams4 = LayoutParams(AppUtils.getDimen(R.dimen.dp24).toInt(), AppUtils.getDimen(R.dimen.dp24).toInt())
                layoutParams4.rightMargin = AppUtils.getDimen(R.dimen.dp30).toInt()
                linearLayout.addView(imageView, layoutParams4)
            }
            index++
        }
    }
}
