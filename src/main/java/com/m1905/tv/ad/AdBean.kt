/*
 * Maps one advertisement record from JSON: id, location, type, media URL, a start and end time
 * window, a shown flag, a display duration and redirect data.
 */
package com.m1905.tv.ad

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AdBean {
    // 广告ID
    @Expose
    @SerializedName("id")
    var adId: Int = 0

    // 广告展现位置
    @Expose
    @SerializedName("location")
    var location: Int = 0

    // 广告类型
    @Expose
    @SerializedName("type")
    var adType: Int = 0

    // 广告内容地址
    @Expose
    @SerializedName("media_url")
    var mediaUrl: String? = null

    // 广告生效起始时间
    @Expose
    @SerializedName("start_time")
    var startTime: Long = 0

    // 广告生效结束时间
    @Expose
    @SerializedName("end_time")
    var endTime: Long = 0

    // 广告是否显示
    @Expose
    @SerializedName("is_shown")
    var isShown: Int = 0

    // 广告内容显示时长
    @Expose
    @SerializedName("duration_seconds")
    var durationSeconds: Int = 0

    // 跳转地址
    @Expose
    @SerializedName("redirect_attach_data")
    var redirectAttachData: String? = null
}
