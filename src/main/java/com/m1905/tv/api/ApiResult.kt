/*
 * Gson model of a response envelope. It holds an integer status code, raw data and options trees
 * kept as JsonElement for later parsing, and paging info as a PageBean.
 */
package com.m1905.tv.api

import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.m1905.tv.bean.PageBean

class ApiResult {
    @SerializedName("code")
    @Expose
    var statusCode: Int = 0

    @SerializedName("data")
    @Expose
    public var data: JsonElement? = null;


    @SerializedName("options")
    @Expose
    public var options: JsonElement? = null;

    @SerializedName("_pagination")
    @Expose
    public var pagination: PageBean? = null;
}
