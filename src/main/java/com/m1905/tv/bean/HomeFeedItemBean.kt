/*
 * Gson model of one recommended tile in a home feed row, with a poster ImageBean, title and desc
 * text, an integer mark type and an integer banner-title flag.
 */
package com.m1905.tv.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HomeFeedItemBean {
    @SerializedName("id")
    @Expose
    public var id = 0

    @SerializedName("redirect_attach_data")
    @Expose
    public var redirectAttachData: String? = null

    @SerializedName("poster_url")
    @Expose
    public var posterUrl: ImageBean? = null

    @SerializedName("title")
    @Expose
    public var title: String? = null

    @SerializedName("desc")
    @Expose
    public var desc: String? = null

    @SerializedName("mark_type")
    @Expose
    public var markType = 0

    @SerializedName("banner_title_is_shown")
    @Expose
    public var bannerTitleIsShown = 0

    /**
     * position has no JSON annotation and starts at -1, which marks that no index has been
     * assigned yet.
     */
    public var position = -1;
}
