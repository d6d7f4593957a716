/*
 * Declares the Retrofit calls: a GET and a form-encoded POST, each sent to a full URL given per
 * call with a header map, and each returning a Call of ApiResult.
 */
package app.api

import com.m1905.tv.api.ApiResult
import retrofit2.Call as b
import retrofit2.http.FieldMap as c
import retrofit2.http.FormUrlEncoded as d
import retrofit2.http.GET as e
import retrofit2.http.HeaderMap as i_2
import retrofit2.http.POST as m_2
import retrofit2.http.Url as v

interface ApiService {

    @e
    fun get(@v url: String, @i_2 headerMap: Map<String, String>): b<ApiResult>

    @d
    @m_2
    fun postForm(@v url: String, @i_2 headerMap: Map<String, String>, @c partMap: Map<String, String>): b<ApiResult>
}
