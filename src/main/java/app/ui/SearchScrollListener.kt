/*
 * Reacts to selection changes in the search result grid. It hides the title and count while the
 * selection is past the first row, and it requests the next page as the selection nears the end.
 * The activity's loading flag acts as a lock, and pageInfo, which SearchResultCallback updates,
 * decides whether more pages remain.
 */
package app.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.OnChildSelectedListener
import com.m1905.tv.SearchActivity
import com.m1905.tv.api.ApiResult
import app.api.ApiManager

import java.util.HashMap

class SearchScrollListener internal constructor(private val activity: SearchActivity) :
    OnChildSelectedListener {
    override fun onChildSelected(
        parent: ViewGroup?,
        child: View?,
        pos: Int,
        id: Long,
    ) {
        // results are laid out in rows of five
        val page = pos / 5
        // Rows count from 0, so positions 0 to 4 keep the title and count visible and position 5
        // onward hides them. INVISIBLE keeps their space, so the layout does not shift.
        if (page > 0) {
            val textView = activity.findViewById<TextView>(ViewIds.search_movies_title)
            textView.visibility = View.INVISIBLE
            val textView1 = activity.findViewById<TextView>(ViewIds.search_movies_count)
            textView1.visibility = View.INVISIBLE
        } else {
            val textView = activity.findViewById<TextView>(ViewIds.search_movies_title)
            textView.visibility = View.VISIBLE
            val textView1 = activity.findViewById<TextView>(ViewIds.search_movies_count)
            textView1.visibility = View.VISIBLE
        }
        // load the next page once the second to last row is reached
        if (page >= ((activity.resultAdapter?.size()
                ?: 1) - 1) / 5 - 1
        ) {
            // The threshold is (size - 1) / 5 - 1, the last row index minus one. For example, 23
            // results give 22 / 5 - 1 = 3, so selecting row 3 or 4 loads more. With a null adapter
            // the threshold is -1, so every position qualifies. The loading flag blocks a second
            // request while one is in flight.
            if (!activity.loading) {
                val pageInfo = activity.pageInfo
                // A request is made only when pageTotal is above the current page.
                if (pageInfo != null && pageInfo.pageTotal > pageInfo.page) {
                    activity.loading = true
                    val params: MutableMap<String, String> =
                        HashMap()
                    // A keyword must be set here; a null keyword throws.
                    params["keywords"] = activity.keyword!!
                    val pageNo = activity.pageInfo
                    // The page parameter is the current page plus one. It is sent only when the
                    // current page is positive; otherwise the request omits it.
                    if (pageNo != null && pageNo.page > 0) {
                        params["page"] = (pageNo.page + 1).toString()
                    }
                    // A new SearchResultCallback receives the response, appends the items and
                    // clears loading.
                    ApiManager.singleInstance.get(
                        "film/searchByKeywords",
                        params,
                        false,
                        ApiResult::class.java,
                    ).subscribe(SearchResultCallback(activity))
                }
            }
        }
    }
}
