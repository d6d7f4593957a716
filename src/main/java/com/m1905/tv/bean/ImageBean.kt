/*
 * Image reference holding a URL and a color string; Gson parses it, and components pass it as a
 * Parcelable. isNull treats a missing url and an empty url alike as nothing to show.
 */
package com.m1905.tv.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ImageBean() : Parcelable {
    @SerializedName("url")
    @Expose
    public var url: String? = null

    @SerializedName("color_1")
    @Expose
    public var color1: String? = null

    /**
     * True when there is no url to show.
     */
    fun isNull() = url.isNullOrEmpty()


    /**
     * Returns 0 because no file descriptors are flagged in the contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes url, then color1; createFromParcel reads them back in that same order, and a null
     * string comes back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(color1)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageBean> {
            // Builds through the no-arg constructor, then assigns the two strings in write order.
            override fun createFromParcel(parcel: Parcel): ImageBean {
                val imageBean = ImageBean()
                imageBean.url = parcel.readString()
                imageBean.color1 = parcel.readString()

                return imageBean;
            }

            override fun newArray(size: Int): Array<ImageBean?> {
                return arrayOfNulls(size)
            }
        }

    }

}
