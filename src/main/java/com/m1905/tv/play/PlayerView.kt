/*
 * Acts as a player by forwarding every call to an engine chosen from PlayerConfig.mediaType when
 * the view is constructed. Its only child is the engine's render surface, which fills the frame.
 * Each method checks delegate and returns a fallback value when none is set. The choice is fixed
 * for each instance, so a change to PlayerConfig affects only PlayerViews created afterwards.
 */
package com.m1905.tv.play

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import app.player.ExoPlayerWrapper
import app.player.PlayerEngine as IPlayer
import app.player.IjkPlayerEngine as IjkPlayerWrapper
import app.player.PlayerConfig
import app.player.PlayerListener
import app.player.AndroidPlayerEngine as SystemPlayer

class PlayerView : FrameLayout, IPlayer {
    @JvmField
    var delegate: IPlayer? = null

    /**
     * The surface is kept on the engine, not on this view, so reads and writes go straight through
     * to it.
     */
    override var surface: ISurface?
        get() {
            return if (delegate != null) {
                delegate!!.surface
            } else null
        }
        set(surface) {
            if (delegate != null) {
                delegate!!.surface = surface
            }
        }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        setBackgroundColor(Color.BLACK)
        // Only mediaType is checked here, not autoSelect, so with auto on this uses whichever
        // concrete type was stored last.
        if (PlayerConfig.mediaType == PlayerConfig.TYPE_SYSTEM) {
            delegate = SystemPlayer()
        } else if (PlayerConfig.mediaType == PlayerConfig.TYPE_EXO) {
            delegate = ExoPlayerWrapper(context)
        } else if (PlayerConfig.mediaType == PlayerConfig.TYPE_IJK) {
            delegate = IjkPlayerWrapper()
        }
        if (delegate != null) {
            // The render surface type is fixed to SurfaceView
            delegate!!.surface = (
                if ("SurfaceView" == "SurfaceView") PlayerSurfaceView(context) else PlayerTextureView(
                    context
                )
            )
        }
        // The surface is read back from the engine after it was assigned above, so the child added
        // is the one the engine renders to.
        val surface = if (delegate != null) delegate!!.surface else null
        // The cast requires the surface object to be a View. Size -1 is MATCH_PARENT and gravity
        // 17 is Gravity.CENTER.
        addView(surface as View, LayoutParams(-1, -1, 17))
    }

    override var dataSource: String?
        get() {
            return if (delegate != null) {
                delegate!!.dataSource
            } else null
        }
        set(dataSource) {
            if (delegate != null) {
                delegate!!.dataSource = dataSource
            }
        }

    override fun play(url: String?) {
        if (delegate != null) {
            delegate!!.play(url)
        }
    }

    override fun prepare() {
        if (delegate != null) {
            delegate!!.prepare()
        }
    }

    override fun start() {
        if (delegate != null) {
            delegate!!.start()
        }
    }

    override fun pause() {
        if (delegate != null) {
            delegate!!.pause()
        }
    }

    override fun seekTo(position: Long) {
        if (delegate != null) {
            delegate!!.seekTo(position)
        }
    }

    override fun release() {
        if (delegate != null) {
            delegate!!.release()
        }
    }

    override fun isPlaying(): Boolean {
        // Returns false without an engine.
        return delegate != null && delegate!!.isPlaying()
    }

    override fun addListener(listener: PlayerListener) {
        if (delegate != null) {
            delegate!!.addListener(listener)
        }
    }

    override fun removeListener(listener: PlayerListener) {
        if (delegate != null) {
            delegate!!.removeListener(listener)
        }
    }

    override fun isReady(): Boolean {
        return delegate != null && delegate!!.isReady()
    }

    /**
     * Without an engine this returns a new empty list on each call.
     */
    override fun getPlayerListeners(): List<PlayerListener> {
        val listeners = delegate?.getPlayerListeners()
        return listeners ?: ArrayList()
    }

    override var playerStatus: PlayerStatus
        get() {
            val status = delegate?.playerStatus
            // Without an engine the status reads as PLAYER_IDLE.
            return status ?: PlayerStatus.PLAYER_IDLE
        }
        set(value) {
            if (delegate != null) {
                delegate!!.playerStatus = value
            }
        }

    /**
     * Position and duration come straight from the engine, and are 0 when there is none.
     */
    override fun getCurrentPosition(): Long {
        return if (delegate != null) {
            delegate!!.getCurrentPosition()
        } else 0
    }

    override fun getDuration(): Long {
        return if (delegate != null) {
            delegate!!.getDuration()
        } else 0
    }
}
