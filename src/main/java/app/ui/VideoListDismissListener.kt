/*
 * When the filter dialog closes, this turns complex mode off, reloads the movies and clears the
 * selected flag on every filter. complexMode is set false before loadMovies, so the reload runs
 * with it off.
 */
package app.ui

import android.content.DialogInterface
import androidx.leanback.widget.VerticalGridView
import com.m1905.tv.VideoListActivity
import com.m1905.tv.bean.VideoListFilterBean

class VideoListDismissListener internal constructor(private val activity: VideoListActivity) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        activity.complexMode = false
        activity.loadMovies()
        val list: List<VideoListFilterBean>? = activity.filterList
        if (!list.isNullOrEmpty()) {
            for (videoListFilterBean in list) {
                videoListFilterBean.selected = false
            }
            // The whole data set is reported changed because any item may have switched state.
            // Nothing is refreshed when the filter list is null or empty.
            val recyclerView = activity.findViewById<VerticalGridView>(ViewIds.video_list_filter_button_linear)
            val adapter = recyclerView.adapter
            adapter?.notifyDataSetChanged()
        }
    }
}
