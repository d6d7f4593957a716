/*
 * Holds a code and a url string from JSON; each stays null when its key is absent.
 */
package com.m1905.tv.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WechatLoginConfigBean {

    @Expose
    @SerializedName("code")
    var code: String? = null
    @Expose
    @SerializedName("url")
    var url: String? = null
}
