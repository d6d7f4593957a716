/*
 * Provides a TV-remote overlay for a video player. It inflates the controller layout, turns key
 * releases into menu, play/pause and 30-second seek actions, and shows or hides the title, seek
 * bar and bottom rows. One Handler runs four message loops over shared state: a once-a-second
 * progress tick, a delayed seek commit, a delayed auto-hide and a once-a-second buffering-speed
 * refresh. The caller sets player and film and attaches playerListener to the engine; onStart
 * begins the progress tick, onPause stops it, and the buffering callbacks start and stop the speed
 * loop.
 */
package com.m1905.tv.play

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.leanback.widget.HorizontalGridView

import com.facebook.drawee.view.SimpleDraweeView
import com.m1905.tv.BaseApplication
import com.m1905.tv.R
import com.m1905.tv.bean.FilmBean
import com.m1905.tv.view.ScrollSelectView

import app.splash.SplashManager
import app.navigation.Router
import app.device.TransferStats
import app.player.PlayerEngine
import app.player.PlayerListener
import app.player.PlayerListenerAdapter
import app.player.PlayerManager
import app.player.PlayerSeekListener
import app.player.PlayerTracker
import app.ui.view.SwitchQualityErrorClickListener

/**
 * 播放器控制器组件，主要功能点：
 * 1. 使用Handler周期更新进度条
 * 2. 清晰度菜单
 * 3. 遥控器左右键快退、快进
 * 4. 显示/隐藏控件
 */
class PlayerController(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Null until the caller assigns it; every use goes through a safe call or null check, so keys
     * and ticks leave playback untouched while it is null.
     */
    var player: PlayerEngine? = null
    /**
     * Read for its id, which keys the VIP-shown flag, and for playUrl.type, which gates the menu,
     * the confirm key, seeking and the preview tips.
     */
    var film: FilmBean? = null
        set(value) {
            // A film newly given to this controller may show the VIP prompt once again.
            if (field?.id != value?.id) {
                // Only a change of id resets the flag, so assigning the same film again does not
                // let an already shown prompt appear a second time.
                PlayerManager.getInstance().vipShownMap[PlayerManager.vipKeyPrefix + value?.id] = false
            }
            field = value
        }
    /**
     * True from a seek key press until the delayed seek message runs; while set, the progress tick
     * leaves the bar alone so the chosen target is not overwritten.
     */
    internal var seeking = false
    private var progressMessageWhat = 0
    /**
     * The four what codes must stay distinct, because one handler dispatches on them and
     * removeMessages for one code must not cancel another loop.
     */
    internal val seekMessageWhat = 1
    private val hideControlsMessageWhat = 2
    private val speedMessageWhat = 3
    var onSwitchQualityClickListener: View.OnClickListener? = null
    /**
     * Invoked before Router.startVip, both when permission is first refused and when the confirm
     * key is pressed for a film whose play type is not 2.
     */
    var onShowVipController: (() -> Unit)? = null

    // 底部控制条隐藏的延迟时间（毫秒）
    private val hideDelayMillis = 3000L

    init {
        val view = View.inflate(context, R.layout.layout_player_controller, null)
        addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        findViewById<SeekBar>(R.id.player_controller_seekbar).setOnSeekBarChangeListener(PlayerSeekListener(this))

        // 清晰度按钮
        val menu = findViewById<ScrollSelectView>(R.id.player_controller_menu)
        val dot = menu.findViewById<View>(R.id.menu_quality_dot)
        dot.isSelected = true

        val menuTitle = menu.findViewById<TextView>(R.id.menu_quality_title)
        menuTitle.setTextColor(menu.resources.getColor(R.color.white))

        val titleSize = BaseApplication.getInstance().resources.getDimension(R.dimen.sp21)
        menu.findViewById<TextView>(R.id.menu_quality_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)

        val gridView = menu.findViewById<HorizontalGridView>(R.id.menu_quality_gridview)
        gridView.visibility = View.VISIBLE
        menu.findViewById<Button>(R.id.feed_back_button).setOnClickListener(SwitchQualityErrorClickListener(menu))

        // 预览提示
        val builder = SpannableStringBuilder(resources.getString(R.string.player_preview_tips))
        // The search is case-sensitive; if "OK" is missing the span runs from 0 to 0 and colours
        // nothing, otherwise exactly those two characters get the VIP colour.
        val startIndex = builder.indexOf("OK", 0, false)
        builder.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.vip_text_color)),
            if (startIndex < 0) 0 else startIndex,
            if (startIndex < 0) 0 else startIndex + 2,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.preview_tips_text).text = builder

        findViewById<SimpleDraweeView>(R.id.play_app_logo).setImageURI(SplashManager.singleInstance.splashUrl)
    }

    /**
     * 检查是否允许继续播放；不允许时，每部影片只弹出一次VIP提示。
     */
    private fun canPlay(): Boolean {
        // Permission is checked against the current engine and play URL on every call, so the
        // answer can change during playback.
        val allow = PlayerManager.getInstance().checkPlayPermission(player, film?.playUrl)
        if (!allow) {
            val shown = PlayerManager.getInstance().vipShownMap[PlayerManager.vipKeyPrefix + film?.id]
            // A missing or false flag means no prompt yet for this film; setting it to true before
            // opening the VIP screen stops the once-a-second tick from opening it again.
            if (shown == null || shown == false) {
                PlayerManager.getInstance().vipShownMap[PlayerManager.vipKeyPrefix + film?.id] = true
                onShowVipController?.invoke()
                Router.startVip(context)
            }
        }

        // The refusal is returned even when no prompt was shown, so callers still pause or skip
        // the seek.
        return allow
    }

    // 格式为 h:mm:ss
    private fun formatTime(time: Long): String {
        // Input is milliseconds and integer division drops the fraction. Example: 3725000 gives t
        // = 3725, hour 1, remainder 125, minute 2, second 5, so "1:02:05"; 65000 gives "0:01:05".
        var t = time / 1000
        var hour = 0
        var minute = 0
        if (t >= 3600) {
            hour = (t / 3600).toInt()
            t %= 3600
        }
        if (t >= 60) {
            minute = (t / 60).toInt()
            t %= 60
        }
        val second = t.toInt()

        var hourText = "$hour:"
        // Minutes and seconds are padded to two digits, hours never.
        if (minute < 10) hourText = "${hourText}0"

        var minuteText = "$hourText$minute:"
        if (second < 10) minuteText = "${minuteText}0"

        val secondText = "$minuteText$second"

        return secondText
    }

    private fun hideView(view: View?) {
        if (view != null && view.visibility == View.VISIBLE) {
            // INVISIBLE keeps the view's layout space, so showing it again does not shift the
            // other controls.
            view.visibility = View.INVISIBLE
        }
    }

    private fun showView(view: View?) {
        if (view != null && view.visibility != View.VISIBLE) {
            view.visibility = View.VISIBLE
        }
    }

    // 隐藏所有控件
    internal fun hideControls() {
        // The preview tips work the other way round: they become visible when the controls go
        // away, except for play type 2, where they are removed.
        hideView(findViewById<TextView>(R.id.player_controller_title))
        hideView(findViewById<SeekBar>(R.id.player_controller_seekbar))
        hideView(findViewById<FrameLayout>(R.id.player_controller_linear_1))
        hideView(findViewById<LinearLayout>(R.id.player_controller_linear_2))

        // 播放类型为 2 时不显示试看提示，其他情况显示
        findViewById<LinearLayout>(R.id.preview_tips).visibility = if (film?.playUrl?.type == 2) View.GONE else View.VISIBLE
    }

    fun restartHideTimer() {
        // Removing the pending hide first pushes the deadline back, so the controls vanish 3 s
        // after the last call.
        handler.removeMessages(hideControlsMessageWhat)
        handler.sendEmptyMessageDelayed(hideControlsMessageWhat, hideDelayMillis)
    }

    fun updateTimeLabels() {
        // Both labels read the seek bar, so they show the value a seek would commit rather than
        // the engine's position.
        findViewById<TextView>(R.id.player_controller_current).text = formatTime(findViewById<SeekBar>(R.id.player_controller_seekbar).progress.toLong())
        findViewById<TextView>(R.id.player_controller_duration).text = formatTime(findViewById<SeekBar>(R.id.player_controller_seekbar).max.toLong())
    }

    /**
     * 处理遥控器按键：清晰度菜单、确认键、播放/暂停键以及左右键快退快进
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Any key, even one that is then ignored, keeps the controls up for another 3 s.
        restartHideTimer()

        // While the quality menu is visible it receives every key and the method returns true;
        // keys 4 and 111 also close it after the menu has seen them.
        if (findViewById<ScrollSelectView>(R.id.player_controller_menu).visibility == View.VISIBLE) {
            findViewById<ScrollSelectView>(R.id.player_controller_menu).onKeyUp(keyCode, event)
            if (keyCode == 4 || keyCode == 111) {
                findViewById<ScrollSelectView>(R.id.player_controller_menu).visibility = View.GONE
            }
            return true
        }
        // Keys 82 and 41 open the menu after hiding the other controls; for play type 1 they are
        // consumed and do nothing.
        if (keyCode == 82 || keyCode == 41) {
            if (film != null && film?.playUrl?.type == 1) {
                return true
            }
            hideControls()
            findViewById<ScrollSelectView>(R.id.player_controller_menu).visibility = View.VISIBLE
            return true
        } else {
            if (keyCode == 23 || keyCode == 66) {
                // Confirm keys 23 and 66 toggle play and pause only for play type 2; with no film
                // or any other type they open the VIP screen instead.
                if (film == null || film?.playUrl?.type != 2) {
                    onShowVipController?.invoke()
                    Router.startVip(context)
                    return true
                }
                if (player != null && player!!.isPlaying()) {
                    player?.pause()
                    return true
                }
                player?.start()
                return true
            }
            // Keys 127 and 126 only pause or only start; pressed in the state they would lead to,
            // they fall through to the checks below.
            if (keyCode == 127 && player != null && player!!.isPlaying()) {
                player?.pause()
                return true
            }
            if (keyCode == 126 && player != null && !player!!.isPlaying()) {
                player?.start()
                return true
            }
            // Play type 1 gets no seeking; remaining keys go to the default handling.
            if (film != null && film?.playUrl?.type == 1) {
                return super.onKeyUp(keyCode, event)
            }
            // Acts only while the seek bar is hidden; once shown, the bar has focus and later
            // presses bypass this branch. Example: at 20000 ms the bar goes to max(-10000, 0) = 0.
            if ((keyCode == 21 || keyCode == 89) && findViewById<SeekBar>(R.id.player_controller_seekbar).visibility != View.VISIBLE) {
                val position = player?.getCurrentPosition() ?: 0L
                val duration = player?.getDuration() ?: 0L
                if (duration > 0) {
                    // The bar moves only when the duration is known; otherwise seeking still
                    // starts and the commit uses whatever the bar already holds.
                    findViewById<SeekBar>(R.id.player_controller_seekbar).progress = Math.max(position - 30000, 0L).toInt()
                }
                seeking = true
                // The seek is committed 1 s after the press; restarting the delay means only the
                // latest bar value is applied.
                handler.removeMessages(seekMessageWhat)
                handler.sendEmptyMessageDelayed(seekMessageWhat, 1000L)
                findViewById<FrameLayout>(R.id.player_controller_linear_1).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.player_controller_linear_2).visibility = View.VISIBLE
                findViewById<SeekBar>(R.id.player_controller_seekbar).visibility = View.VISIBLE
                findViewById<SeekBar>(R.id.player_controller_seekbar).requestFocus()
                findViewById<LinearLayout>(R.id.preview_tips).visibility = View.GONE
                return true
            }
            if ((keyCode == 22 || keyCode == 90) && findViewById<SeekBar>(R.id.player_controller_seekbar).visibility != View.VISIBLE) {
                val position = player?.getCurrentPosition() ?: 0L
                val duration = player?.getDuration() ?: 0L
                if (duration > 0) {
                    // Clamped to the duration: at 100000 ms of 120000 ms the bar goes to
                    // min(130000, 120000) = 120000.
                    findViewById<SeekBar>(R.id.player_controller_seekbar).progress =
                        Math.min(position + 30000, duration).toInt()
                }
                seeking = true
                handler.removeMessages(seekMessageWhat)
                handler.sendEmptyMessageDelayed(seekMessageWhat, 1000L)
                findViewById<FrameLayout>(R.id.player_controller_linear_1).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.player_controller_linear_2).visibility = View.VISIBLE
                findViewById<SeekBar>(R.id.player_controller_seekbar).visibility = View.VISIBLE
                findViewById<SeekBar>(R.id.player_controller_seekbar).requestFocus()
                findViewById<LinearLayout>(R.id.preview_tips).visibility = View.GONE
                return true
            }

            return super.onKeyUp(keyCode, event)
        }
    }

    /**
     * The no-argument Handler runs its messages on the looper of the thread that constructs this
     * view, where all the view updates below take place.
     */
    @SuppressLint("HandlerLeak")
    internal val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == progressMessageWhat) {
                // The bar's max and step are refreshed only once a positive duration is known.
                if (!seeking) {
                    val pos = player?.getCurrentPosition() ?: 0L
                    val dur = player?.getDuration() ?: 0L

                    if (dur > 0) {
                        findViewById<SeekBar>(R.id.player_controller_seekbar).max = dur.toInt()
                        findViewById<SeekBar>(R.id.player_controller_seekbar).progress = pos.toInt()
                        // The 30000 step matches the 30-second jumps made by the seek keys.
                        findViewById<SeekBar>(R.id.player_controller_seekbar).keyProgressIncrement = 30000
                    }
                }
                // Counted on every tick, whether or not the bar was updated, and only while the
                // loop runs, which onPause stops.
                PlayerTracker.getInstance().playingSeconds += 1L
                removeMessages(progressMessageWhat)
                // Removing before reposting keeps a single tick loop alive at one-second spacing.
                sendEmptyMessageDelayed(progressMessageWhat, 1000L)

                // A refused permission pauses playback on every tick, not only the first.
                if (!canPlay()) {
                    player?.pause()
                }
            } else if (msg.what == seekMessageWhat) {
                // Cleared before the commit so the next tick resumes updating the bar.
                seeking = false

                val seekBar = findViewById<SeekBar>(R.id.player_controller_seekbar)
                val progress = seekBar.progress.toLong()

                // When permission is refused the seek is dropped and the bar keeps the unapplied
                // value until the next tick overwrites it.
                if (canPlay()) {
                    player?.seekTo(progress)
                }

                removeMessages(seekMessageWhat)
            } else if (msg.what == hideControlsMessageWhat) {
                hideControls()
            } else if (msg.what == speedMessageWhat) {
                // The indicator and speed text are re-shown and refreshed each second until
                // buffering ends.
                findViewById<ProgressBar>(R.id.player_controller_center_loading).visibility = View.VISIBLE
                findViewById<TextView>(R.id.player_controller_center_loading_text).visibility = View.VISIBLE
                findViewById<TextView>(R.id.player_controller_center_loading_text).text = speedMeter.getSpeedText()

                removeMessages(speedMessageWhat)
                sendEmptyMessageDelayed(speedMessageWhat, 1000L)
            }
        }
    }

    /**
     * 播放器事件监听
     */
    val playerListener: PlayerListener = object : PlayerListenerAdapter() {
        override fun onStart() {
            findViewById<ImageView>(R.id.player_controller_center_play).setImageDrawable(null)

            // 每秒钟视频播放进度信息更新
            handler.removeMessages(progressMessageWhat)
            // Sent at once rather than delayed so the bar updates immediately on start.
            handler.sendEmptyMessage(progressMessageWhat)

            restartHideTimer()
        }

        override fun onPause() {
            // Pausing stops the progress tick and brings back the title, bar and rows; the hide
            // timer armed below will show the preview tips again when it fires.
            findViewById<ImageView>(R.id.player_controller_center_play).setImageResource(R.drawable.play_l)

            handler.removeMessages(progressMessageWhat)
            showView(findViewById<TextView>(R.id.player_controller_title))
            showView(findViewById<SeekBar>(R.id.player_controller_seekbar))
            showView(findViewById<FrameLayout>(R.id.player_controller_linear_1))
            showView(findViewById<LinearLayout>(R.id.player_controller_linear_2))
            findViewById<LinearLayout>(R.id.preview_tips).visibility = View.GONE

            restartHideTimer()
        }

        // 缓冲开始时
        override fun onBufferingStart() {
            // Resetting means the speed reflects only the current buffering period.
            speedMeter.reset()
            handler.removeMessages(speedMessageWhat)
            handler.sendEmptyMessage(speedMessageWhat)
        }

        // 缓冲结束时
        override fun onBufferingEnd() {
            // Cancelling the loop before hiding stops a pending refresh from making the indicator
            // visible again.
            handler.removeMessages(speedMessageWhat)

            findViewById<ProgressBar>(R.id.player_controller_center_loading).visibility = View.GONE
            findViewById<TextView>(R.id.player_controller_center_loading_text).visibility = View.GONE
        }
    }

    /**
     * Declared after the handler that reads it, which works because the handler reads it only when
     * a message runs, after construction.
     */
    private val speedMeter = TransferStats()
}
