/*
 * Lazy singleton that reports how long a logged-in user watched a film by posting to the
 * user/watchedLog/flush endpoint, with empty result callbacks.
 */
package app.player

import app.api.ApiCallback
import app.api.ApiManager
import com.m1905.tv.account.AccountManager
import com.m1905.tv.api.ApiResult

class PlayerViewManager private constructor() {

    companion object {
        private val instanceHolder = lazy(LazyThreadSafetyMode.NONE) {
            PlayerViewManager()
        }

        @JvmStatic
        fun getInstance(): PlayerViewManager {
            return instanceHolder.value
        }
    }

    /**
     * 上报放映时间
     */
    fun reportWatchTime(filmId: String?, playUrl: String?, time: Long) {
        // Skips non-positive times and missing film ids; playUrl is never sent.
        if (time <= 0 || filmId == null) {
            return
        }
        // 检测登录状态
        if (!AccountManager.singleInstance.isLoggedIn) {
            return
        }
        val params = HashMap<String, String>()
        params["film_id"] = filmId
        // Milliseconds become whole seconds by truncation: 90500 ms sends "90", and anything under
        // 1000 ms sends "0".
        params["watched_duration"] = (time / 1000).toString()
        // The request is started by the subscribe call.
        ApiManager.singleInstance.post(
            "user/watchedLog/flush",
            null,
            params,
            true,
            ApiResult::class.java
        )
            // 上报结果无需额外处理
            .subscribe(object : ApiCallback<ApiResult>() {
                override fun onComplete() {
                }

                override fun onNext(t: ApiResult) {
                }
            })
    }
}
