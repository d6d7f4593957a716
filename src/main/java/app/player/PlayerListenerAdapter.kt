/*
 * Gives each PlayerListener callback that ExoPlayerWrapper fires a do-nothing body, so subclasses
 * override only the events they handle.
 */
package app.player

open class PlayerListenerAdapter : PlayerListener {
    override fun onStart() {}

    override fun onPause() {}

    override fun onSeek(position: Long) {
        "onSeek ... position = $position"
    }

    override fun onPrepared() {}

    override fun onRenderedFirstFrame() {}

    override fun onComplete() {}

    override fun onError(what: Int) {
        "onError ... what = $what"
    }

    override fun onBufferingStart() {}

    override fun onBufferingEnd() {}
}
