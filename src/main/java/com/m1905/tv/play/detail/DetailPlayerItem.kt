/*
 * A frame that hosts a shared PlayerView, with a logo image centered over it and a preview tip
 * pinned to its bottom edge. setPlayer moves the player, logo and tip out of any earlier parent
 * into this frame, in that stacking order, and registers a listener that hides the logo when
 * playback starts. release undoes both steps. play only acts after setPlayer, since each of its
 * calls is skipped while player is null.
 */
package com.m1905.tv.play.detail

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import common.util.AppUtils
import com.m1905.tv.BaseApplication
import com.m1905.tv.R
import app.player.PlayerListener
import app.player.PlayerListenerAdapter
import com.m1905.tv.play.PlayerView

class DetailPlayerItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var player: PlayerView? = null
    var dataSource: String? = null
    private val logoView = ImageView(context)
    private val previewTips = TextView(context)
    /**
     * The listener only reacts to onStart, and it only hides the logo.
     */
    private val playerListener: PlayerListener = object : PlayerListenerAdapter() {
        override fun onStart() {
            super.onStart()
            logoView.visibility = View.GONE
        }
    }

    fun setPlayer(value: PlayerView) {
        player = value.also {
            it.addListener(playerListener)
        }
        // Each view is detached first because a View can have only one parent, and addView throws
        // if the view is still attached elsewhere. The two -1 values mean MATCH_PARENT for width
        // and height.
        player.also {
            (it?.parent as? ViewGroup)?.removeView(it)
        }?.also {
            addView(it, -1, -1)
        }
        // The logo and the tip are added after the player, so they draw on top of the video.
        logoView.also {
            (it.parent as? ViewGroup)?.removeView(it)
        }.also {
            addView(it)
        }
        previewTips.also {
            (it.parent as? ViewGroup)?.removeView(it)
        }.also {
            addView(it)
        }
        // A player that is already playing sends no new onStart, so the logo is hidden here
        // instead.
        if (value.isPlaying()) {
            logoView.visibility = View.GONE
        }
    }

    fun release() {
        // The listener is removed so the player no longer changes this item's logo once it is
        // attached somewhere else.
        player?.removeListener(playerListener)
        player?.also { removeView(it) }
        removeView(logoView)
        removeView(previewTips)
        player = null
    }

    fun play() {
        // This is true when player is null or not playing. A playing player skips prepare and
        // keeps its current source, so it only gets start().
        if (player?.run { !isPlaying() } != false) {
            player?.dataSource = dataSource
            player?.prepare()
        }
        player?.start()
    }

    init {
        logoView.setImageResource(R.drawable.detail_play_logo)
        logoView.layoutParams = FrameLayout.LayoutParams(
            AppUtils.getDimen(R.dimen.dp164).toInt(),
            AppUtils.getDimen(R.dimen.dp64).toInt(),
            Gravity.CENTER
        )

        previewTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseApplication.getInstance().resources.getDimension(R.dimen.sp15))
        previewTips.setTextColor(Color.WHITE)
        previewTips.setBackgroundColor(context.resources.getColor(R.color.black_opacity_20pct))
        previewTips.text = context.getString(R.string.detail_preview_tips)
        val padding = BaseApplication.getInstance().resources.getDimension(R.dimen.dp7).toInt()
        previewTips.setPadding(padding, padding, padding, padding)
        previewTips.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM
        )
        // INVISIBLE hides the tip but keeps its layout space.
        previewTips.visibility = View.INVISIBLE
    }
}
