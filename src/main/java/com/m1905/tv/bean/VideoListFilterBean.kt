/*
 * Models one filter option with an id and name from JSON, plus a selected flag that has no @Expose
 * annotation.
 */
package com.m1905.tv.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VideoListFilterBean {
    @Expose
    @SerializedName("id")
    var id: String? = null
    @Expose
    @SerializedName("name")
    var name: String? = null

    var selected = false

    constructor() {

    }

    constructor(id: String?, name: String?) {
        this.id = id
        this.name = name
    }
}
