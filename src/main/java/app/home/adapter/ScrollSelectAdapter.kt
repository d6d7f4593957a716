/*
 * Leanback presenter that builds and fills focusable buttons for ScrollSelectView.QualityItem
 * entries. onCreateViewHolder builds a FrameLayout around one centered TextView, attaches the
 * click listener and a ScrollFocusListener, and wraps it in ScrollSelectHolder. onBindViewHolder
 * then copies the label and selected flag onto that holder and keeps the item as the frame's tag.
 * clickListener has to be set before the first views are created, because it is read only there.
 */
package app.home.adapter

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.m1905.tv.BaseApplication
import com.m1905.tv.R
import com.m1905.tv.view.ScrollSelectView

class ScrollSelectAdapter : Presenter() {
    /**
     * Read only in onCreateViewHolder; assigning it later leaves already-built views with whatever
     * listener was set at their creation.
     */
    var clickListener: View.OnClickListener? = null

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {

    }

    /**
     * Other item or holder types are ignored. Selected is set on both frame and label so the
     * background and text selectors both react, and the tag carries the item to code reading the
     * clicked view.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder?, o: Any?) {
        if (o is ScrollSelectView.QualityItem && viewHolder is ScrollSelectHolder) {
            viewHolder.titleView.text = o.label
            viewHolder.titleView.isSelected = o.selected
            viewHolder.view.isSelected = o.selected
            viewHolder.view.tag = o
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        // A null parent fails at once with NullPointerException, since a context is needed to
        // build the views.
        val context = if (parent != null) parent.context else throw NullPointerException("Expression 'parent' must not be null")

        val title = TextView(context)
        title.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            BaseApplication.getInstance().resources.getDimension(R.dimen.sp20)
        )
        title.setTextColor(context.resources.getColorStateList(R.color.selector_video_list_filter))
        title.textAlignment = View.TEXT_ALIGNMENT_CENTER
        title.gravity = Gravity.CENTER

        val view = FrameLayout(context)
        view.isFocusable = true
        view.background = context.resources.getDrawable(R.drawable.selector_button_corner_38)
        view.setOnClickListener(clickListener)
        // While focused this overrides the state-list color set just above.
        view.onFocusChangeListener = ScrollFocusListener(this, title, context)
        view.setPadding(
            BaseApplication.getInstance().resources.getDimension(R.dimen.dp18).toInt(), 0,
            BaseApplication.getInstance().resources.getDimension(R.dimen.dp18).toInt(), 0
        )
        view.addView(
            title, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        )
        // Width wraps the label plus the dp18 padding on each side; height is fixed to the dp36
        // dimension.
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            BaseApplication.getInstance().resources.getDimension(R.dimen.dp36).toInt()
        )
        return ScrollSelectHolder(view)
    }

    inner class ScrollSelectHolder(view: View) : ViewHolder(view) {
        /**
         * Depends on the label being the frame's first child, as added in onCreateViewHolder.
         */
        val titleView = (view as ViewGroup).getChildAt(0) as TextView
    }
}
