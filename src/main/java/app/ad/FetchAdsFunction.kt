/*
 * Parses the ad/getList response into AdBean objects and caches the ads that are live right now.
 * AdManager uses it as a flatMap step. When data is a JSON array it emits the full parsed list;
 * otherwise it completes empty.
 */
package app.ad

import com.google.gson.JsonArray
import com.m1905.tv.ad.AdBean
import com.m1905.tv.api.ApiResult
import app.api.ApiGson
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.Date

class FetchAdsFunction(private val manager: AdManager) :
    Function<ApiResult, Observable<ArrayList<AdBean>>> {
    override fun apply(t: ApiResult): Observable<ArrayList<AdBean>> {
        with(t) {
            data?.takeIf { it is JsonArray }?.let {
                ApiGson.singleInstance.gson.fromJson<ArrayList<AdBean>>(data, AdListTypeToken().type)
                    .also {
                        with(it) {
                            forEach { ad ->
                                val now = Date().time / 1000 // sec
                                if (ad.isShown == 1 &&
                                    ad.startTime <= now && ad.endTime >= now
                                ) {
                                    // A later ad with the same location overwrites an earlier one.
                                    // Hidden or expired ads never remove an existing entry.
                                    this@FetchAdsFunction.manager.adCache[ad.location] = ad
                                }
                            }
                            // Emits the whole parsed list, including ads that were not cached.
                            return Observable.just(this)
                        }
                    }
            }
            // Reached when data is null or is not a JSON array.
            return Observable.empty()
        }
    }
}
