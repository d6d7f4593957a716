/*
 * Gson model holding two agreement strings, from user_agreement and privacy_agreement, each null
 * when its key is absent.
 */
package com.m1905.tv.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PrivacyBean {
    @SerializedName("user_agreement")
    @Expose
    public var userAgreement: String? = null

    @SerializedName("privacy_agreement")
    @Expose
    public var privacyAgreement: String? = null;
}
