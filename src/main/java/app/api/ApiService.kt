package app.api

import com.m1905.tv.api.ApiResult
import q.b
import q.r.c
import q.r.d
import q.r.e
import q.r.i_2
import q.r.m_2
import q.r.v

/**
 * Callers pass a complete URL with any query string already appended.
 */
interface ApiService {

    @e
    fun get(@v url: String, @i_2 headerMap: Map<String, String>): b<ApiResult>

    @d
    @m_2
    fun postForm(@v url: String, @i_2 headerMap: Map<String, String>, @c partMap: Map<String, String>): b<ApiResult>
}
