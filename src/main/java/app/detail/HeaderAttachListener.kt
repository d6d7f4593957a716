/*
 * Keeps activity.header pointing at whichever DetailHeader the list has bound, and hands a pending
 * focus request to that header's fullscreen button once the header appears.
 */
package app.detail

import android.view.View
import android.widget.LinearLayout
import app.home.adapter.ItemViewListener
import app.ui.ViewIds
import com.m1905.tv.detail.DetailActivity
import com.m1905.tv.detail.DetailHeader

class HeaderAttachListener(private val activity: DetailActivity) : ItemViewListener {
    override fun bindView(view: View?) = with(activity) {
        if (view is DetailHeader) {
            header = view
            if (focusPending) {
                header?.findViewById<LinearLayout>(ViewIds.detail_header_fullscreen_button)?.requestFocus()
                // Cleared after one request, so a later rebind of the header does not take focus
                // again.
                focusPending = false
            }
        }
    }

    override fun unbindView(view: View?) = with(activity) {
        header = null
    }
}
