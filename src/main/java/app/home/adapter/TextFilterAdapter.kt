/*
 * Presents VideoListFilterBean entries as bare focusable TextViews of fixed size. There is no
 * wrapping frame: the TextView itself is the holder's view and carries the background, text
 * selectors, both listeners and the bound bean as its tag. clickListener and focusListener are
 * read only at creation, so they must be assigned before the presenter first creates views.
 */
package app.home.adapter

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.m1905.tv.BaseApplication
import com.m1905.tv.R
import com.m1905.tv.bean.VideoListFilterBean

class TextFilterAdapter : Presenter() {
    var clickListener: View.OnClickListener? = null
    var focusListener: View.OnFocusChangeListener? = null

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {

    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, o: Any?) {
        // Binding happens only for a VideoListFilterBean on a TextView holder; the selected flag
        // drives both text and background selectors.
        if (o is VideoListFilterBean && viewHolder?.view is TextView) {
            val title = viewHolder.view as TextView
            title.text = o.name
            title.isSelected = o.selected
            title.tag = o
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        // A null parent fails at once, since the TextView needs a context.
        val context = if (parent != null) parent.context else throw NullPointerException("Expression 'parent' must not be null")

        val view = TextView(context)
        view.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            BaseApplication.getInstance().resources.getDimension(R.dimen.sp21)
        )
        view.setTextColor(context.resources.getColorStateList(R.color.selector_video_list_filter))
        view.background = context.resources.getDrawable(R.drawable.selector_button_corner_38_t)
        view.textAlignment = View.TEXT_ALIGNMENT_CENTER
        view.gravity = Gravity.CENTER
        view.isFocusable = true
        view.setOnClickListener(clickListener)
        // If still null, focus changes only move the view's drawable state and no code runs.
        view.onFocusChangeListener = focusListener
        // Fixed box from the dp135 and dp38 dimensions, so every filter gets the same size
        // regardless of name length.
        view.layoutParams = ViewGroup.LayoutParams(
            BaseApplication.getInstance().resources.getDimension(R.dimen.dp135).toInt(),
            BaseApplication.getInstance().resources.getDimension(R.dimen.dp38).toInt()
        )
        return TextHolder(view)
    }

    inner class TextHolder(view: View) : ViewHolder(view)
}
