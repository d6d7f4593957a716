/*
 * Plays one film full-screen in a black FrameLayout that holds a PlayerView with a
 * PlayerController overlay on top. startPlayback builds these two views, and refreshPlayer then
 * wires their listeners, loads the play URL and fills the quality menu. The film comes from a
 * FilmViewModel keyed by the "FilmID" extra. Its UPDATE_PLAY_URL status, or activity result 10001,
 * tears the player down and builds a new one. A Handler reports watch time every five minutes and
 * saves the position every ten seconds, while the singleton PlayerTracker collects session figures
 * that startPlayback resets and releasePlayer uploads.
 */
package com.m1905.tv.play

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.ui.ViewIds
import app.home.adapter.ScrollSelectAdapter
import app.api.ApiCallback
import app.api.ApiManager
import app.player.PlayerClickListener
import app.player.PlayerConfig
import app.player.PlayerListenerAdapter
import app.player.PlayerManager
import app.player.PlayerTracker
import app.player.PlayerView
import app.player.PlayerViewManager
import app.ui.view.QualityItemClickListener
import com.m1905.tv.BaseActivity
import com.m1905.tv.BaseApplication
import com.m1905.tv.R
import com.m1905.tv.api.ApiResult
import com.m1905.tv.bean.FilmBean
import com.m1905.tv.view.ScrollSelectView
import com.m1905.tv.viewmodel.FilmViewModel
import com.m1905.tv.viewmodel.FilmViewModelStore
import java.util.ArrayList
import java.util.HashMap

class PlayActivity : BaseActivity() {
    /**
     * Root view for both the player and the controller; releasePlayer removes them from it.
     */
    var container: FrameLayout? = null
    var player: PlayerView? = null
    var playerController: PlayerController? = null
    /**
     * Stays null until filmBeanLiveData delivers. While it is null, refreshPlayer sets no data
     * source and the tracker uses filmId instead.
     */
    var film: FilmBean? = null
    /**
     * Set when the controller shows its VIP view. It keeps onPause from releasing the player and
     * makes onResume ask the view model for a new play URL instead of starting playback.
     */
    var needRefreshUrl = false
    var filmViewModel: FilmViewModel? = null
    var filmId: String? = null
    /**
     * Attached in refreshPlayer and removed in onPause. It feeds watch-time reports and the
     * PlayerTracker counters for the current session.
     */
    private val playbackListener = object : PlayerListenerAdapter() {
        override fun onSeek(d: Long) {
            super.onSeek(d)
            PlayerViewManager.getInstance().reportWatchTime(film?.id, null, d)
        }

        override fun onBufferingStart() {
            val tracker = PlayerTracker.getInstance()
            // Every buffer start counts as a stuck event. The wall clock is stamped so
            // onBufferingEnd can add the elapsed time.
            tracker.stuckTimes++
            tracker.bufferStartMillis = System.currentTimeMillis()
        }

        // The > 0 guard ignores an end with no matching start, because bufferStartMillis is set
        // back to 0 here and in startPlayback. For example, a start at 1000 and an end at 3500 add
        // 2500 ms.
        override fun onBufferingEnd() {
            val tracker = PlayerTracker.getInstance()
            val l = tracker.bufferStartMillis
            if (l > 0) {
                tracker.bufferTimeMillis += System.currentTimeMillis() - l
                tracker.bufferStartMillis = 0L
            }
        }

        // Measured from startPlayback's startTimeMillis, so a start at 10000 and a first frame at
        // 11200 give 1200. This replaces the -1 that startPlayback stores.
        override fun onRenderedFirstFrame() {
            val tracker = PlayerTracker.getInstance()
            tracker.startingDurationMillis = System.currentTimeMillis() - tracker.startTimeMillis
            tracker.firstFrameTimeMillis = System.currentTimeMillis()
        }

        // Completion reports 0 as the watch time instead of the final position.
        override fun onComplete() {
            PlayerViewManager.getInstance().reportWatchTime(film?.id, null, 0)
        }

        // The error code and resultFlag 1 are sent as "type" and "result" by releasePlayer.
        override fun onError(i: Int) {
            super.onError(i)
            val tracker = PlayerTracker.getInstance()
            tracker.errorType = i
            tracker.resultFlag = 1
        }
    }
    private val progressMessage = 1
    /**
     * 300000 ms is five minutes between watch-time reports.
     */
    private val progressInterval = 300000L
    private val historyMessage = 2
    /**
     * 10000 ms is ten seconds between saves of the play history.
     */
    private val historyInterval = 10000L
    /**
     * Each message kind reschedules itself, so both run as loops started in onCreate and stopped
     * when onDestroy removes them. Calling removeMessages before each resend keeps at most one
     * pending message of each kind.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(message: Message) {
            super.handleMessage(message)
            if (message.what == progressMessage) {
                // Any Throwable from reading the position or reporting is caught, so the loop
                // still reschedules.
                try {
                    player?.let {
                        val d = it.getCurrentPosition()
                        PlayerViewManager.getInstance().reportWatchTime(film?.id, null, d)
                    }
                } catch (th: Throwable) {
                    th.printStackTrace()
                }
                removeMessages(progressMessage)
                sendEmptyMessageDelayed(progressMessage, progressInterval)
            } else if (message.what == historyMessage) {
                try {
                    // stores the current position as play history
                    player?.let {
                        val d = it.getCurrentPosition()
                        getSharedPreferences("settings.xml", Context.MODE_PRIVATE)
                            .edit()
                            .putLong("PlayHistory_" + film?.id + "_" + null, d)
                            .commit()
                    }
                } catch (th2: Throwable) {
                    th2.printStackTrace()
                }
                removeMessages(historyMessage)
                sendEmptyMessageDelayed(historyMessage, historyInterval)
            }
        }
    }

    /**
     * Saves the position in whole seconds as watchedDuration (95400 ms becomes 95), so that
     * refreshPlayer on a new player seeks back there. It then detaches and releases everything and
     * nulls both fields, which the player != null and player == null checks elsewhere rely on.
     */
    private fun releasePlayer() {
        try {
            player?.let {
                val d = it.getCurrentPosition()
                film?.let { film ->
                    film.watchedDuration = (d / 1000).toInt()
                }
                PlayerViewManager.getInstance().reportWatchTime(film?.id, null, d)
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
        // The controller's callbacks are cleared as well as its view, so they no longer reach this
        // activity.
        playerController?.let {
            container?.removeView(it)
        }
        playerController?.onSwitchQualityClickListener = null
        playerController?.onShowVipController = null
        playerController = null

        player?.player?.release()
        player?.let {
            container?.removeView(it)
        }
        player = null
        val tracker = PlayerTracker.getInstance()
        // Session figures are uploaded only when the tracker has a film id. The tracker is not
        // reset here; startPlayback does that.
        tracker.filmId?.let {
            tracker.endTimeMillis = System.currentTimeMillis()
            val params = HashMap<String, String>()
            params["film_id"] = it
            params["result"] = tracker.resultFlag.toString()
            params["type"] = tracker.errorType.toString()
            // start_time is the first-frame timestamp, which stays 0 if no frame was rendered.
            params["start_time"] = tracker.firstFrameTimeMillis.toString()
            params["end_time"] = tracker.endTimeMillis.toString()
            params["playing_duration"] = tracker.playingSeconds.toString()
            params["starting_duration"] = tracker.startingDurationMillis.toString()
            params["stuck_times"] = tracker.stuckTimes.toString()
            // Sent in whole seconds, so 2500 ms of buffering becomes "1" only after 1000 ms have
            // passed: 2500 gives "2".
            params["stuck_duration"] = (tracker.bufferTimeMillis / 1000).toString()
            val req = ApiManager.singleInstance.post("film/uploadPlayingResult", null, params, false, ApiResult::class.java)
            // The result of the upload is not checked; a bare ApiCallback handles it.
            req.subscribe(ApiCallback<Any>())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only request 10000 with result 10001 rebuilds the player. onResume then sees a non-null
        // player and only calls refreshPlayer.
        if (requestCode == 10000 && resultCode == 10001) {
            if (player != null) {
                releasePlayer()
            }
            startPlayback()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val frameLayout = FrameLayout(this)
        container = frameLayout
        frameLayout.setBackgroundColor(Color.BLACK)
        setContentView(container)
        val extras = intent.extras
        filmId = extras?.getString("FilmID")
        // Both loops first fire one full interval after creation.
        handler.sendEmptyMessageDelayed(progressMessage, progressInterval)
        handler.sendEmptyMessageDelayed(historyMessage, historyInterval)
        // the view model is created through its String constructor with the film id
        filmViewModel = ViewModelProvider(
            FilmViewModelStore.store, object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Requires FilmViewModel to have a constructor that takes a single String. The
                    // filmId passed to it may be null.
                    return modelClass.getConstructor(String::class.java).newInstance(filmId)
                }
            }
        ).get("FilmViewModel$filmId", FilmViewModel::class.java)
        // Only updates film and the tracker's film id. Playback is rebuilt by the status observer
        // below, not here.
        filmViewModel?.filmBeanLiveData?.observe(this, { data: FilmBean ->
            film = data
            PlayerTracker.getInstance().filmId = film?.id ?: filmId
        })
        filmViewModel?.filmBeanStatus?.observe(this, { value: FilmViewModel.FilmBeanStatus? ->
            value?.takeIf { it == FilmViewModel.FilmBeanStatus.UPDATE_PLAY_URL }?.let {
                if (player != null) {
                    releasePlayer()
                }
                startPlayback()
                refreshPlayer()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The loops are stopped before the final release, so neither fires against a released
        // player.
        handler.removeMessages(progressMessage)
        handler.removeMessages(historyMessage)
        if (player != null) {
            releasePlayer()
        }
    }

    override fun onKeyDown(i: Int, keyEvent: KeyEvent?): Boolean {
        // The controller sees each key first. The activity's default handling runs only when the
        // controller returns false or does not exist.
        return playerController?.onKeyDown(i, keyEvent) ?: false || super.onKeyDown(i, keyEvent)
    }

    override fun onKeyUp(i: Int, keyEvent: KeyEvent?): Boolean {
        return playerController?.onKeyUp(i, keyEvent) ?: false || super.onKeyUp(i, keyEvent)
    }

    /**
     * Both listeners come off before the pause, so pause events do not reach the tracker or the
     * controller.
     */
    override fun onPause() {
        super.onPause()
        player?.removeListener(playbackListener)
        playerController?.let {
            it.player?.removeListener(it.playerListener)
            it.player = null
            // Drops the pending message 0 that refreshPlayer posts to the controller's handler.
            it.handler.removeMessages(0)
        }
        player?.pause()
        // With a URL refresh pending, the paused player is kept. onResume then asks for a new URL
        // instead of rebuilding.
        if (!needRefreshUrl) {
            releasePlayer()
        }
    }

    override fun onResume() {
        super.onResume()
        if (needRefreshUrl) {
            needRefreshUrl = false
            filmViewModel?.let {
                it.updatePlayUrl()
            }
        } else if (player == null) {
            // Result 10001 has already built the new player in onActivityResult, which runs
            // before onResume.
            startPlayback()
        }
        refreshPlayer()
    }

    /**
     * Only builds the views and resets the tracker. No data source is set and nothing starts until
     * refreshPlayer runs.
     */
    fun startPlayback() {
        val tracker = PlayerTracker.getInstance()
        // Resets every tracker counter for a new session. startingDurationMillis is set to -1 to mark
        // that no frame has been rendered yet.
        tracker.filmId = film?.id ?: filmId
        tracker.startTimeMillis = System.currentTimeMillis()
        tracker.bufferStartMillis = 0L
        tracker.firstFrameTimeMillis = 0L
        tracker.endTimeMillis = 0L
        tracker.playingSeconds = 0L
        tracker.startingDurationMillis = -1L
        tracker.resultFlag = 0
        tracker.errorType = 0
        tracker.stuckTimes = 0
        tracker.bufferTimeMillis = 0L
        val type =
            PlayerConfig.savedPlayerType ?: film?.playUrl?.getCoreUrl() ?: PlayerConfig.localPlayerType
        player = PlayerView(this, type)
        // -1 for width and height is MATCH_PARENT. The controller is added afterwards, so it lies
        // on top of the player.
        container?.addView(player, -1, -1)
        playerController = PlayerController(this, null, 0)
        playerController?.onSwitchQualityClickListener = object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Only a QualityItem tag acts. It stores qualityId as selectedQuality and then
                // plays the film's getPlayUrl() again on the same player.
                val tag = view?.tag
                if (tag is ScrollSelectView.QualityItem) {
                    val playUrl = film?.playUrl
                    if (playUrl != null) {
                        playUrl.selectedQuality = tag.qualityId
                        // switch quality
                        player?.let {
                            it.player?.play(film?.playUrl?.getPlayUrl())
                        }
                    }
                }
            }
        }
        playerController?.onShowVipController = {
            needRefreshUrl = true
        }
        container?.addView(playerController, -1, -1)
    }

    /**
     * Needs startPlayback to have run first; if it has not, every step that uses the player or the
     * controller is skipped. The player is prepared from watchedDuration × 1000 (95 becomes 95000
     * ms), and the quality menu is rebuilt on each call.
     */
    fun refreshPlayer() {
        player?.let {
            // Added on every call and removed in onPause, which keeps one attachment per resume
            // cycle.
            it.addListener(playbackListener)
        }
        val playerView = player
        val playerController1 = playerController
        if (playerView != null && playerController1 != null) {
            playerController1.player = playerView
            playerView.addListener(playerController1.playerListener)
            playerController1.handler.removeMessages(0)
            playerController1.handler.sendEmptyMessage(0)
        }
        player?.let { player ->
            if (player.player?.isReady() != true) {
                film?.let {
                    if (it.playUrl != null) {
                        player.dataSource = it.playUrl?.getPlayUrl()
                        player.seekTo((it.watchedDuration * 1000).toLong())
                        player.player?.prepare()
                    }
                }
            }
        }
        val player1 = player
        // The player starts only when the permission check passes. Otherwise it stays prepared but
        // paused.
        if (PlayerManager.getInstance().checkPlayPermission(
                player1,
                film?.playUrl
            )
        ) {
            player?.let {
                it.start()
            }
        }
        playerController?.let { playerController1 ->
            playerController1.film = film
            val findViewById =
                playerController1.findViewById<TextView>(ViewIds.player_controller_title)
            findViewById.text = film?.name
            val findViewById2 =
                playerController1.findViewById<ScrollSelectView>(ViewIds.player_controller_menu)
            val arrayList = ArrayList<ScrollSelectView.QualityItem>()
            // Quality ids are 1 for 1080p, 2 for 720p and 3 for 480p. Each is listed, in that
            // order, only when its URL is non-empty.
            if (film?.playUrl?.url1080p?.url?.isNotEmpty() == true) {
                arrayList.add(
                    ScrollSelectView.QualityItem(
                        1,
                        findViewById2.resources.getString(R.string.player_controller_quality_1080P),
                        film?.playUrl?.selectedQuality == 1
                    )
                )
            }
            if (film?.playUrl?.url720p?.url?.isNotEmpty() == true) {
                arrayList.add(
                    ScrollSelectView.QualityItem(
                        2,
                        findViewById2.resources.getString(R.string.player_controller_quality_720P),
                        film?.playUrl?.selectedQuality == 2
                    )
                )
            }
            if (film?.playUrl?.url480p?.url?.isNotEmpty() == true) {
                arrayList.add(
                    ScrollSelectView.QualityItem(
                        3,
                        findViewById2.resources.getString(R.string.player_controller_quality_480P),
                        film?.playUrl?.selectedQuality == 3
                    )
                )
            }
            // Finds the list index of selectedQuality. For example, with only 720p and 480p
            // present and selectedQuality 3, selectedPos becomes 1; with no match it stays 0.
            val selectedQuality = film?.playUrl?.selectedQuality
            var index = 0
            var selectedPos = 0
            while (index < arrayList.size) {
                val qualityItem = arrayList[index]
                if (qualityItem.qualityId == selectedQuality) {
                    selectedPos = index
                }
                index++
            }
            findViewById2.findViewById<HorizontalGridView>(ViewIds.menu_quality_gridview).setGravity(16)
            findViewById2.findViewById<HorizontalGridView>(ViewIds.menu_quality_gridview).setItemSpacing(
                BaseApplication.getInstance().resources.getDimension(R.dimen.dp15).toInt()
            )
            val scrollSelectAdapter = ScrollSelectAdapter()
            scrollSelectAdapter.clickListener = QualityItemClickListener(findViewById2, arrayList)
            val arrayObjectAdapter = ArrayObjectAdapter(scrollSelectAdapter)
            findViewById2.findViewById<HorizontalGridView>(ViewIds.menu_quality_gridview)
                .adapter = ItemBridgeAdapter(arrayObjectAdapter)
            val selectGrid =
                findViewById2.findViewById<HorizontalGridView>(ViewIds.menu_quality_gridview)
            selectGrid.selectedPosition = selectedPos
            arrayObjectAdapter.addAll(0, arrayList)
            // Quality clicks from the menu are routed through a PlayerClickListener built around
            // the controller.
            findViewById2.onSwitchQualityClickListener = PlayerClickListener(playerController1)
            playerController1.restartHideTimer()
            // When the play URL type is 1 the controls are hidden; for any other type the seek bar
            // gets focus.
            if (film?.playUrl?.type == 1) {
                playerController1.hideControls()
            } else {
                playerController1.findViewById<SeekBar>(ViewIds.player_controller_seekbar)
                    .requestFocus()
            }
        }
    }
}
