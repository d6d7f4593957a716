/*
 * Gson model of one splash image entry with an ImageBean, start and end times as Long, and an
 * integer is_shown flag; the numeric fields default to 0.
 */
package com.m1905.tv.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SplashBean {
    @SerializedName("id")
    @Expose
    public var id = 0

    @SerializedName("img_url")
    @Expose
    public var imgUrl: ImageBean? = null

    @SerializedName("start_time")
    @Expose
    public var startTime: Long = 0

    @SerializedName("end_time")
    @Expose
    public var endTime: Long = 0

    @SerializedName("is_shown")
    @Expose
    public var isShown = 0;
}
