/*
 * Maps one VIP offer from JSON: three integer ids that default to 0, and text fields that stay
 * null when absent.
 */
package com.m1905.tv.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VipItemBean {

    @Expose
    @SerializedName("id")
    var id: Int = 0
    @Expose
    @SerializedName("type")
    var type: Int = 0
    @Expose
    @SerializedName("channel_id")
    var channelId: Int = 0
    @Expose
    @SerializedName("name")
    var name: String? = null
    @Expose
    @SerializedName("desc")
    var desc: String? = null
    /**
     * Prices are Strings, so the parse keeps them as sent and does no numeric conversion.
     */
    @Expose
    @SerializedName("price_market")
    var priceMarket: String? = null
    @Expose
    @SerializedName("price_real")
    var priceReal: String? = null
    @Expose
    @SerializedName("discount_text")
    var discountText: String? = null
    @Expose
    @SerializedName("first_price")
    var firstPrice: String? = null
}
