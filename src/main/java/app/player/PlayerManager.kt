/*
 * Process-wide singleton that holds a string-keyed map and decides whether a preview stream may
 * keep playing. It pauses the engine once the preview limit or the end is reached.
 */
package app.player

import com.m1905.tv.bean.PlayUrlBean

class PlayerManager private constructor() {

    val vipShownMap = HashMap<String, Boolean>()

    /**
     * 检查试看权限：超出试看时长时暂停播放
     * @return false 无权限继续播放 true 有权限播放
     */
    @JvmOverloads
    fun checkPlayPermission(
        player: PlayerEngine?,
        info: PlayUrlBean?,
        currentPosition: Long = -1L
    ): Boolean {
        // Only applies when quality 0 is selected and the engine's source is the preview URL;
        // every other case allows playback.
        if (player != null && info != null && info.selectedQuality == 0 &&
            player.dataSource == info.previewUrl
        ) {
            val playerPosition = player.getCurrentPosition()
            // A positive caller position wins; the default -1 or 0 falls back to the engine, e.g.
            // 0 passed with the engine at 400000 uses 400000.
            val position = if (currentPosition > 0) currentPosition else playerPosition
            val duration = player.getDuration()
            // With the default 360000 ms limit, position 360000 of a 600000 duration fails; a
            // duration of 0 or less always passes.
            if (duration > 0 && (position >= duration || position >= PlayerConfig.previewLimitMillis)) {
                if (player.isPlaying()) {
                    player.pause()
                }
                return false
            }
        }
        return true
    }

    companion object {
        @JvmField
        var vipKeyPrefix: String? = "detail_show_vip_key_"

        private val instanceHolder = lazy(LazyThreadSafetyMode.NONE) { PlayerManager() }

        @JvmStatic
        fun getInstance(): PlayerManager {
            return instanceHolder.value
        }
    }
}
