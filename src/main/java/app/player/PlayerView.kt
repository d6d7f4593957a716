/*
 * Hosts a playback engine chosen by a type string inside a black frame and exposes it as a
 * PlayerEngine by forwarding each call to it. The constructor picks the system, Exo or Ijk engine,
 * gives it a surface and adds that surface as a full-size centered child. Whenever player is null,
 * calls do nothing and getters fall back to 0, false, idle, null or an empty list.
 */
package app.player

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.m1905.tv.play.ISurface
import com.m1905.tv.play.PlayerStatus
import com.m1905.tv.play.PlayerSurfaceView
import com.m1905.tv.play.PlayerTextureView

class PlayerView @JvmOverloads constructor(
    context: Context,
    mediaPlayerType: String,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PlayerEngine {

    var player: PlayerEngine? = null

    init {
        setBackgroundColor(Color.BLACK)
        // Matches against PlayerConfig's current type values, so "exo" builds ExoPlayerWrapper by
        // default.
        this.player = when (mediaPlayerType) {
            PlayerConfig.localPlayerType -> AndroidPlayerEngine()
            PlayerConfig.exoPlayerType -> ExoPlayerWrapper(context)
            PlayerConfig.ijkPlayerType -> IjkPlayerEngine()
            else -> null
        }
        // The takeUnless(false) chain yields a PlayerSurfaceView, which the engine keeps as its
        // surface.
        this.player?.let { engine ->
            val surface = "SurfaceView".takeUnless { false }?.let { PlayerSurfaceView(context) }
                ?: PlayerTextureView(context)
            engine.surface = surface
        }
        // The child added is whatever surface the engine holds, sized to fill the frame.
        addView(
            this.player?.surface as View,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER)
        )
    }

    override fun play(url: String?) {
        this.player?.play(url)
    }

    override fun removeListener(listener: PlayerListener) {
        this.player?.removeListener(listener)
    }

    override fun isReady(): Boolean {
        // Comparing with true turns a missing engine into false.
        return this.player?.isReady() == true
    }

    override fun getCurrentPosition(): Long {
        return this.player?.getCurrentPosition() ?: 0L
    }

    override fun getDuration(): Long {
        return this.player?.getDuration() ?: 0L
    }

    override fun addListener(listener: PlayerListener) {
        this.player?.addListener(listener)
    }

    override var dataSource: String?
        get() = this.player?.dataSource
        set(source) {
            this.player?.dataSource = source
        }

    override fun getPlayerListeners(): List<PlayerListener> {
        // A new empty list is returned on each call when there is no engine.
        return this.player?.getPlayerListeners() ?: ArrayList()
    }

    /**
     * Reports PLAYER_IDLE without an engine; a set is then ignored.
     */
    override var playerStatus: PlayerStatus
        get() = this.player?.playerStatus ?: PlayerStatus.PLAYER_IDLE
        set(value) {
            this.player?.playerStatus = value
        }

    override var surface: ISurface?
        get() = this.player?.surface
        set(surface) {
            this.player?.surface = surface
        }

    override fun isPlaying(): Boolean {
        return this.player?.isPlaying() == true
    }

    override fun pause() {
        this.player?.pause()
    }

    override fun prepare() {
        this.player?.prepare()
    }

    override fun release() {
        this.player?.release()
    }

    override fun seekTo(position: Long) {
        this.player?.seekTo(position)
    }

    override fun start() {
        this.player?.start()
    }
}
