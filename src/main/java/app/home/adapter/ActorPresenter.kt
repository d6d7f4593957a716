/*
 * Binds ActorBean items to ActorView cards in a Leanback row. onCreateViewHolder inflates the item
 * layout, and ActorViewHolder clips the view to an outline and makes it its own click listener.
 * onBindViewHolder hands the bean to the view, sets a coloured placeholder and the avatar image,
 * and fits the name into at most two lines. The name is measured with the view's textPaint against
 * the dp80, dp90 and dp30 dimensions, so the breaks depend on that paint's text size.
 */
package app.home.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.SimpleDraweeView
import com.m1905.tv.BaseApplication
import com.m1905.tv.R
import com.m1905.tv.bean.ActorBean
import com.m1905.tv.view.ActorView
import app.ui.ViewIds
import app.drawable.DiagonalShadeDrawable
import app.ui.view.ActorOutlineProvider

class ActorPresenter : Presenter() {
    override fun onCreateViewHolder(p0: ViewGroup?): Presenter.ViewHolder {
        // No parent is passed, so the view is not attached here; the Leanback row adds it later.
        val view = View.inflate(p0?.context, R.layout.layout_actor_item, null)
        return ActorViewHolder(view)
    }

    override fun onBindViewHolder(holder: Presenter.ViewHolder?, item: Any?) {
        val view = holder?.view
        // Any other item or view type is left unbound, so the view keeps whatever it showed
        // before.
        if (item is ActorBean && view is ActorView) {
            val bean: ActorBean = item
            view.bean = bean
            // The placeholder is a DiagonalShadeDrawable tinted by avatarColor. The colour is
            // accepted with or without a leading '#', so "ff8800" becomes "#ff8800". An empty,
            // null or unparsable value falls back to colour 0, which is fully transparent.
            val height = view.findViewById<SimpleDraweeView>(ViewIds.actor_image).hierarchy as GenericDraweeHierarchy?
            height?.setPlaceholderImage(DiagonalShadeDrawable(if (bean.avatarColor.isNullOrEmpty()) 0 else try {
                Color.parseColor(if (bean.avatarColor!!.startsWith("#")) bean.avatarColor else "#" + bean.avatarColor)
            } catch (throwable: Exception) {
                throwable.printStackTrace()
                0
            }))
            view.findViewById<SimpleDraweeView>(ViewIds.actor_image).setImageURI(
                bean.avatarUrl
            )
            // A null name is shown as an empty string, which measures 0 wide and so skips both
            // wrapping branches.
            var name: String = if (bean.name != null) bean.name!! else ""
            val stringName = view.findViewById<TextView>(ViewIds.actor_name)
            val width = view.textPaint.measureText(name)
            val dp80 = BaseApplication.getInstance().resources.getDimension(R.dimen.dp80)
            val dp90 = BaseApplication.getInstance().resources.getDimension(R.dimen.dp90)
            // long names wrap onto a second line, the longest ones are cut with an ellipsis
            if (width >= dp80 && width < dp90) {
                // For names from dp80 up to dp90 wide, breakText counts how many leading
                // characters fit in dp80, and the rest goes uncut onto a second line. For example,
                // if 6 of 8 characters fit, the text becomes the first 6, a newline, then the last
                // 2.
                val charc = view.textPaint.breakText(
                    name,
                    true,
                    BaseApplication.getInstance().resources.getDimension(R.dimen.dp80),
                    null
                )
                val firstLine = name.substring(0, charc)
                // If breakText reports that every character fits, no newline is added.
                name = if (charc < name.length) {
                    firstLine + "\n" + name.substring(charc, name.length)
                } else {
                    firstLine
                }
            } else if (width >= dp90) {
                // Names at least dp90 wide get a first line of dp90 and a second line capped at
                // dp30. When the second line still cuts text, '...' is appended, so that line is
                // much shorter than the first.
                val charc = view.textPaint.breakText(
                    name,
                    true,
                    BaseApplication.getInstance().resources.getDimension(R.dimen.dp90),
                    null
                )
                val firstLine = name.substring(0, charc)
                if (charc < name.length) {
                    val remindName = name.substring(charc, name.length)
                    val charcSecond = view.textPaint.breakText(
                        remindName,
                        true,
                        BaseApplication.getInstance().resources.getDimension(R.dimen.dp30),
                        null
                    )
                    // Math.min keeps the substring end inside remindName. For example, a
                    // remindName of 10 characters where 4 fit in dp30 gives the first line, a
                    // newline, those 4 characters and then '...'.
                    name = firstLine + "\n" + remindName.substring(0, Math.min(charcSecond, remindName.length))
                    if (charcSecond < remindName.length) {
                        name += "..."
                    }
                } else {
                    name = firstLine
                }
            }
            // The text was measured with the ActorView's textPaint but is shown in the actor_name
            // TextView, so the breaks match only while both use the same text size.
            stringName.text = name
        }
    }

    override fun onUnbindViewHolder(holder: Presenter.ViewHolder?) {}

    inner class ActorViewHolder(view: View) : Presenter.ViewHolder(view) {
        init {
            // The outline clipping and click listener are applied only when the inflated root is
            // an ActorView.
            if (view is ActorView) {
                view.setOutlineProvider(ActorOutlineProvider(view))
                view.clipToOutline = true
                view.setOnClickListener(view)
            }

        }
    }
}
