/*
 * On click of a filter button, sets the activity's year filter to its tag, marks only that bean
 * selected in the list and redraws the grid; views without a filter-bean tag do nothing.
 */
package app.ui

import android.view.View
import androidx.leanback.widget.HorizontalGridView
import com.m1905.tv.VideoListActivity
import com.m1905.tv.bean.VideoListFilterBean

class VideoListSecondFilterClickListener(
        private val activity: VideoListActivity,
        private val items: ArrayList<VideoListFilterBean>,
        private val gridView: HorizontalGridView) : View.OnClickListener {

    override fun onClick(v: View?) {
        val tag = v?.tag
        if (tag is VideoListFilterBean) {
            activity.yearFilter = tag
            for (item in items) {
                item.selected = item == tag
            }
            gridView.adapter?.notifyDataSetChanged()
        }
    }
}
