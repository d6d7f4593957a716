package app.player

import android.content.Context
import com.m1905.tv.BaseApplication

/**
 * Holds player settings in static fields; the class itself cannot be instantiated.
 */
class PlayerConfig private constructor() {

    companion object {
        @JvmField
        var savedPlayerType: String? = null
        @JvmField
        var localPlayerType: String = "local"
        @JvmField
        var exoPlayerType: String = "exo"
        @JvmField
        var ijkPlayerType: String = "ijk"
        /**
         * 6 * 60 * 1000 = 360000 ms, a six-minute preview.
         */
        @JvmField
        var previewLimitMillis: Long = 6 * 60 * 1000L

        @JvmField
        var defaultFormat: String? = "mp4"

        /**
         * Runs on first access to any companion member, so BaseApplication must already exist.
         * savedPlayerType stays null if nothing was stored.
         */
        init {
            savedPlayerType = BaseApplication.getInstance()
                .getSharedPreferences("settings.xml", Context.MODE_PRIVATE)
                .getString("MediaPlayerTypeV2", null)

            localPlayerType = "local"
            exoPlayerType = "exo"
            ijkPlayerType = "ijk"

            previewLimitMillis = 6 * 60 * 1000L
        }

        fun setDefaultFormat(format: String?) {
            defaultFormat = format
        }

        /**
         * Updates memory before writing. commit() writes synchronously on the calling thread, and
         * a null type removes the key.
         */
        fun savePlayerType(type: String?) {
            savedPlayerType = type
            BaseApplication.getInstance()
                .getSharedPreferences("settings.xml", Context.MODE_PRIVATE)
                .edit()
                .putString("MediaPlayerTypeV2", type)
                .commit()
        }
    }
}
