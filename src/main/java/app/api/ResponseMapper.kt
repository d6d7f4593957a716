/*
 * Casts each item to ApiResult and converts its data field into the given class using the shared
 * Gson.
 */
package app.api

import com.m1905.tv.api.ApiResult
import io.reactivex.functions.Function as d

class ResponseMapper<T, R>(private val type: Class<R>) : d<T, R?> {

    override fun apply(o: T?): R? {
        val result = o as ApiResult

        return ApiGson.singleInstance.gson.fromJson(result.data, type)
    }
}
