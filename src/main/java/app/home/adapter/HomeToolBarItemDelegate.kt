/*
 * Presents toolbar entries in a Leanback row. Creating a holder inflates the item layout and
 * caches its title and image views on the HomeToolBarItem, and binding hands a HomeToolBarItemBean
 * to that view.
 */
package app.home.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.facebook.drawee.view.SimpleDraweeView
import com.m1905.tv.bean.HomeToolBarItemBean
import com.m1905.tv.view.HomeToolBarItem

internal class HomeToolBarItemDelegate : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        @SuppressLint("InflateParams")
        val toolBarItem = View.inflate(
            parent?.context,
            com.m1905.tv.R.layout.layout_home_tool_bar_item, null
        )
        return HomeToolBarItemHolder(toolBarItem)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        // Items of any other type, or views of another class, are ignored and leave the view as it
        // was.
        if (item is HomeToolBarItemBean && viewHolder?.view is HomeToolBarItem) {
            val itemBar = viewHolder.view as HomeToolBarItem
            itemBar.bean = item
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }

    inner class HomeToolBarItemHolder(view: View) : ViewHolder(view) {

        /**
         * Cached once per holder, so the view already holds its title and image views before the
         * first bean is assigned.
         */
        init {
            if (view is HomeToolBarItem) {
                val tbItem = view
                tbItem.title = tbItem.findViewById<TextView>(com.m1905.tv.R.id.home_tool_bar_title)
                tbItem.image = tbItem.findViewById<SimpleDraweeView>(com.m1905.tv.R.id.home_tool_bar_image)
            }
        }

    }
}
