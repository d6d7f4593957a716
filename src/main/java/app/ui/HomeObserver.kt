/*
 * Builds the home screen from the channel-list response. A JSON array is parsed into tool-bar
 * items, which fill the tool-bar adapter and the view pager; an ad request is then started and the
 * tool bar takes focus. Any data that is not an array, or a request error, shows a network-error
 * toast. An array that parses to null or to an empty list leaves the screen untouched.
 */
package app.ui

import android.widget.Toast
import androidx.leanback.widget.HorizontalGridView
import com.google.gson.JsonArray
import com.m1905.tv.HomeActivity
import com.m1905.tv.R
import com.m1905.tv.api.ApiResult
import com.m1905.tv.bean.HomeToolBarItemBean
import com.m1905.tv.widget.NoScrollViewPager
import app.ad.AdManager
import app.api.ApiCallback
import app.api.ApiGson
import io.reactivex.schedulers.Schedulers

class HomeObserver constructor(
    private val activity: HomeActivity
) : ApiCallback<Any>() {


    override fun onError(e: Throwable) {
        e.printStackTrace()
        Toast.makeText(activity, R.string.common_network_error, Toast.LENGTH_SHORT).show()
    }

    override fun onNext(o: Any) {
        val result = o as ApiResult
        val data = result.data
        if (data is JsonArray) {
            activity.toolBarItems = ApiGson.singleInstance.gson.fromJson(
                    result.data,
                    HomeToolBarItemListToken().type
            ) as List<HomeToolBarItemBean>?
            if (activity.toolBarItems.isNullOrEmpty()) return
            // Selects the channel whose id equals pendingChannelId and falls back to 0. With ids
            // [a, b, c] and pending b, the result is 1. With pending d, indexOfFirst gives -1, so
            // tab 0 is selected.
            val selectPosition = activity.toolBarItems!!
                    .indexOfFirst { it?.id == activity.pendingChannelId }
                    .takeIf { it >= 0 } ?: 0
            // Items are added to the tool-bar adapter before the selected position is set on the
            // grid and before the pager receives the same list.
            activity.toolBarAdapter?.addAll(0, activity.toolBarItems)
            activity.findViewById<HorizontalGridView>(ViewIds.home_tool_bar).selectedPosition = selectPosition
            activity.findViewById<NoScrollViewPager>(ViewIds.home_pager).adapter =
                    activity.FragmentAdapter(activity.supportFragmentManager, activity.toolBarItems!!)
            // The ad consumer is observed on the IO scheduler, so it runs off the main thread.
            AdManager.singleInstance
                .getAd(2)
                .observeOn(Schedulers.io())
                .subscribe(AdDownloadConsumer(activity))
            // 页面加载完成后工具栏请求焦点
            activity.findViewById<HorizontalGridView>(ViewIds.home_tool_bar).requestFocus()
        } else {
            Toast.makeText(activity, R.string.common_network_error, Toast.LENGTH_SHORT).show()
        }
    }
}
