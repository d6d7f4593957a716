package app.player

/**
 * Playback events that a PlayerEngine sends to its listeners; positions are in milliseconds.
 * PlayerListenerAdapter implements every event as a no-op.
 */
interface PlayerListener {
    /** Playback started or resumed. */
    fun onStart()

    /** Playback paused, or prepared without a pending start. */
    fun onPause()

    fun onSeek(position: Long)

    fun onPrepared()

    /** The first video frame has been rendered. */
    fun onRenderedFirstFrame()

    /** The media played to its end. */
    fun onComplete()

    fun onError(what: Int)

    fun onBufferingStart()

    fun onBufferingEnd()
}
