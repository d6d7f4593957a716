package app.api

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The Retrofit and OkHttp clients of every request. Each call passes its whole URL, so the base
 * URL only has to be valid.
 */
class ApiRetrofit private constructor() {

    val ampClient: OkHttpClient = OkHttpClient.Builder().build()

    val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(ApiManager.baseUrl)
            .client(ampClient)
            .addConverterFactory(GsonConverterFactory.create(ApiGson.singleInstance.gson))
            .build()

    companion object {
        val singleInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ApiRetrofit() }

        @JvmStatic
        fun getInstance() = singleInstance
    }
}
