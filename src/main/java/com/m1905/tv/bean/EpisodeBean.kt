/*
 * Holds one episode as Gson parses it from JSON and passes it between Android components through a
 * Parcel. Only the three @Expose fields map to the JSON keys id, name and is_free. The selected
 * flag is not read from JSON, but it is carried through the parcel.
 */
package com.m1905.tv.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EpisodeBean : Parcelable {
    @JvmField
    @Expose
    @SerializedName("id")
    var episodeId: String? = null

    @JvmField
    @Expose
    @SerializedName("name")
    var episodeName: String? = null

    @JvmField
    @Expose
    @SerializedName("is_free")
    var isFree = 0

    @JvmField
    var selected = false

    /**
     * Equality compares only episodeId, so two instances with the same id are equal even if their
     * names or flags differ, and two null ids also match.
     */
    override fun equals(other: Any?): Boolean {
        if (other is EpisodeBean) {
            return episodeId == other.episodeId
        }
        return super.equals(other)
    }

    /**
     * The write order (id, name, isFree, selected as one byte) must match the read order in
     * createFromParcel exactly, or the fields shift.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(episodeId)
        parcel.writeString(episodeName)
        parcel.writeInt(isFree)
        parcel.writeByte((if (selected) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EpisodeBean> {
        override fun createFromParcel(parcel: Parcel): EpisodeBean {
            val episodeBean = EpisodeBean()
            episodeBean.episodeId = parcel.readString()
            episodeBean.episodeName = parcel.readString()
            episodeBean.isFree = parcel.readInt()
            // Any nonzero byte reads back as true, which mirrors the 1 or 0 written above.
            episodeBean.selected = parcel.readByte().toInt() != 0
            return episodeBean
        }

        override fun newArray(size: Int): Array<EpisodeBean?> {
            return arrayOfNulls(size)
        }
    }
}
