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
         * Engine names of MediaTypeSelectDialogView and com.m1905.tv.play.PlayerView: the three
         * player types above.
         */
        val TYPE_SYSTEM: String get() = localPlayerType
        val TYPE_EXO: String get() = exoPlayerType
        val TYPE_IJK: String get() = ijkPlayerType

        /**
         * Engines for PlayUrlBean's core_version 0 (or any other value), 1 and 2.
         */
        val defaultCoreUrl: String get() = localPlayerType
        val coreUrlV1: String get() = exoPlayerType
        val coreUrlV2: String get() = ijkPlayerType

        /**
         * The engine last chosen in MediaTypeSelectDialogView; it is kept while automatic selection
         * is on. It starts as the saved player type, else the system player.
         */
        @JvmField
        var mediaType: String = "local"

        /**
         * Automatic selection: no player type is saved, so the film's core picks the engine.
         */
        val autoSelect: Boolean get() = savedPlayerType == null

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

            mediaType = savedPlayerType ?: localPlayerType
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

        /**
         * Saves an explicit engine choice as the player type.
         */
        fun saveMediaType(type: String) {
            mediaType = type
            savePlayerType(type)
        }

        /**
         * On, the saved player type is removed; off, mediaType is saved as the player type.
         */
        fun saveAutoSelect(autoSelect: Boolean) {
            savePlayerType(if (autoSelect) null else mediaType)
        }
    }
}
