/*
 * Maps a JSON response whose "user" member is kept unparsed, plus a typed UserInfo model for a
 * user record. Numeric fields default to 0 and text fields to null, so a missing key leaves those
 * values in place.
 */
package com.m1905.tv.bean

import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserInfoBean {
    /**
     * A JsonElement accepts any JSON under "user", whether object, array, primitive or JSON null,
     * without failing the parse.
     */
    @Expose
    @SerializedName("user")
    var user:JsonElement? = null

    /**
     * A nested class, so Gson can build a UserInfo without an enclosing UserInfoBean instance.
     */
    class UserInfo{
        @Expose
        @SerializedName("id")
        var id:Int = 0
        @Expose
        @SerializedName("nickname")
        var nickname:String? = null
        @Expose
        @SerializedName("account_id")
        var accountId:String? = null
        @Expose
        @SerializedName("tel")
        var tel:String? = null
        @Expose
        @SerializedName("province")
        var province:String? = null
        @Expose
        @SerializedName("city")
        var city:String? = null
        @Expose
        @SerializedName("vip_level")
        var vipLevel:Int = 0
        @Expose
        @SerializedName("register_by")
        var registerBy:Int = 0
        @Expose
        @SerializedName("token_v3")
        var tokenV3:String? = null
        @Expose
        @SerializedName("email")
        var email:String? = null
        @Expose
        @SerializedName("avatar_url")
        var avatarUrl:String? = null
        /**
         * Long rather than Int, so time values beyond the Int range are kept; 0 means the key was
         * absent or zero.
         */
        @Expose
        @SerializedName("vip_start_time")
        var vipStartTime:Long = 0L
        @Expose
        @SerializedName("vip_end_time")
        var vipEndTime:Long = 0L
    }
}
