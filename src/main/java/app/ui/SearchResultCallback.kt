/*
 * Handles one page of keyword-search results. A JSON array payload is parsed into FilmBean items
 * and appended to the end of the activity's result adapter. Then the pagination is stored and the
 * loading flag is cleared, which lets SearchScrollListener request the next page. Errors also
 * clear the flag.
 */
package app.ui

import com.google.gson.JsonArray
import com.m1905.tv.SearchActivity
import com.m1905.tv.api.ApiResult
import com.m1905.tv.bean.FilmBean
import app.api.ApiCallback
import app.api.ApiGson

import java.util.ArrayList

class SearchResultCallback internal constructor(private val activity: SearchActivity) : ApiCallback<Any>() {
    override fun onNext(o: Any) {
        val apiResult = o as ApiResult
        // A payload that is not a JSON array adds nothing, but the pagination is still updated.
        if (apiResult.data is JsonArray) {
            val list: ArrayList<FilmBean> =
                ApiGson.singleInstance.gson.fromJson(apiResult.data, SearchFilmListToken().type)
            if (activity.resultAdapter != null) {
                activity.resultAdapter!!.addAll(activity.resultAdapter!!.size(), list)
            }
        }
        activity.pageInfo = apiResult.pagination
        activity.loading = false
    }

    public override fun onError(e: Throwable) {
        e.printStackTrace()
        activity.loading = false
    }
}
