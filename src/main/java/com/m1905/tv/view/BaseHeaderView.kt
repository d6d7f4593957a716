/*
 * Serves as an open LinearLayout base for header views, holding icon and title references that
 * start null and are never assigned here.
 */
package com.m1905.tv.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView

open class BaseHeaderView(context: Context, attrs: AttributeSet?, defStyle: Int) : LinearLayout(context, attrs, defStyle) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    var icon: SimpleDraweeView? = null
    var title: TextView? = null
}
