/*
 * Film record that Gson parses and that Android components pass to each other as a Parcelable.
 * JSON fields carry @SerializedName and @Expose. extra, playFlag and playUrl have no @Expose, so
 * they travel only through the parcel. writeToParcel and CREATOR.createFromParcel must handle the
 * same fields in the same order, including the nested ImageBean and PlayUrlBean parcelables.
 * equals compares identity and watch progress only.
 */
package com.m1905.tv.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FilmBean() : Parcelable {
    @SerializedName("id")
    @Expose
    public var id: String? = null

    @SerializedName("name")
    @Expose
    public var name: String? = null


    @SerializedName("type")
    @Expose
    public var type: String? = null

    @SerializedName("thumb_url")
    @Expose
    public var thumbUrl: ImageBean? = null

    @SerializedName("produce_year")
    @Expose
    public var produceYear: String? = null

    @SerializedName("duration")
    @Expose
    public var duration: Int = 0

    @SerializedName("score")
    @Expose
    public var score: String? = null

    @SerializedName("direct")
    @Expose
    public var direct: String? = null

    @SerializedName("starring")
    @Expose
    public var starring: String? = null

    @SerializedName("description")
    @Expose
    public var description: String? = null

    @SerializedName("status")
    @Expose
    public var status: Int = 0

    @SerializedName("is_pay")
    @Expose
    public var isPay = 0

    public var extra = 0

    @SerializedName("free_start_time")
    @Expose
    public var freeStartTime: Long = 0

    @SerializedName("free_end_time")
    @Expose
    public var freeEndTime: Long = 0

    @SerializedName("mark_type")
    @Expose
    public var markType: String? = null

    @SerializedName("watched_duration")
    @Expose
    public var watchedDuration = 0

    @SerializedName("last_watched_at")
    @Expose
    public var lastWatchedAt: Long = 0

    @SerializedName("content_type")
    @Expose
    public var contentType = 0

    @SerializedName("poster_url_825_360")
    @Expose
    public var posterUrl825360: String? = null

    @SerializedName("poster_url_824_410")
    @Expose
    public var posterUrl824410: String? = null

    @SerializedName("poster_url_818_460")
    @Expose
    public var posterUrl818460: String? = null

    @SerializedName("poster_url_729_410")
    @Expose
    public var posterUrl729410: String? = null

    @SerializedName("poster_url_396_254")
    @Expose
    public var posterUrl396254: String? = null

    @SerializedName("poster_url_540_250")
    @Expose
    public var posterUrl540250: String? = null

    @SerializedName("poster_url_540_346")
    @Expose
    public var posterUrl540346: String? = null

    @SerializedName("landscape_url")
    @Expose
    public var landscapeUrl: String? = null;

    /**
     * playFlag and playUrl are not exposed to JSON either; both are kept across parceling, and
     * playFlag is stored as a single byte.
     */
    public var playFlag = false

    public var playUrl: PlayUrlBean? = null

    /**
     * Two films are equal only when id, name, watchedDuration and lastWatchedAt all match. So the
     * same film with a newer watch position or time counts as a different object.
     */
    override fun equals(other: Any?): Boolean {
        if (other is FilmBean) {
            // The is-check already proves other is a non-null FilmBean, so this cast and the
            // following !! cannot fail.
            val filmBean = other as FilmBean?
            return filmBean!!.id == id &&
                    filmBean.name == name &&
                    filmBean.watchedDuration == watchedDuration &&
                    filmBean.lastWatchedAt == lastWatchedAt
        }
        // Any non-FilmBean, including null, falls back to identity comparison, which yields false
        // because other is not this object.
        return super.equals(other)
    }

    /**
     * The field order here is the wire format. createFromParcel reads the same 29 values in the
     * same order, so a new field must go at the same position in both, or every later value
     * shifts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(type)
        // writeParcelable records the nested object's class name, or a null marker, so a null
        // thumbUrl or playUrl comes back as null.
        parcel.writeParcelable(thumbUrl, flags)
        parcel.writeString(produceYear)
        parcel.writeInt(duration)
        parcel.writeString(score)
        parcel.writeString(direct)
        parcel.writeString(starring)
        parcel.writeString(description)
        parcel.writeInt(status)
        parcel.writeInt(isPay)
        parcel.writeInt(extra)
        parcel.writeLong(freeStartTime)
        parcel.writeLong(freeEndTime)
        parcel.writeString(markType)
        parcel.writeInt(watchedDuration)
        parcel.writeLong(lastWatchedAt)
        parcel.writeInt(contentType)
        parcel.writeString(posterUrl825360)
        parcel.writeString(posterUrl824410)
        parcel.writeString(posterUrl818460)
        parcel.writeString(posterUrl729410)
        parcel.writeString(posterUrl396254)
        parcel.writeString(posterUrl540250)
        parcel.writeString(posterUrl540346)
        parcel.writeString(landscapeUrl)
        // playFlag becomes byte 1 for true and 0 for false; the reader treats any nonzero byte as
        // true.
        parcel.writeByte((if (playFlag) 1 else 0).toByte())
        parcel.writeParcelable(playUrl, flags)
    }

    /**
     * Returns 0 because the contents carry no file descriptors needing special handling.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilmBean> = object : Parcelable.Creator<FilmBean> {
            override fun createFromParcel(parcel: Parcel): FilmBean {
                // Builds the object through the no-arg constructor, then assigns each field in the
                // order writeToParcel wrote it.
                val `object` = FilmBean()
                `object`.id = parcel.readString()
                `object`.name = parcel.readString()
                `object`.type = parcel.readString()
                // The ImageBean class loader is passed so that the class name stored by
                // writeParcelable can be resolved.
                `object`.thumbUrl = parcel.readParcelable<ImageBean>(ImageBean::class.java.classLoader)
                `object`.produceYear = parcel.readString()
                `object`.duration = parcel.readInt()
                `object`.score = parcel.readString()
                `object`.direct = parcel.readString()
                `object`.starring = parcel.readString()
                `object`.description = parcel.readString()
                `object`.status = parcel.readInt()
                `object`.isPay = parcel.readInt()
                `object`.extra = parcel.readInt()
                `object`.freeStartTime = parcel.readLong()
                `object`.freeEndTime = parcel.readLong()
                `object`.markType = parcel.readString()
                `object`.watchedDuration = parcel.readInt()
                `object`.lastWatchedAt = parcel.readLong()
                `object`.contentType = parcel.readInt()
                `object`.posterUrl825360 = parcel.readString()
                `object`.posterUrl824410 = parcel.readString()
                `object`.posterUrl818460 = parcel.readString()
                `object`.posterUrl729410 = parcel.readString()
                `object`.posterUrl396254 = parcel.readString()
                `object`.posterUrl540250 = parcel.readString()
                `object`.posterUrl540346 = parcel.readString()
                `object`.landscapeUrl = parcel.readString()
                // Any nonzero byte restores playFlag as true, matching the 1 or 0 written above.
                `object`.playFlag = parcel.readByte().toInt() != 0
                `object`.playUrl = parcel.readParcelable<PlayUrlBean>(PlayUrlBean::class.java.classLoader)

                return `object`
            }

            // Returns a null-filled array of the requested size for the framework to fill.
            override fun newArray(size: Int): Array<FilmBean?> {
                return arrayOfNulls(size)
            }
        }
    }

}
