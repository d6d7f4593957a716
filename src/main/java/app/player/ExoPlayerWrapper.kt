package app.player

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.SurfaceView
import android.view.TextureView
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.m1905.tv.play.ISurface
import com.m1905.tv.play.PlayerStatus
import i.e.a.a.d0
import i.e.a.a.e0
import i.e.a.a.o0.j_2
import i.e.a.a.t0.s
import i.e.a.a.v
import i.e.a.a.x

/**
 * Routes player events to listeners and keeps playerStatus in step with them. Construct it on the
 * main thread, because handler binds to the constructing thread's looper.
 */
class ExoPlayerWrapper(var context: Context) : PlayerEngine {

    override var surface: ISurface? = null
        set(surface) {
            field = surface
            // A SurfaceView hands the player its holder and a TextureView hands itself; any other
            // ISurface is only stored.
            if (surface is SurfaceView) {
                player.z(surface.getHolder())
            } else if (surface is TextureView) {
                player.B(surface)
            }
        }

    override var dataSource: String? = null
        set(dataSource) {
            "EXOPlayer ... dataSource = $field, dataSource = $dataSource"
            field = dataSource
            val defaultFormat = PlayerConfig.defaultFormat
            // Only "mp4" and "m3u8" build a source; any other format leaves the previous
            // mediaSource in place.
            if (defaultFormat == "mp4") {
                val dataSourceFactory = i.e.a.a.s0.l_2(context, s.w(context, context.packageName))
                val sourceUri = Uri.parse(dataSource)
                val extractorsFactory = i.e.a.a.j0.c()
                mediaSource = i.e.a.a.o0.h(sourceUri, dataSourceFactory, extractorsFactory, -1, null, 1024 * 1024, null, null)
            } else if (defaultFormat == "m3u8") {
                val dataSourceFactory = i.e.a.a.o0.y.b(i.e.a.a.s0.l_2(context, s.w(context, context.packageName)))
                val manifestParserFactory = i.e.a.a.o0.y.f.a
                val extractorsFactory = i.e.a.a.o0.e()
                val sourceUri = Uri.parse(dataSource)
                val loadErrorHandlingPolicy = i.e.a.a.o0.y.p.d()
                mediaSource = i.e.a.a.o0.y.j_2(sourceUri, dataSourceFactory, manifestParserFactory, extractorsFactory, 3, loadErrorHandlingPolicy, false, null, null)
            }
        }

    override var playerStatus: PlayerStatus = PlayerStatus.PLAYER_IDLE
        set(status) {
            field = status
        }

    private var listeners: MutableList<PlayerListener> = ArrayList()

    private lateinit var player: d0

    private var mediaSource: j_2? = null

    private var pendingSeekMs: Long = 0

    private var handler: Handler = Handler()

    private val playerEventListener = object : x.b {

        override fun b(playWhenReady: Boolean, playbackState: Int) {
            // Callbacks may arrive off the main thread; they are re-posted through handler so
            // listeners always run on its looper.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler.post { handlePlayerState(playWhenReady, playbackState) }
            } else {
                handlePlayerState(playWhenReady, playbackState)
            }
        }

        override fun r(trackGroups: TrackGroupArray?, trackSelections: i.e.a.a.q0.e?) {
        }

        override fun c(isLoading: Boolean) {
        }

        override fun j() {
        }

        override fun v(playbackParameters: v?) {
        }

        override fun d(positionDiscontinuityReason: Int) {
        }

        override fun onRepeatModeChanged(repeatMode: Int) {
        }

        override fun u(shuffleModeEnabled: Boolean) {
        }

        override fun i(error: i.e.a.a.h?) {
            // Error kinds 0, 1 and 2 map to codes 1500, 1600 and 1700; any other kind, or a null
            // error, reports 1.
            var more = when (error?.a) {
                0 -> 1500
                1 -> 1600
                2 -> 1700
                else -> 1
            }
            listeners.forEach { it.onError(more) }
        }

        override fun h(timeline: e0?, manifest: Any?, reason: Int) {
        }
    }

    private fun handlePlayerState(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            2 -> listeners.forEach { it.onBufferingStart() }
            3 -> {
                // onBufferingEnd fires only when buffering interrupted playback; onPrepared fires
                // on every entry into this state, not just the first.
                if (playerStatus == PlayerStatus.PLAYER_PLAYING) {
                    listeners.forEach { it.onBufferingEnd() }
                }
                playerStatus = PlayerStatus.PLAYER_PREPARED
                listeners.forEach { it.onPrepared() }
                // Zero means nothing is queued, so a queued seek to position 0 is not replayed
                // here.
                if (pendingSeekMs > 0) {
                    player.seekTo(pendingSeekMs)
                    listeners.forEach { it.onSeek(pendingSeekMs) }
                    pendingSeekMs = 0
                }
                // Status ends as PLAYING or PAUSED, so a later seekTo goes straight to the player.
                if (playWhenReady) {
                    playerStatus = PlayerStatus.PLAYER_PLAYING
                    listeners.forEach { it.onStart() }
                } else {
                    playerStatus = PlayerStatus.PLAYER_PAUSED
                    listeners.forEach { it.onPause() }
                }
            }
            4 -> {
                playerStatus = PlayerStatus.PLAYER_COMPLETE
                listeners.forEach { it.onComplete() }
            }
        }
    }

    private var videoListener = object : i.e.a.a.u0.e {
        override fun a(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
            // Size changes are ignored while no surface is attached.
            val currentSurface = surface
            if (currentSurface != null) {
                j.r.j_2.i(currentSurface, width, height, pixelWidthHeightRatio, null, 8, null)
            }
        }

        override fun f() {
            listeners.forEach { it.onRenderedFirstFrame() }
        }
    }

    init {
        val renderersFactory = i.e.a.a.g(context)
        val trackSelector = DefaultTrackSelector()
        val loadControl = i.e.a.a.e()
        player = d0(renderersFactory, trackSelector, loadControl, null)
        val audioAttributes = i.e.a.a.g0.b(3, 0, 1, null)
        // Hand the audio attributes to every audio renderer.
        for (renderer in player.a_4) {
            if (renderer.getTrackType() == 1) {
                val message = player.b.c(renderer)
                j.r.j_2.n(!message.j_4)
                message.d = 3
                j.r.j_2.n(!message.j_4)
                message.e = audioAttributes
                message.b()
            }
        }
        player.b.setRepeatMode(2)
        player.e.add(videoListener)
        player.b.q(playerEventListener)
    }

    override val isReady: Boolean
        get() {
            // False in IDLE, PREPARING and COMPLETE.
            val isReady = (playerStatus == PlayerStatus.PLAYER_PREPARED || playerStatus == PlayerStatus.PLAYER_PLAYING || playerStatus == PlayerStatus.PLAYER_PAUSED)
            return isReady
        }

    override val currentPosition: Long
        get() {
            return player.i()
        }

    override val duration: Long
        get() {
            return player.getDuration()
        }

    override fun play(url: String) {
        // The position is read before the source changes so the new stream resumes there; seekTo
        // then either seeks at once or queues it for the next ready state.
        val printableCurrentPosition = currentPosition
        pause()
        dataSource = url
        player.b(mediaSource, true, true)
        start()
        seekTo(printableCurrentPosition)
    }

    override fun addListener(listener: PlayerListener) {
        // Duplicates are ignored, so each listener is notified once per event.
        if (!listeners.contains(listener))
            listeners.add(listener)
    }

    override fun removeListener(listener: PlayerListener) {
        if (listeners.contains(listener))
            listeners.remove(listener)
    }

    override fun getPlayerListeners(): List<PlayerListener> {
        // This is the backing list itself, so later add and remove calls show through it.
        return listeners
    }

    override fun isPlaying(): Boolean {
        return playerStatus == PlayerStatus.PLAYER_PLAYING
    }

    override fun pause() {
        "EXOPlayer ... pause ... playWhenReady = ${player.m()}"
        if (player.m()) {
            player.b.f(false)
        }
    }

    /**
     * Prepares the player with the current media source.
     */
    override fun prepare() {
        player.b(mediaSource, true, true)
    }

    override fun release() {
        player.release()
    }

    override fun seekTo(position: Long) {
        "EXOPlayer ... seekTo ... position = $position"
        // A seek while PREPARED or COMPLETE is neither applied nor queued.
        if (playerStatus == PlayerStatus.PLAYER_PLAYING || playerStatus == PlayerStatus.PLAYER_PAUSED) {
            player.j_4.C()
            player.b.seekTo(position)
            listeners.forEach { it.onSeek(position) }
        } else if (playerStatus == PlayerStatus.PLAYER_IDLE || playerStatus == PlayerStatus.PLAYER_PREPARING) {
            // Only the latest queued position is kept; it is applied on the next ready state.
            pendingSeekMs = position
        }
    }

    override fun start() {
        player.b.f(true)
    }

}
