/*
 * Wraps the platform MediaPlayer behind PlayerEngine, tracking its state in playerStatus and
 * relaying its callbacks to a list of PlayerListener objects that holds each listener at most
 * once. Calls to start or seekTo made before the asynchronous prepare finishes are parked in
 * playWhenReady and seekTimeWhenReady, and onPrepared consumes them. The surface setter binds a
 * SurfaceView or TextureView to the player, either at once or through callbacks fired when the
 * view's surface becomes available. Some error codes, and completions with more than a minute
 * still left, are handled by resetting, re-preparing from dataSource and resuming at the last
 * position.
 */
package app.player

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import com.m1905.tv.play.ISurface
import com.m1905.tv.play.PlayerStatus

class AndroidPlayerEngine : PlayerEngine,
    MediaPlayer.OnPreparedListener,
    MediaPlayer.OnVideoSizeChangedListener,
    MediaPlayer.OnBufferingUpdateListener,
    MediaPlayer.OnInfoListener,
    MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener {
    /**
     * Registered listeners, kept free of duplicates by addListener; every callback below walks
     * this list in registration order.
     */
    private val listeners = ArrayList<PlayerListener>()
    /**
     * The single MediaPlayer for the engine's life; play, onError and onCompletion reset it in
     * place, and only release() frees it.
     */
    val player = MediaPlayer()
    /**
     * Rebinds the player to a SurfaceView's holder when its surface is created or resized; the
     * surface setter registers it only when the holder has no valid surface yet, and destruction
     * is ignored.
     */
    private val holderCallback = object : SurfaceHolder.Callback {
        override fun surfaceChanged(p0: SurfaceHolder, p1: Int, p2: Int, p3: Int) {
            try {
                player.setDisplay(p0)
            } catch (t: Exception) {
                t.printStackTrace()
            }
        }

        override fun surfaceCreated(p0: SurfaceHolder) {
            try {
                player.setDisplay(p0)
            } catch (t: Exception) {
                t.printStackTrace()
            }
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
        }
    }
    /**
     * Last SurfaceTexture handed to the player through the listener path, compared by identity in
     * onSurfaceTextureUpdated so the same texture is not wrapped again on every update.
     */
    private var attachedTexture: SurfaceTexture? = null
    override var playerStatus: PlayerStatus = PlayerStatus.PLAYER_IDLE
        set(value) {
            field = value
        }
    /**
     * A SurfaceView with a valid surface or an available TextureView is bound at once; otherwise
     * binding waits for the view's callbacks, and any other ISurface is only stored. Assigning
     * surface = surface elsewhere re-runs this binding after a reset.
     */
    override var surface: ISurface? = null
        set(value) {
            field = value
            if (value is SurfaceView) {
                val holder = value.holder
                if (holder.surface?.isValid == true) {
                    player.setDisplay(value.holder)
                } else {
                    // Removing before adding keeps a single registration when the setter runs
                    // repeatedly for the same view.
                    value.holder.removeCallback(holderCallback)
                    value.holder.addCallback(holderCallback)
                }
            }else if (value is TextureView) {
                if (value.isAvailable) {
                    player.setSurface(Surface(value.surfaceTexture))
                } else {
                    // Replaces whatever listener the view already had, so only the one from the
                    // latest setter call is active.
                    value.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                        override fun onSurfaceTextureAvailable(
                            surface: SurfaceTexture,
                            width: Int,
                            height: Int
                        ) {
                            try {
                                attachedTexture = surface
                                player.setSurface(Surface(surface))
                            } catch (t: Exception) {
                                t.printStackTrace()
                            }
                        }

                        override fun onSurfaceTextureSizeChanged(
                            surface: SurfaceTexture,
                            width: Int,
                            height: Int
                        ) {
                            try {
                                player.setSurface(Surface(surface))
                            } catch (t: Exception) {
                                t.printStackTrace()
                            }
                        }

                        // Returning true lets the TextureView release the SurfaceTexture itself.
                        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                            return true
                        }

                        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                            try {
                                if (surface !== attachedTexture) {
                                    attachedTexture = surface
                                    player.setSurface(Surface(surface))
                                }
                            } catch (t: Exception) {
                                t.printStackTrace()
                            }
                        }

                    }
                }
            }
        }
    /**
     * Stores the URL and passes it straight to the player; if that throws, the error is printed
     * and the field still holds the new value.
     */
    override var dataSource: String? = null
        set(value) {
            field = value
            try {
                player.setDataSource(value)
            } catch (err: Throwable) {
                err.printStackTrace()
            }
        }

    init {
        player.setOnPreparedListener(this)
        player.setOnVideoSizeChangedListener(this)
        player.setOnBufferingUpdateListener(this)
        player.setOnInfoListener(this)
        player.setOnCompletionListener(this)
        player.setOnErrorListener(this)
        playerStatus = PlayerStatus.PLAYER_IDLE
    }

    /**
     * Reads the position first, because once prepare() sets PLAYER_PREPARING getCurrentPosition
     * returns 0. With prepared now false, seekTo and start only store seekTimeWhenReady and
     * playWhenReady; for example, at 90,000 ms onPrepared starts the new source and then seeks to
     * 90,000. From a position of 0 no seek happens.
     */
    override fun play(url: String?) {
        val position = getCurrentPosition()
        pause()
        try {
            player.reset()
        }catch (t: Throwable) {
            t.printStackTrace()
        }
        dataSource = url
        prepare()
        seekTo(position)
        start()
    }

    /**
     * The player is never recreated, so no other method should run on this engine after this call.
     */
    override fun release() {
        try {
            player.release()
        } catch (err: Throwable) {
            err.printStackTrace()
        }
    }

    /**
     * Target position in milliseconds for onPrepared; only values above 0 are applied, and the
     * value is then reset to 0.
     */
    var seekTimeWhenReady = 0L
    /**
     * Set by start() before preparation ends and by error or completion recovery; onPrepared
     * starts playback and clears it.
     */
    var playWhenReady = false
    /**
     * False from prepare() until onPrepared; it decides whether start and pause act on the player
     * or only adjust playWhenReady.
     */
    var prepared = false

    /**
     * True in the three states where a source is loaded and position and duration can be read.
     */
    override fun isReady(): Boolean {
        return playerStatus == PlayerStatus.PLAYER_PREPARED || playerStatus == PlayerStatus.PLAYER_PLAYING || playerStatus == PlayerStatus.PLAYER_PAUSED
    }

    override fun isPlaying(): Boolean {
        return playerStatus == PlayerStatus.PLAYER_PLAYING
    }

    /**
     * Returns 0 outside the ready states or when the player throws; MediaPlayer reports
     * milliseconds as an Int, which is widened to Long.
     */
    override fun getCurrentPosition(): Long {
        if (!isReady()) return 0L
        return try {
            player.currentPosition.toLong()
        } catch (err: Throwable) {
            err.printStackTrace()
            0L
        }
    }

    override fun getDuration(): Long {
        if (!isReady()) return 0L
        return try {
            player.duration.toLong()
        } catch (err: Throwable) {
            err.printStackTrace()
            0L
        }
    }

    override fun removeListener(listener: PlayerListener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    /**
     * The contains check keeps each listener in the list once, so it hears each event once.
     */
    override fun addListener(listener: PlayerListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Returns the backing list, not a copy, so later add and remove calls are visible to the
     * caller.
     */
    override fun getPlayerListeners(): List<PlayerListener> {
        return listeners
    }

    /**
     * The percentage is not forwarded; listeners hear about buffering only through onInfo.
     */
    override fun onBufferingUpdate(p0: MediaPlayer?, percent: Int) {

    }

    /**
     * An end reached with more than a minute left counts as an interruption. For example, with a
     * duration of 5,400,000 and a position of 1,200,000, the position is below 5,340,000, so the
     * source is re-prepared and resumed at 1,200,000. Otherwise the source is reloaded from the
     * start and listeners get onComplete. When the engine is not ready both values are 0, and 0 <
     * -60,000 is false, so the second path runs.
     */
    override fun onCompletion(p0: MediaPlayer) {
        val currentPosition = getCurrentPosition()
        if (currentPosition < getDuration() - 60 * 1000) {
            try {
                // Read before playerStatus becomes PLAYER_IDLE, after which getCurrentPosition
                // would return 0.
                val t = getCurrentPosition()
                playerStatus = PlayerStatus.PLAYER_IDLE
                player.reset()
                surface = surface
                player.setDataSource(dataSource)
                // Calls prepareAsync directly rather than prepare(), so prepared is not cleared
                // and the status stays PLAYER_IDLE until onPrepared applies the two values set
                // below.
                player.prepareAsync()
                seekTimeWhenReady = t
                playWhenReady = true
            } catch (err: Throwable) {
                err.printStackTrace()
            }
        } else {
            try {
                player.reset()
                surface = surface
                dataSource = dataSource
                // prepare() clears prepared, so the start() that follows only sets playWhenReady,
                // and playback begins in onPrepared.
                prepare()
                start()
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            listeners.forEach { it.onComplete() }
        }
    }

    /**
     * MEDIA_ERROR_UNKNOWN and -10005 are recovered by re-preparing at the last position and return
     * true, which under MediaPlayer's contract keeps OnCompletionListener from being called. -38
     * also returns true but without recovery. Any other code goes to the listeners and returns
     * false, so MediaPlayer then calls onCompletion.
     */
    override fun onError(p0: MediaPlayer?, what: Int, extra: Int): Boolean {
        if (what == -10005 || what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            try {
                val t = getCurrentPosition()
                playerStatus = PlayerStatus.PLAYER_IDLE
                player.reset()
                surface = surface
                player.setDataSource(dataSource)
                player.prepareAsync()
                seekTimeWhenReady = t
                playWhenReady = true
            } catch (err: Throwable) {
                err.printStackTrace()
            }
            return true
        }
        if (what == -38) {
            return true
        }
        listeners.forEach { it.onError(what) }
        return false
    }

    /**
     * Forwards the buffering and first-frame codes; returning false marks every info code as not
     * handled.
     */
    override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            listeners.forEach { it.onBufferingStart() }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            listeners.forEach { it.onBufferingEnd() }
        } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            listeners.forEach { it.onRenderedFirstFrame() }
        }
        return false
    }

    /**
     * prepared becomes true only after the listeners hear onPrepared, so a listener that calls
     * start() there merely sets playWhenReady, and the branch below then starts playback.
     */
    override fun onPrepared(p0: MediaPlayer) {
        playerStatus = PlayerStatus.PLAYER_PREPARED
        listeners.forEach { it.onPrepared() }
        prepared = true
        // With a pending start, playback starts, then any stored position above 0 is applied, and
        // both stored values are cleared. Without one, any stored position above 0 is applied and
        // cleared the same way, and the player is reported paused.
        if (playWhenReady) {
            player.start()
            playWhenReady = false
            if (seekTimeWhenReady > 0) {
                // MediaPlayer.seekTo takes an Int of milliseconds, so the stored Long is narrowed.
                player.seekTo(seekTimeWhenReady.toInt())
                listeners.forEach { it.onSeek(seekTimeWhenReady) }
                seekTimeWhenReady = 0L
            }
            playerStatus = PlayerStatus.PLAYER_PLAYING
            listeners.forEach { it.onStart() }
        } else {
            if (seekTimeWhenReady > 0) {
                player.seekTo(seekTimeWhenReady.toInt())
                listeners.forEach { it.onSeek(seekTimeWhenReady) }
                seekTimeWhenReady = 0L
            }
            playerStatus = PlayerStatus.PLAYER_PAUSED
            listeners.forEach { it.onPause() }
        }
    }

    /**
     * The new video size reaches applyVideoLayout only while a surface is set; with no surface it
     * is dropped.
     */
    override fun onVideoSizeChanged(ijkPlayer: MediaPlayer, width: Int, height: Int) {
        surface?.let {
            applyVideoLayout(it, width, height)
        }
    }

    /**
     * Before preparation ends this only cancels a pending start and leaves the status unchanged.
     */
    override fun pause() {
        if (prepared) {
            try {
                player.pause()
                playerStatus = PlayerStatus.PLAYER_PAUSED
                listeners.forEach { it.onPause() }
            } catch (err: Throwable) {
                err.printStackTrace()
            }
        } else {
            playWhenReady = false
        }
    }

    /**
     * prepared is cleared before prepareAsync so that start and pause queue instead of calling the
     * player; if prepareAsync throws, the status does not move to PLAYER_PREPARING.
     */
    override fun prepare() {
        try {
            prepared = false
            player.prepareAsync()
            playerStatus = PlayerStatus.PLAYER_PREPARING
        } catch (err: Throwable) {
            err.printStackTrace()
        }
    }

    /**
     * Seeks at once while playing or paused, stores the target while idle or preparing so
     * onPrepared can apply it, and does nothing in PLAYER_PREPARED.
     */
    override fun seekTo(position: Long) {
        try {
            if (playerStatus == PlayerStatus.PLAYER_PLAYING || playerStatus == PlayerStatus.PLAYER_PAUSED) {
                player.seekTo(position.toInt())
                listeners.forEach { it.onSeek(position) };
            } else if (playerStatus == PlayerStatus.PLAYER_IDLE || playerStatus == PlayerStatus.PLAYER_PREPARING) {
                seekTimeWhenReady = position
            }
        } catch (err: Throwable) {
            err.printStackTrace()
        }
    }

    /**
     * Before preparation ends this only records playWhenReady for onPrepared to act on.
     */
    override fun start() {
        if (prepared) {
            try {
                player.start()
                playerStatus = PlayerStatus.PLAYER_PLAYING
                listeners.forEach { it.onStart() }
            } catch (err: Throwable) {
                err.printStackTrace()
            }
        } else {
            playWhenReady = true
        }
    }
}
