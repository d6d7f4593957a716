/*
 * Gson model of one row inside a home feed section. It holds an integer fill type and template id,
 * plus the HomeFeedItemBean tiles listed under recommend_configs, null when that key is absent.
 */
package com.m1905.tv.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HomeFeedItemsBean {
    @SerializedName("id")
    @Expose
    public var id = 0

    @SerializedName("fill_type")
    @Expose
    public var fillType = 0

    @SerializedName("template_id")
    @Expose
    public var templateId = 0

    @SerializedName("recommend_configs")
    @Expose
    public var recommendConfigs: ArrayList<HomeFeedItemBean>? = null;
}
