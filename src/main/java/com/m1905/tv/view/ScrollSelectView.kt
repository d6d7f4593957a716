/*
 * Extends LinearLayout only with a quality-switch listener slot and QualityItem, which pairs a
 * quality id and optional label with a mutable selected flag.
 */
package com.m1905.tv.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class ScrollSelectView : LinearLayout {
    //切换清晰度
    var onSwitchQualityClickListener: View.OnClickListener? = null

    class QualityItem(val qualityId:Int, val label:String?, var selected:Boolean)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

}
