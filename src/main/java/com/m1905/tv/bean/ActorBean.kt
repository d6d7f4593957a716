/*
 * Gson model of one person record. The numeric id, type and gender codes default to 0 when absent,
 * while name, avatar fields, dates, jobs and desc stay null.
 */
package com.m1905.tv.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ActorBean {
    @SerializedName("id")
    @Expose
    public var id: Int = 0

    @SerializedName("name")
    @Expose
    public var name: String? = null

    @SerializedName("type")
    @Expose
    public var type: Int = 0

    @SerializedName("avatar_url")
    @Expose
    public var avatarUrl: String? = null

    @SerializedName("avatar_color")
    @Expose
    public var avatarColor: String? = null

    @SerializedName("gender")
    @Expose
    public var gender: Int = 0

    /**
     * birthday and borned_at are both kept as raw strings; nothing here parses or checks their
     * format.
     */
    @SerializedName("birthday")
    @Expose
    public var birthday: String? = null

    @SerializedName("borned_at")
    @Expose
    public var bornedAt: String? = null

    @SerializedName("jobs")
    @Expose
    public var jobs: String? = null

    @SerializedName("desc")
    @Expose
    public var desc: String? = null;
}
