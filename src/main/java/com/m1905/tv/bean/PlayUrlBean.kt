/*
 * Playback links for a film, parsed by Gson and passed as a Parcelable, with preview URLs and four
 * PlayUrl quality entries. selectQuality must run before getPlayUrl: selectedQuality starts at -1,
 * and getPlayUrl returns null for it. getPlayUrl returns the URL for the chosen quality and also
 * sets the default format in PlayerConfig. getCoreUrl picks a PlayerConfig core URL by
 * coreVersion.
 */
package com.m1905.tv.bean

import android.os.Parcel
import android.os.Parcelable
import app.player.PlayerConfig
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PlayUrlBean() : Parcelable {
    @SerializedName("preview_url")
    @Expose
    public var previewUrl: String? = null

    @SerializedName("preview_url_free")
    @Expose
    public var previewUrlFree: String? = null;

    @SerializedName("preview_url_h265")
    @Expose
    public var previewUrlH265: String? = null

    /**
     * This flag applies only to previewUrl; each PlayUrl carries its own isM3u8.
     */
    @SerializedName("is_m3u8")
    @Expose
    public var isM3u8 = 0

    /**
     * The keys 4K, 1080p, 720p and 480p map to separate fields, and any missing one stays null.
     */
    @SerializedName("4K")
    @Expose
    public var url4K: PlayUrl? = null

    @SerializedName("1080p")
    @Expose
    public var url1080p: PlayUrl? = null

    @SerializedName("720p")
    @Expose
    public var url720p: PlayUrl? = null

    @SerializedName("480p")
    @Expose
    public var url480p: PlayUrl? = null

    /**
     * type drives selectQuality: 2 means choose among the quality URLs, and any other value means
     * use the preview.
     */
    @SerializedName("type")
    @Expose
    public var type = 0

    // 1: 1080p, 2: 720p, 3: 480p, 0: preview, -1: none
    var selectedQuality = -1

    /**
     * coreVersion is parceled, so getCoreUrl gives the same answer after a round trip.
     */
    @SerializedName("core_version")
    @Expose
    public var coreVersion = 0

    init {
        // reads the default core URL; the value is not kept
        PlayerConfig.defaultCoreUrl
    }

    /**
     * Versions 1 and 2 pick their own core URL. Zero, which is the default when the key is absent,
     * and any other value fall back to the default core URL.
     */
    public fun getCoreUrl(): String? {
        when (coreVersion) {
            1 -> return PlayerConfig.coreUrlV1
            2 -> return PlayerConfig.coreUrlV2
            else -> return PlayerConfig.defaultCoreUrl
        }
    }


    /**
     * Maps selectedQuality to a URL: 1, 2 and 3 read url1080p, url720p and url480p, 0 reads
     * previewUrl, and anything else, including -1, returns null. Example: with selectedQuality 2
     * and url720p.isM3u8 equal to 1, the default format becomes m3u8 and url720p.url is returned.
     */
    public fun getPlayUrl(): String? {
        when (selectedQuality) {
            1 -> {
                // If the entry is null, the format is still set, to mp4, before null is returned;
                // the same holds for 720p and 480p.
                PlayerConfig.setDefaultFormat(if (url1080p != null && url1080p!!.isM3u8 == 1) "m3u8" else "mp4")
                return if (url1080p != null) url1080p!!.url else null
            }
            2 -> {
                PlayerConfig.setDefaultFormat(if (url720p != null && url720p!!.isM3u8 == 1) "m3u8" else "mp4")
                return if (url720p != null) url720p!!.url else null
            }
            3 -> {
                PlayerConfig.setDefaultFormat(if (url480p != null && url480p!!.isM3u8 == 1) "m3u8" else "mp4")
                return if (url480p != null) url480p!!.url else null
            }
            // The preview branch reads the bean-level isM3u8, not a PlayUrl flag.
            0 -> {
                PlayerConfig.setDefaultFormat(if (isM3u8 == 1) "m3u8" else "mp4")
                return previewUrl
            }
            else -> return null
        }
    }

    // type 2 picks the best available quality; other types play the preview
    fun selectQuality() {
        // The first of 1080p, 720p and 480p with a non-empty url wins; a null entry or an empty
        // url is skipped. Example: url1080p.url empty and url720p.url set gives 2. If none
        // qualify, the result is -1, and getPlayUrl then returns null.
        if (this.type == 2) {

            if (url1080p != null && !url1080p!!.url.isNullOrEmpty())
                selectedQuality = 1
            else
                if (url720p != null && !url720p!!.url.isNullOrEmpty())
                    selectedQuality = 2
                else
                    if (url480p != null && !url480p!!.url.isNullOrEmpty())
                        selectedQuality = 3
                    else
                        selectedQuality = -1

        } else {
            // Every type other than 2 selects the preview, even when previewUrl is null.
            selectedQuality = 0
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order must match createFromParcel: three strings, four PlayUrl parcelables, then type,
     * selectedQuality, coreVersion and isM3u8.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(previewUrl)
        parcel.writeString(previewUrlFree)
        parcel.writeString(previewUrlH265)
        // writeParcelable records each PlayUrl's class name, or a null marker, so missing
        // qualities come back null.
        parcel.writeParcelable(url4K, flags)
        parcel.writeParcelable(url1080p, flags)
        parcel.writeParcelable(url720p, flags)
        parcel.writeParcelable(url480p, flags)
        parcel.writeInt(type)
        // selectedQuality is parceled, so a choice made by selectQuality survives the round trip.
        parcel.writeInt(selectedQuality)
        parcel.writeInt(coreVersion)
        parcel.writeInt(isM3u8)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PlayUrlBean> = object : Parcelable.Creator<PlayUrlBean> {
            override fun createFromParcel(parcel: Parcel): PlayUrlBean {
                // Creating the object runs init, which reads PlayerConfig.defaultCoreUrl, before
                // the parceled fields are assigned.
                val `object` = PlayUrlBean()
                `object`.previewUrl = parcel.readString()
                `object`.previewUrlFree = parcel.readString()
                `object`.previewUrlH265 = parcel.readString()
                // PlayUrl's class loader lets readParcelable resolve the class name stored for
                // each quality entry.
                `object`.url4K = parcel.readParcelable<PlayUrl>(PlayUrl::class.java.classLoader)
                `object`.url1080p = parcel.readParcelable<PlayUrl>(PlayUrl::class.java.classLoader)
                `object`.url720p = parcel.readParcelable<PlayUrl>(PlayUrl::class.java.classLoader)
                `object`.url480p = parcel.readParcelable<PlayUrl>(PlayUrl::class.java.classLoader)
                `object`.type = parcel.readInt()
                `object`.selectedQuality = parcel.readInt()
                `object`.coreVersion = parcel.readInt()
                `object`.isM3u8 = parcel.readInt()

                return `object`
            }

            override fun newArray(size: Int): Array<PlayUrlBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * One quality's link with its own isM3u8 and isH265 flags, both 0 when absent. It is parceled
     * as url, isM3u8, isH265, and its CREATOR reads them back in that order.
     */
    class PlayUrl : Parcelable {
        @SerializedName("url")
        @Expose
        public var url: String? = null

        @SerializedName("is_m3u8")
        @Expose
        public var isM3u8 = 0

        @SerializedName("is_h265")
        @Expose
        public var isH265 = 0

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(url)
            parcel.writeInt(isM3u8)
            parcel.writeInt(isH265)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<PlayUrl> = object : Parcelable.Creator<PlayUrl> {
                override fun createFromParcel(parcel: Parcel): PlayUrl {
                    val `object` = PlayUrl()
                    `object`.url = parcel.readString()
                    `object`.isM3u8 = parcel.readInt()
                    `object`.isH265 = parcel.readInt()
                    return `object`
                }

                // Returns a null-filled array of the requested size for the framework to fill.
                override fun newArray(size: Int): Array<PlayUrl?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
