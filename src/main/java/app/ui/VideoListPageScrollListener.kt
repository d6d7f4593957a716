/*
 * Reacts to selection in a five-wide movie grid: the title and count show only while the first row
 * is selected, and near the end of the loaded films the next page is requested with the current
 * filters. The pending flag, set here and cleared by VideoListLoadMoreSubscriber, keeps one page
 * request in flight, and the stored pagination decides whether more pages remain.
 */
package app.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.OnChildSelectedListener
import com.m1905.tv.R
import com.m1905.tv.VideoListActivity
import com.m1905.tv.api.ApiResult
import app.api.ApiManager

class VideoListPageScrollListener(private val activity: VideoListActivity) : OnChildSelectedListener {

    override fun onChildSelected(parent: ViewGroup?, view: View?, position: Int, id: Long) {
        // Rows are five items wide, so position 12 is row 2.
        val rowPosition = position / 5
        if (rowPosition > 0) {
            activity.findViewById<TextView>(R.id.video_list_movies_title).setVisibility(View.INVISIBLE)
            activity.findViewById<TextView>(R.id.video_list_movies_count).setVisibility(View.INVISIBLE)
        } else {
            activity.findViewById<TextView>(R.id.video_list_movies_title).setVisibility(View.VISIBLE)
            activity.findViewById<TextView>(R.id.video_list_movies_count).setVisibility(View.VISIBLE)
        }
        // Without an adapter the count is 1, giving a last row of 0 and a threshold of -1 that
        // every row passes.
        val movieCount = if (activity.moviesAdapter == null)
            1
        else
            activity.moviesAdapter!!.size()
        // Load the next page once the selection reaches the second to last row
        if (rowPosition >= (movieCount - 1) / 5 - 1 && !(activity.complexMode && activity.complexFilter == null)) {
            if (!activity.pending) {
                val bean = activity.pageBean
                if (bean != null && bean.pageTotal > bean.page) {
                    activity.pending = true
                    val params = HashMap<String, String>()
                    if (activity.complexMode && activity.complexFilter?.id != null) {
                        params.put("complex_cate_id", activity.complexFilter?.id!!)
                    }
                    if (!activity.complexMode && activity.cateFilter?.id != null) {
                        params.put("cate_id", activity.cateFilter?.id!!)
                    }
                    if (!activity.complexMode && activity.yearFilter?.id != null) {
                        params.put("produce_year", activity.yearFilter?.id!!)
                    }
                    if (!activity.complexMode && activity.sortFilter?.id != null) {
                        params.put("sort_by", activity.sortFilter?.id!!)
                    }
                    // When the current page is 0 the request carries no page parameter.
                    if (bean.page > 0) {
                        params.put("page", (bean.page + 1).toString())
                    }
                    ApiManager.singleInstance.get("film/getList", params, false, ApiResult::class.java)
                            .subscribe(VideoListLoadMoreSubscriber(activity))
                }
            }
        }
    }

}
