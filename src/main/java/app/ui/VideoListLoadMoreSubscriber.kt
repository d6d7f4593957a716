/*
 * Appends a loaded page of films after the adapter's current items, then stores the new pagination
 * and clears the pending flag the scroll listener set before requesting.
 */
package app.ui

import com.google.gson.JsonArray
import com.m1905.tv.VideoListActivity
import com.m1905.tv.api.ApiResult
import com.m1905.tv.bean.FilmBean
import app.api.ApiCallback
import app.api.ApiGson

class VideoListLoadMoreSubscriber(private val activity: VideoListActivity) : ApiCallback<Any>() {
    override fun onError(e: Throwable) {
        e.printStackTrace()
        activity.pending = false
    }

    override fun onNext(t: Any) {
        val apiResult = t as ApiResult
        if (apiResult.data != null && apiResult.data is JsonArray) {
            val data: ArrayList<FilmBean> = ApiGson.singleInstance.gson.fromJson(apiResult.data,
                    FilmListType().type)
            if (activity.moviesAdapter != null) {
                activity.moviesAdapter!!.addAll(activity.moviesAdapter!!.size(), data)
            }
        }
        // Pagination is stored even when data is missing, but on error it is not, so the same page
        // is asked for again on later scrolling.
        activity.pageBean = apiResult.pagination
        activity.pending = false
    }

}
