/*
 * Receives the channel feed reply, parses its JSON array into HomeFeedBean objects with the shared
 * Gson, and passes them to HomeFeedFragment.populateRows. A failed request shows the network-error
 * toast instead.
 */
package app.vip.view

import android.widget.Toast
import app.api.ApiCallback
import app.api.ApiGson
import com.google.gson.JsonArray
import com.m1905.tv.R
import com.m1905.tv.api.ApiResult
import com.m1905.tv.bean.HomeFeedBean

class FeedLoadSubscriber(val fragment: HomeFeedFragment) : ApiCallback<Any>() {
    override fun onError(e: Throwable) {
        // With no attached context, the toast is skipped.
        fragment.context?.also { Toast.makeText(it, R.string.common_network_error, Toast.LENGTH_SHORT).show() }
    }

    override fun onNext(o: Any) {
        // This cast sits outside the try, so a reply that is not an ApiResult throws rather than
        // showing the toast.
        val result = o as ApiResult
        // Data that is not a JSON array shows the network error toast; parse failures are
        // logged and show it as well.
        try {
            (result.data as? JsonArray)
            ?.also { data ->
                val feeds: ArrayList<HomeFeedBean> = ApiGson.singleInstance.gson.fromJson(data, FeedListType().type)
                fragment.populateRows(feeds)
            }
            ?: fragment.context?.also { Toast.makeText(it, R.string.common_network_error, Toast.LENGTH_SHORT).show() }
        } catch (e: Throwable) {
            e.printStackTrace()
            fragment.context?.also { Toast.makeText(it, R.string.common_network_error, Toast.LENGTH_SHORT).show() }
        }

    }
}
