/*
 * Serves ads by location from an in-memory cache and fills that cache on a miss. getAd first
 * checks adCache. On a miss it requests ad/getList, and FetchAdsFunction stores every currently
 * live ad under its location. It then reads the cache again for the requested location. Every miss
 * triggers a new request, because locations with no live ad are never recorded.
 */
package app.ad

import com.m1905.tv.ad.AdBean
import com.m1905.tv.api.ApiResult
import app.api.ApiManager
import io.reactivex.Observable

class AdManager private constructor() {

    companion object {
        val singleInstance: AdManager by lazy(LazyThreadSafetyMode.NONE) {
            AdManager()
        }
    }

    val adCache = HashMap<Int, AdBean>()

    fun getAd(location: Int): Observable<AdBean> {
        val cache = adCache[location]
        return if (cache != null) {
            Observable.just(cache)
        } else {
            // Load the ad list into the cache, then look the location up again
            ApiManager.singleInstance.get("ad/getList", null, false, ApiResult::class.java)
                .flatMap(FetchAdsFunction(this)).flatMap {
                    val cacheAfter = adCache[location]
                    if (cacheAfter != null) {
                        Observable.just(cacheAfter)
                    } else {
                        // The fetched list had no live ad for this location, so subscribers get
                        // completion without any onNext.
                        Observable.empty<AdBean>()
                    }
                }
        }
    }
}
