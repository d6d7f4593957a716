/*
 * Casts each item to ApiResult and parses its data field with the shared Gson into the given
 * class.
 */
package app.api

import com.m1905.tv.api.ApiResult
import io.reactivex.functions.Function as d

class BodyMapper<T, R>(private val type: Class<R>) : d<T, R?> {

    override fun apply(o: T?): R? {
        val result = o as ApiResult

        return ApiGson.singleInstance.gson.fromJson(result.data, type)
    }
}
