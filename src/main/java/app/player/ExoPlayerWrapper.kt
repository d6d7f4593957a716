/*
 * Wraps a SimpleExoPlayer behind PlayerEngine and turns its callbacks into PlayerListener events
 * and a PlayerStatus value. Setting dataSource builds a progressive or HLS media source chosen by
 * PlayerConfig.defaultFormat, and prepare or play hand that source to the player. State reports
 * reach handlePlayerState, which updates playerStatus, fires listener callbacks and applies any
 * seek that seekTo held back while idle or preparing. Video size changes resize the attached
 * ISurface.
 */
package app.player

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.SurfaceView
import android.view.TextureView
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.DefaultCompositeSequenceableLoaderFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoListener
import com.m1905.tv.play.ISurface
import com.m1905.tv.play.PlayerStatus

class ExoPlayerWrapper(var context: Context) : PlayerEngine {

    /**
     * A SurfaceView is attached through its holder and a TextureView directly; an ISurface of any
     * other type is stored but sets no video output on the player.
     */
    override var surface: ISurface? = null
        set(surface) {
            field = surface
            if (surface is SurfaceView) {
                player.setVideoSurfaceHolder(surface.getHolder())
            } else if (surface is TextureView) {
                player.setVideoTextureView(surface)
            }
        }

    /**
     * The format comes from PlayerConfig.defaultFormat, not from the URL; any format other than
     * mp4 or m3u8 leaves mediaSource as it was, so prepare and play need a supported format to
     * have been set at least once.
     */
    override var dataSource: String? = null
        set(dataSource) {
            "EXOPlayer ... dataSource = $field, dataSource = $dataSource"
            field = dataSource
            val defaultFormat = PlayerConfig.defaultFormat
            if (defaultFormat == "mp4") {
                val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, context.packageName))
                val sourceUri = Uri.parse(dataSource)
                val extractorsFactory = DefaultExtractorsFactory()
                mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                    .setContinueLoadingCheckIntervalBytes(1024 * 1024)
                    .createMediaSource(MediaItem.fromUri(sourceUri))
            } else if (defaultFormat == "m3u8") {
                // HLS playlists and segments load through the same DefaultDataSourceFactory and
                // user agent as the mp4 path.
                val dataSourceFactory = DefaultHlsDataSourceFactory(DefaultDataSourceFactory(context, Util.getUserAgent(context, context.packageName)))
                val extractorFactory = HlsExtractorFactory.DEFAULT
                val compositeSequenceableLoaderFactory = DefaultCompositeSequenceableLoaderFactory()
                val sourceUri = Uri.parse(dataSource)
                val playlistParserFactory = DefaultHlsPlaylistParserFactory()
                // Up to 3 retries of a failed load, no chunkless preparation.
                mediaSource = HlsMediaSource.Factory(dataSourceFactory)
                    .setExtractorFactory(extractorFactory)
                    .setCompositeSequenceableLoaderFactory(compositeSequenceableLoaderFactory)
                    .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy(3))
                    .setPlaylistParserFactory(playlistParserFactory)
                    .setAllowChunklessPreparation(false)
                    .createMediaSource(MediaItem.fromUri(sourceUri))
            }
        }

    override var playerStatus: PlayerStatus = PlayerStatus.PLAYER_IDLE
        set(status) {
            field = status
        }

    /**
     * Kept free of duplicates by addListener; callbacks run in insertion order.
     */
    private var listeners: MutableList<PlayerListener> = ArrayList()

    private lateinit var player: SimpleExoPlayer

    private var mediaSource: MediaSource? = null

    /**
     * Seek target in ms held while IDLE or PREPARING and applied on the next READY; 0 means none.
     * Example: seekTo(30000) while IDLE stores 30000, the next READY seeks there, fires
     * onSeek(30000) and clears it.
     */
    private var pendingSeekMs: Long = 0

    /**
     * Previous raw ExoPlayer state; starts at 0, which is not STATE_READY, so the first READY
     * report counts as an entry.
     */
    private var lastPlaybackState = 0

    private var handler: Handler = Handler()

    private val playerEventListener = object : Player.EventListener {

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // Reports arriving off the main thread are posted to handler, which was created
            // without a looper argument and so runs them on the thread that built the wrapper.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler.post { handlePlayerState(playWhenReady, playbackState) }
            } else {
                handlePlayerState(playWhenReady, playbackState)
            }
        }

        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
        }

        override fun onLoadingChanged(isLoading: Boolean) {
        }

        override fun onSeekProcessed() {
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        }

        override fun onPositionDiscontinuity(positionDiscontinuityReason: Int) {
        }

        override fun onRepeatModeChanged(repeatMode: Int) {
        }

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
        }

        // Error type 0, 1 or 2 is reported as code 1500, 1600 or 1700 and any other type as 1;
        // playerStatus is left unchanged.
        override fun onPlayerError(error: ExoPlaybackException) {
            var more = when (error?.type) {
                0 -> 1500
                1 -> 1600
                2 -> 1700
                else -> 1
            }
            listeners.forEach { it.onError(more) }
        }

        override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {
        }
    }

    /**
     * Both flags must read lastPlaybackState before it is overwritten. Example: BUFFERING then
     * READY sets both, so onBufferingEnd and onPrepared fire; a second READY, as when only
     * playWhenReady changes, sets neither and fires just onStart or onPause.
     */
    private fun handlePlayerState(playWhenReady: Boolean, playbackState: Int) {
        val enteredReady = playbackState == Player.STATE_READY && lastPlaybackState != Player.STATE_READY
        val bufferingEnded = enteredReady && lastPlaybackState == Player.STATE_BUFFERING
        lastPlaybackState = playbackState
        // STATE_IDLE has no branch and only updates lastPlaybackState.
        when (playbackState) {
            Player.STATE_BUFFERING -> listeners.forEach { it.onBufferingStart() }
            Player.STATE_READY -> {
                // onBufferingEnd fires when buffering ends, so each onBufferingStart gets one;
                // onPrepared fires on every entry into this state, not just the first.
                if (bufferingEnded) {
                    listeners.forEach { it.onBufferingEnd() }
                }
                if (enteredReady) {
                    playerStatus = PlayerStatus.PLAYER_PREPARED
                    listeners.forEach { it.onPrepared() }
                }
                // The deferred seek runs after onPrepared, so listeners see onPrepared before
                // onSeek.
                if (pendingSeekMs > 0) {
                    player.seekTo(pendingSeekMs)
                    listeners.forEach { it.onSeek(pendingSeekMs) }
                    pendingSeekMs = 0
                }
                // Runs on every READY report, so onStart or onPause can repeat while the state
                // stays READY.
                if (playWhenReady) {
                    playerStatus = PlayerStatus.PLAYER_PLAYING
                    listeners.forEach { it.onStart() }
                } else {
                    playerStatus = PlayerStatus.PLAYER_PAUSED
                    listeners.forEach { it.onPause() }
                }
            }
            Player.STATE_ENDED -> {
                playerStatus = PlayerStatus.PLAYER_COMPLETE
                listeners.forEach { it.onComplete() }
            }
        }
    }

    private var videoListener = object : VideoListener {
        override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
            // Fits the video to the surface with CENTER scaling from the decoded size and pixel
            // ratio; nothing happens before a surface is set.
            val currentSurface = surface
            if (currentSurface != null) {
                currentSurface.setSurfaceLayout(width, height, pixelWidthHeightRatio, ISurface.ScaleType.CENTER)
            }
        }

        override fun onRenderedFirstFrame() {
            listeners.forEach { it.onRenderedFirstFrame() }
        }
    }

    /**
     * Builds the one player used for the wrapper's lifetime and registers the two listeners that
     * feed all PlayerListener callbacks.
     */
    init {
        val renderersFactory = DefaultRenderersFactory(context)
        val trackSelector = DefaultTrackSelector(context)
        val loadControl = DefaultLoadControl()
        player = SimpleExoPlayer.Builder(context, renderersFactory)
            .setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .build()
        // Content type 3 = movie, flags 0, usage 1 = media.
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(3)
            .setFlags(0)
            .setUsage(1)
            .build()
        // Hand the audio attributes to every audio renderer.
        player.setAudioAttributes(audioAttributes, false)
        player.repeatMode = 2
        player.addVideoListener(videoListener)
        player.addListener(playerEventListener)
    }

    override fun isReady(): Boolean {
        // True for PREPARED, PLAYING or PAUSED; IDLE, PREPARING and COMPLETE give false.
        val isReady = (playerStatus == PlayerStatus.PLAYER_PREPARED || playerStatus == PlayerStatus.PLAYER_PLAYING || playerStatus == PlayerStatus.PLAYER_PAUSED)
        return isReady
    }

    override fun getCurrentPosition(): Long {
        return player.currentPosition
    }

    override fun getDuration(): Long {
        return player.duration
    }

    /**
     * The old position is read before the new source is set with resetPosition true, then passed
     * to seekTo. playerStatus is not reset, so if still PLAYING or PAUSED the seek goes out at
     * once, otherwise it waits in pendingSeekMs. Example: at 42000 ms while PLAYING, the new
     * stream seeks to 42000 immediately.
     */
    override fun play(url: String?) {
        val printableCurrentPosition = getCurrentPosition()
        pause()
        dataSource = url
        player.setMediaSource(mediaSource!!, true)
        player.prepare()
        start()
        seekTo(printableCurrentPosition)
    }

    override fun addListener(listener: PlayerListener) {
        if (!listeners.contains(listener))
            listeners.add(listener)
    }

    override fun removeListener(listener: PlayerListener) {
        if (listeners.contains(listener))
            listeners.remove(listener)
    }

    override fun getPlayerListeners(): List<PlayerListener> {
        return listeners
    }

    override fun isPlaying(): Boolean {
        return playerStatus == PlayerStatus.PLAYER_PLAYING
    }

    /**
     * Only clears playWhenReady; PAUSED status and onPause come later from handlePlayerState on
     * the next READY report.
     */
    override fun pause() {
        "EXOPlayer ... pause ... playWhenReady = ${player.playWhenReady}"
        if (player.playWhenReady) {
            player.playWhenReady = false
        }
    }

    /**
     * Prepares the player with the current media source.
     */
    override fun prepare() {
        // Needs a media source built by dataSource; resetPosition true starts from the source's
        // default position.
        player.setMediaSource(mediaSource!!, true)
        player.prepare()
    }

    override fun release() {
        player.release()
    }

    override fun seekTo(position: Long) {
        "EXOPlayer ... seekTo ... position = $position"
        // PREPARED or COMPLETE status matches neither branch, so the request is dropped.
        if (playerStatus == PlayerStatus.PLAYER_PLAYING || playerStatus == PlayerStatus.PLAYER_PAUSED) {
            player.seekTo(position)
            listeners.forEach { it.onSeek(position) }
        } else if (playerStatus == PlayerStatus.PLAYER_IDLE || playerStatus == PlayerStatus.PLAYER_PREPARING) {
            pendingSeekMs = position
        }
    }

    override fun start() {
        player.playWhenReady = true
    }

}
