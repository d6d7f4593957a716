/*
 * Gson model of the app configuration response. It holds channel identity, branding and VIP texts
 * under config, a raw splashs tree, and three lists of VideoListFilterBean for cates, years and
 * sorts. Config and Channel are static nested classes, so Gson builds them without an enclosing
 * ConfigBean.
 */
package com.m1905.tv.bean

import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ConfigBean {
    @SerializedName("channel")
    @Expose
    public var channel: Channel? = null

    @SerializedName("config")
    @Expose
    public var config: Config? = null

    /**
     * splashs stays a raw JsonElement, so its entries must be parsed separately by whoever reads
     * it.
     */
    @SerializedName("splashs")
    @Expose
    public var splashs: JsonElement? = null;

    /**
     * Each filter list is null, not empty, when its key is missing from the JSON, so check it
     * before iterating.
     */
    @SerializedName("cates")
    @Expose
    public var cates: ArrayList<VideoListFilterBean>? = null;

    @SerializedName("years")
    @Expose
    public var years: ArrayList<VideoListFilterBean>? = null;

    @SerializedName("sorts")
    @Expose
    public var sorts: ArrayList<VideoListFilterBean>? = null

    public class Config {
        /**
         * channelId defaults to 0 when absent, and the string fields stay null.
         */
        @SerializedName("channel_id")
        @Expose
        public var channelId = 0

        @SerializedName("statusbar_img_url")
        @Expose
        public var statusbarImgUrl: String? = null

        @SerializedName("statusbar_text")
        @Expose
        public var statusbarText: String? = null

        @SerializedName("app_logo")
        @Expose
        public var appLogo: String? = null;

        @SerializedName("vip_text")
        @Expose
        public var vipText: String? = null

        @SerializedName("vip_icon")
        @Expose
        public var vipIcon: String? = null
    }

    public class Channel {
        @SerializedName("id")
        @Expose
        public var id = 0

        @SerializedName("name")
        @Expose
        public var name: String? = null

        @SerializedName("text_pz")
        @Expose
        public var textPz: String? = null

        @SerializedName("text_zfpz")
        @Expose
        public var textZfpz: String? = null;
    }

}
