/*
 * Gson models for the responses of a separate API. Api1905Result is the envelope: a Res block with
 * an integer result and a did string, a message, and a raw data tree. Data holds user account
 * fields, VIP start and end times as Long, and an integer m1905_vip flag. The nested classes are
 * static, so Gson builds each without an outer Api1905.
 */
package com.m1905.tv.api.m1905

import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

public class Api1905 {
    public class Api1905Result {
        @SerializedName("res")
        @Expose
        public var res: Res? = null

        @SerializedName("message")
        @Expose
        public var message: String? = null;

        /**
         * data stays a JsonElement, so the caller must parse it further into whatever type it
         * needs.
         */
        @SerializedName("data")
        @Expose
        public var data: JsonElement? = null;
    }

    public class Data {
        @SerializedName("usercode")
        @Expose
        public var usercode: String? = null

        @SerializedName("username")
        @Expose
        public var username: String? = null

        @SerializedName("site")
        @Expose
        public var site: String? = null

        @SerializedName("email")
        @Expose
        public var email: String? = null

        @SerializedName("mobile")
        @Expose
        public var mobile: String? = null

        @SerializedName("token")
        @Expose
        public var token: String? = null

        @SerializedName("sp")
        @Expose
        public var sp: String? = null

        @SerializedName("avatar")
        @Expose
        public var avatar: String? = null

        /**
         * Both VIP times are Long fields with initializers, so they stay 0 when the key is absent.
         */
        @SerializedName("vip_start_time")
        @Expose
        public var vipStartTime: Long = 0

        @SerializedName("vip_end_time")
        @Expose
        public var vipEndTime: Long = 0

        @SerializedName("m1905_vip")
        @Expose
        public var m1905Vip = 0
    }


    public class Res {
        @SerializedName("result")
        @Expose
        public var result = 0

        @SerializedName("did")
        @Expose
        public var did: String? = null
    }
}
