package app.player

/**
 * One shared set of playback counters; nothing here resets them.
 */
class PlayerTracker private constructor() {
    var dataSourceUrl: String? = null

    var startPositionMillis: Long = 0

    var totalDurationMillis: Long = 0

    var lastReportedMillis: Long = -1

    var seekCount: Int = 0

    var bufferCount: Int = 0

    var errorCount: Int = 0

    var bufferTimeMillis: Long = 0

    /**
     * Set when the singleton is built, not when playback starts.
     */
    var startTimeMillis: Long = System.currentTimeMillis()

    var playDurationMillis: Long = 0

    @JvmField
    var lastPositionMillis: Long = 0

    companion object {
        /**
         * SYNCHRONIZED yields one instance even if threads race on the first call.
         */
        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PlayerTracker()
        }

        @JvmStatic
        fun getInstance(): PlayerTracker {
            return instanceHolder.value
        }
    }
}
