/*
 * Turns API paths into RxJava observables for GET and form POST requests. Each call prefixes the
 * base URL and wraps a GetSubscriber or PostSubscriber. It subscribes on the shared API scheduler
 * and delivers results on the Android main thread. When the requested class is ApiResult, the raw
 * result is passed through; otherwise its data is parsed by the shared Gson into that class.
 */
package app.api

import com.m1905.tv.api.ApiResult
import io.reactivex.Observable as e
import io.reactivex.android.schedulers.AndroidSchedulers
import java.net.URLEncoder
import kotlin.LazyThreadSafetyMode

class ApiManager private constructor() {

    /**
     * With a null map, the URL comes back unchanged; otherwise each pair is added as key=value
     * with only the value URL-encoded. For example, "list" with {"q": "a b"} becomes "list?q=a+b",
     * while an empty map leaves "list?".
     */
    fun appendQuery(url: String, query: Map<String, String>?): String {
        var s = url

        query?.let {
            var queryUrl = s + "?"

            it.forEach { (key, value) ->
                try {
                    queryUrl += key + "=" + URLEncoder.encode(value, "UTF-8") + "&"
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            s = if (queryUrl.endsWith("&")) {
                queryUrl.substring(0, queryUrl.length - "&".length)
            } else {
                queryUrl
            }
        }

        return s
    }

    fun <T> get(path: String, query: Map<String, String>?, sync: Boolean, type: Class<T>): e<T> {
        // Plain concatenation: path is appended to baseUrl as given, with no slash added or
        // removed.
        val url = baseUrl + path

        val source = GetSubscriber(this, url, query)
        val s = e.create(source)
                .subscribeOn(ApiExecuteScheduler.singleInstance.scheduler)

        val o = if (type == ApiResult::class.java) {
            s.observeOn(AndroidSchedulers.mainThread()) as e<T>
        } else {
            val mapper = ResponseMapper<ApiResult, T>(type)
            s.map(mapper)
                    .observeOn(AndroidSchedulers.mainThread()) as e<T>
        }

        return o
    }

    fun <T> post(path: String, query: Map<String, String>?, form: Map<String, String>, sync: Boolean, type: Class<T>): e<T> {
        val url = baseUrl + path

        // The query map is not appended to POST requests
        val source = PostSubscriber(this, url, null, form)
        val s = e.create(source)
                .subscribeOn(ApiExecuteScheduler.singleInstance.scheduler)

        val o = if (type == ApiResult::class.java) {
            s.observeOn(AndroidSchedulers.mainThread()) as e<T>
        } else {
            val mapper = BodyMapper<ApiResult, T>(type)
            s.map(mapper)
                    .observeOn(AndroidSchedulers.mainThread()) as e<T>
        }

        return o
    }

    companion object {
        /** The API server; the setting api.base.url points it elsewhere, such as a test server. */
        val baseUrl: String = System.getProperty("api.base.url", "https://api.tv.example/v1/")

        val singleInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ApiManager() }
    }
}
