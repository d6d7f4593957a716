/*
 * Handles a click on a quality option in a ScrollSelectView menu. If the clicked view's tag is a
 * QualityItem, it marks only that item as selected and refreshes the quality grid. In every case
 * it then hides the menu and forwards the click to the switch-quality listener.
 */
package app.ui.view

import android.view.View
import androidx.leanback.widget.HorizontalGridView
import app.ui.ViewIds
import com.m1905.tv.view.ScrollSelectView

class QualityItemClickListener(
    private val selectView: ScrollSelectView,
    private val qualities: ArrayList<ScrollSelectView.QualityItem>
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val tag = view?.tag
        if (tag is ScrollSelectView.QualityItem) {
            qualities.forEach { item ->
                item.selected = item == tag
            }

            val recyclerView = selectView.findViewById<HorizontalGridView>(ViewIds.menu_quality_gridview)
            val adapter = recyclerView.adapter
            if (adapter != null) {
                adapter.notifyDataSetChanged()
            }
        }

        selectView.visibility = View.INVISIBLE
        selectView.onSwitchQualityClickListener?.onClick(view)
    }
}
