/*
 * Holds four nullable properties that Gson fills from the JSON keys iso_code, country, qcode_url
 * and config, the last parsed as ConfigBean.Config.
 */
package com.m1905.tv.test

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.m1905.tv.bean.ConfigBean

class TestBean {

    @SerializedName("iso_code")
    @Expose
    var isoCode: String? = null
    @SerializedName("country")
    @Expose
    var country: String? = null
    @SerializedName("qcode_url")
    @Expose
    var qcodeUrl: String? = null
    @SerializedName("config")
    @Expose
    var config: ConfigBean.Config? = null


}
