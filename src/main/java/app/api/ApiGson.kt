/*
 * Holds one lazily built Gson that reads and writes only fields marked @Expose, and serializes
 * maps with complex keys as arrays of key-value pairs.
 */
package app.api

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import kotlin.LazyThreadSafetyMode

class ApiGson private constructor() {
    val gson: Gson

    init {
        gson = GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .enableComplexMapKeySerialization()
                .create()
    }

    companion object {
        val singleInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ApiGson() }
    }
}
