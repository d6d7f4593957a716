/*
 * Renders Leanback row headers as BaseHeaderView items of fixed dp56 height, each with an icon and
 * a title. onBindViewHolder first runs the standard RowHeaderPresenter binding. Then, for ListRow
 * headers whose headerItem is a BaseHeaderItem, it picks the icon source and sets the title from
 * the item's name, and LargeHeaderItem headers also get a dp33 icon and sp25 title text.
 * BaseHeaderViewHolder looks up the icon and title views once when it is created, so binding only
 * reads them.
 */
package app.home.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.RowHeaderPresenter
import com.m1905.tv.BaseApplication
import com.m1905.tv.R
import com.m1905.tv.view.BaseHeaderView
import app.error.ApiException as BaseHeaderItem
import app.error.MessageException as LargeHeaderItem

class BaseHeaderPresenter : RowHeaderPresenter() {
    override fun onCreateViewHolder(viewGroup: ViewGroup?): Presenter.ViewHolder {
        val view = View.inflate(viewGroup?.context, R.layout.layout_base_header, null)
        // Height is fixed at dp56, while width follows the content.
        view.layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                BaseApplication.getInstance().resources.getDimension(R.dimen.dp56).toInt()
            )
        return BaseHeaderViewHolder(view)
    }

    /**
     * This override is left empty, so the superclass body for onSelectLevelChanged does not run.
     */
    override fun onSelectLevelChanged(vh: RowHeaderPresenter.ViewHolder) {}

    /**
     * 配置头视图
     *
     * @param item   Header数据
     */
    override fun onBindViewHolder(holder: Presenter.ViewHolder, item: Any?) {
        val view = holder.view
        // super runs first, so the icon and title settings below are applied after the default
        // binding.
        super.onBindViewHolder(holder, item)
        // Only headers whose headerItem is a BaseHeaderItem are customised. All others get only the
        // superclass binding.
        if (view is BaseHeaderView && item is ListRow) {
            val headerItem = item.headerItem
            if (headerItem is BaseHeaderItem) {
                // LargeHeaderItem is tested only inside the BaseHeaderItem branch, so a header is
                // enlarged only when its item is both types.
                if (headerItem is LargeHeaderItem) {
                    val layoutParams = view.icon?.layoutParams as LinearLayout.LayoutParams
                    layoutParams.width =
                        BaseApplication.getInstance().resources.getDimension(R.dimen.dp33).toInt()
                    layoutParams.height =
                        BaseApplication.getInstance().resources.getDimension(R.dimen.dp33).toInt()
                    view.icon?.setLayoutParams(layoutParams)
                    // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel value returned
                    // by getDimension.
                    view.title?.setTextSize(
                        0,
                        BaseApplication.getInstance().resources.getDimension(R.dimen.sp25)
                    )
                }
                // Icon source priority: a non-empty errorMessage is loaded as an image URI.
                // Otherwise a positive errorCode is used as a drawable resource id. Otherwise the
                // icon is hidden.
                if (!TextUtils.isEmpty(headerItem.errorMessage)) {
                    view.icon?.setImageURI(headerItem.errorMessage)
                    view.icon?.visibility = View.VISIBLE
                } else if (headerItem.errorCode > 0) {
                    view.icon?.setActualImageResource(headerItem.errorCode)
                    view.icon?.visibility = View.VISIBLE
                } else {
                    view.icon?.visibility = View.GONE
                }
                view.title?.setText(headerItem.name)
            }
        }
    }

    override fun onUnbindViewHolder(holder: Presenter.ViewHolder) {
        super.onUnbindViewHolder(holder)
    }

    internal inner class BaseHeaderViewHolder(view: View?) : RowHeaderPresenter.ViewHolder(view) {
        init {
            if (view is BaseHeaderView) {
                // The views are stored on the BaseHeaderView so onBindViewHolder can reach them
                // without further lookups. Binding uses safe calls on them.
                view.icon = view.findViewById(R.id.base_header_icon)
                view.title = view.findViewById<TextView>(R.id.base_header_title)
            }
        }
    }

    init {
        // With this flag set, the header view is hidden when the row has no header item.
        isNullItemVisibilityGone = true
    }
}
