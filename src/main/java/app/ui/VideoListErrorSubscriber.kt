/*
 * Turns the filter list response into filter beans for VideoListActivity.populateFilterButtons: a
 * JSON array in the result is parsed and passed on, while an error, missing data or non-array data
 * passes null, so that method must accept null.
 */
package app.ui

import com.google.gson.JsonArray
import com.m1905.tv.VideoListActivity
import com.m1905.tv.api.ApiResult
import com.m1905.tv.bean.VideoListFilterBean
import app.api.ApiCallback
import app.api.ApiGson

class VideoListErrorSubscriber(private val activity: VideoListActivity) : ApiCallback<Any>() {
    override fun onError(e: Throwable) {
        e.printStackTrace()
        VideoListActivity.populateFilterButtons(activity, null)
    }

    override fun onNext(t: Any) {
        val apiResult = t as ApiResult
        if (apiResult.data == null || apiResult.data !is JsonArray) {
            VideoListActivity.populateFilterButtons(activity, null)
        } else {
            val data: ArrayList<VideoListFilterBean> = ApiGson.singleInstance.gson.fromJson(apiResult.data,
                    VideoFilterListType().type)
            VideoListActivity.populateFilterButtons(activity, data)
        }
    }
}
