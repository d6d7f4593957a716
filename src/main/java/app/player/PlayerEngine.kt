/*
 * Declares the contract both engines implement: status, surface and source properties, transport
 * controls, position and duration queries, and listener registration.
 */
package app.player

import com.m1905.tv.play.ISurface
import com.m1905.tv.play.PlayerStatus

interface PlayerEngine {
    var playerStatus: PlayerStatus
    var surface: ISurface?
    var dataSource: String?
    fun play(url: String?)
    fun pause()
    fun prepare()
    fun start()
    fun seekTo(position: Long)
    fun release()
    fun isReady(): Boolean
    fun isPlaying(): Boolean
    fun getCurrentPosition(): Long
    fun getDuration(): Long
    fun removeListener(listener: PlayerListener)
    fun addListener(listener: PlayerListener)
    fun getPlayerListeners(): List<PlayerListener>
}
