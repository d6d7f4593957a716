/*
 * Gson model of one toolbar entry with a default icon URL, optional focused and selected icon
 * URLs, and a width and height. fillMissingIconUrls fills each missing state icon from the default
 * icon, so it must run before those fields are read.
 */
package com.m1905.tv.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HomeToolBarItemBean {
    @SerializedName("id")
    @Expose
    public var id = 0

    @SerializedName("name")
    @Expose
    public var name: String? = null

    // 默认图标 URL
    @SerializedName("icon_url")
    @Expose
    public var iconUrl: String? = null

    // 焦点状态时的图标 URL（可能为 null）
    @SerializedName("focused_icon_url")
    @Expose
    public var focusedIconUrl: String? = null

    // 选中状态时的图标 URL（可能为 null）
    @SerializedName("selected_icon_url")
    @Expose
    public var selectedIconUrl: String? = null

    /**
     * Width and height are parsed as Double and stay 0.0 when the keys are absent.
     */
    @SerializedName("width")
    @Expose
    public var width: Double = 0.0

    @SerializedName("height")
    @Expose
    public var height: Double = 0.0

    // 辅助方法：如果 focused/selected 为空或空字符串，则用 iconUrl 填充
    fun fillMissingIconUrls(): Boolean {
        // Null and empty values are both replaced. After this call, focusedIconUrl and
        // selectedIconUrl are null or empty only if iconUrl is, and the method returns false only
        // when iconUrl is null.
        if (focusedIconUrl.isNullOrEmpty()) {
            focusedIconUrl = iconUrl
        }
        if (selectedIconUrl.isNullOrEmpty()) {
            selectedIconUrl = iconUrl
        }
        // 返回 iconUrl 是否不为 null
        return iconUrl != null
    }
}
