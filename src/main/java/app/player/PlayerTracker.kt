/*
 * Synchronized lazy singleton holding mutable playback metrics. The fields are plain state with no
 * logic of their own, set and read by callers.
 */
package app.player

class PlayerTracker private constructor() {
    var filmId: String? = null

    var firstFrameTimeMillis: Long = 0

    var playingSeconds: Long = 0

    var startingDurationMillis: Long = -1

    var resultFlag: Int = 0

    var errorType: Int = 0

    var stuckTimes: Int = 0

    var bufferTimeMillis: Long = 0

    /**
     * Set once when the singleton is created, not per playback.
     */
    var startTimeMillis: Long = System.currentTimeMillis()

    var bufferStartMillis: Long = 0

    @JvmField
    var endTimeMillis: Long = 0

    companion object {
        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PlayerTracker()
        }

        @JvmStatic
        fun getInstance(): PlayerTracker {
            return instanceHolder.value
        }
    }
}
