/*
 * Gson model of one home feed section. It holds an id, a title, an icon ImageBean with integer
 * flags for showing title and icon, and a list of HomeFeedItemsBean rows, null when the items key
 * is absent.
 */
package com.m1905.tv.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HomeFeedBean {
    @SerializedName("id")
    @Expose
    public var id = 0

    @SerializedName("title")
    @Expose
    public var title: String? = null

    @SerializedName("icon_url")
    @Expose
    public var iconUrl: ImageBean? = null

    @SerializedName("title_is_shown")
    @Expose
    public var titleIsShown = 0

    @SerializedName("icon_is_shown")
    @Expose
    public var iconIsShown = 0

    @SerializedName("items")
    @Expose
    public var items: ArrayList<HomeFeedItemsBean>? = null;

}
