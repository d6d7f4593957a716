/*
 * Handles the VIP item list response. A JSON array payload is parsed into VipItemBean items, and
 * an optional banner URL is read from the vipPlan in the options object. Both are passed to
 * VipActivity.bindVipData. A missing or non-array payload and a failed request both show the
 * network error toast, while exceptions in parsing or binding are only printed.
 */
package app.ui

import android.widget.Toast
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.m1905.tv.R
import com.m1905.tv.VipActivity
import com.m1905.tv.api.ApiResult
import com.m1905.tv.bean.VipItemBean
import app.api.ApiCallback
import app.api.ApiGson

import java.util.ArrayList

class VipResultCallback internal constructor(private val activity: VipActivity) : ApiCallback<Any>() {
    override fun onNext(o: Any) {
        val apiResult = o as ApiResult
        try {
            if (apiResult.data != null && apiResult.data is JsonArray) {
                val vipItemBeanList: ArrayList<VipItemBean> =
                    ApiGson.singleInstance.gson.fromJson(apiResult.data, VipItemListToken().type)
                // The banner stays null when options is absent, is not a JSON object, or has no
                // vipPlan. bindVipData receives the items either way.
                var bannerUrl: String? = null
                if (apiResult.options != null && apiResult.options is JsonObject) {
                    val vipOptions: VipActivity.VipOptions =
                        ApiGson.singleInstance.gson.fromJson(apiResult.options, VipActivity.VipOptions::class.java)
                    if (vipOptions.vipPlan != null) {
                        bannerUrl = vipOptions.vipPlan!!.bannerUrl
                    }
                }
                VipActivity.bindVipData(activity, vipItemBeanList, bannerUrl)
            } else {
                Toast.makeText(activity, R.string.common_network_error, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    public override fun onError(e: Throwable) {
        // A request failure shows the same toast as a bad payload and is not retried.
        Toast.makeText(activity, R.string.common_network_error, Toast.LENGTH_SHORT).show()
    }
}
