/*
 * Gson model of paging info, read from the _pagination key of ApiResult; every count defaults to 0
 * when absent.
 */
package com.m1905.tv.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PageBean {
    @SerializedName("itemTotal")
    @Expose
    public var itemTotal: Int = 0

    @SerializedName("page")
    @Expose
    public var page: Int = 0

    @SerializedName("pageTotal")
    @Expose
    public var pageTotal: Int = 0

    @SerializedName("pageSize")
    @Expose
    public var pageSize: Int = 0;
}
