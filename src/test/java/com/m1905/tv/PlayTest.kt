/*
 * Drives PlayActivity end to end under Robolectric. Each test opens a film's detail screen, clicks
 * Fullscreen, builds PlayActivity from the intent that click recorded, and waits until the player
 * reports playing. Media files are registered with ShadowMediaPlayer before each test. Time moves
 * only when a test idles the main looper, so positions and timeouts are checked against that
 * clock. Keys are sent as down/up pairs, and results are read from the player's status, position
 * and data source, the visible texts, the started intents and the calls the test API server
 * recorded.
 */
package com.m1905.tv

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.leanback.widget.HorizontalGridView
import app.player.AndroidPlayerEngine
import app.player.PlayerView
import app.ui.ViewIds
import com.m1905.tv.detail.DetailActivity
import com.m1905.tv.play.PlayActivity
import com.m1905.tv.play.PlayerController
import com.m1905.tv.play.PlayerStatus
import com.m1905.tv.viewmodel.FilmViewModelStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** Playback in PlayActivity, started from Detail's Fullscreen button, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class PlayTest {

    @Before
    fun setUp() {
        AppTestSupport.fresh()
        // FilmViewModelStore is a shared static store, so it is emptied here to keep one test's
        // film data from being reused by the next.
        FilmViewModelStore.store.clear()
        registerMedia()
    }

    @Test
    fun filmFromDetailPlaysPausesSeeksAndSwitchesQuality() {
        // startPlayer has already waited for PLAYER_PLAYING, so every read below starts from a
        // playing stream.
        val play = startPlayer("1001").get()
        // One player and one controller on the screen.
        assertEquals(2, play.container!!.childCount)
        // With all three qualities available, playback starts on the 1080p file, e.g.
        // /media/1001_1080p.mp4 on the test server.
        assertEquals(url("1001", "1080p"), play.player!!.dataSource)

        val start = position(play)
        idle(2000)
        // Two seconds of looper time must move playback forward by 2000 ms, within 100 ms.
        assertEquals(start + 2000, position(play), 100.0)
        // The title is among the shown texts because the controls are still visible two seconds
        // in.
        assertTrue(AppTestSupport.shownTexts(play.container!!).contains("The Long Road"))

        // Centre toggles between pause and play, while MEDIA_PLAY and MEDIA_PAUSE each set one
        // state; the sequence below checks both kinds of key.
        press(play, KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(PlayerStatus.PLAYER_PAUSED, play.player!!.playerStatus)
        val paused = position(play)
        idle(1000)
        // A paused player must not advance at all, hence the zero tolerance.
        assertEquals(paused, position(play), 0.0)
        press(play, KeyEvent.KEYCODE_MEDIA_PLAY)
        assertEquals(PlayerStatus.PLAYER_PLAYING, play.player!!.playerStatus)
        press(play, KeyEvent.KEYCODE_MEDIA_PAUSE)
        assertEquals(PlayerStatus.PLAYER_PAUSED, play.player!!.playerStatus)
        press(play, KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(PlayerStatus.PLAYER_PLAYING, play.player!!.playerStatus)

        // The controls hide 3 s after the last key.
        idle(3100)
        // After 3.1 s without keys no text is shown at all, the title included.
        assertEquals(emptyList<String>(), AppTestSupport.shownTexts(play.container!!))

        val beforeSeek = position(play)
        // One right press seeks 30 s ahead. The position is read only after the 1.1 s idle, e.g. a
        // beforeSeek of 5000 must read about 35000.
        press(play, KeyEvent.KEYCODE_DPAD_RIGHT)
        idle(1100)
        assertEquals(beforeSeek + 30_000, position(play), 200.0)
        press(play, KeyEvent.KEYCODE_DPAD_RIGHT)
        idle(1100)
        // A right press followed by a left press must cancel out, so the position stays within 500
        // ms of where the single seek put it.
        press(play, KeyEvent.KEYCODE_DPAD_LEFT)
        idle(1100)
        assertEquals(beforeSeek + 30_000, position(play), 500.0)

        press(play, KeyEvent.KEYCODE_MENU)
        // The short idle lets the quality grid lay out its children before they are read.
        idle(100)
        val grid = play.findViewById<HorizontalGridView>(ViewIds.menu_quality_gridview)
        // Labels are upper-case, ordered from highest to lowest quality.
        assertEquals(listOf("1080P", "720P", "480P"), AppTestSupport.shownTexts(grid))
        val beforeSwitch = position(play)
        // Child 1 is 720P. Clicking it reloads the player, so the test waits for playing again
        // before checking the new source.
        grid.getChildAt(1).performClick()
        assertTrue(AppTestSupport.runUntil { play.player!!.playerStatus == PlayerStatus.PLAYER_PLAYING })
        assertEquals(url("1001", "720p"), play.player!!.dataSource)
        // The switch keeps the position, within 500 ms, instead of restarting the film.
        assertEquals(beforeSwitch, position(play), 500.0)
        // Choosing a quality also closes the menu.
        assertFalse(play.findViewById<View>(ViewIds.player_controller_menu).isShown)
    }

    @Test
    fun aStreamErrorReloadsTheFilmWhereItWas() {
        val play = startPlayer("1001").get()
        // Five seconds of play give a non-zero position to compare with after the reload.
        idle(5000)
        val before = position(play)
        // Reaches through the player's engine to the platform MediaPlayer, so that its shadow can
        // raise an error.
        val media = shadowOf((play.player!!.player as AndroidPlayerEngine).player)
        // As on a device, a call that the player's state forbids throws.
        media.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE)
        // Fires the error listener as a failing stream would. The activity must reload the film
        // and play again near the earlier position.
        media.invokeErrorListener(1, 0)
        assertTrue(AppTestSupport.runUntil { play.player!!.playerStatus == PlayerStatus.PLAYER_PLAYING })
        assertEquals(before, position(play), 500.0)
    }

    @Test
    fun previewStopsAtSixMinutesAndOpensVipOnce() {
        AppTestSupport.logIn("13800000002") // Bob, no VIP; 1003 is a VIP film
        val play = startPlayer("1003").get()
        // A user without VIP gets the preview file for a VIP film, and preview_tips is shown.
        assertEquals(url("1003", "preview"), play.player!!.dataSource)
        assertTrue(play.findViewById<View>(ViewIds.preview_tips).isShown)

        // At 355 s the preview still plays and nothing has been started. The six-minute limit is
        // 360 000 ms, so the next 6 s cross it.
        idle(355_000)
        assertEquals(PlayerStatus.PLAYER_PLAYING, play.player!!.playerStatus)
        assertNull(app().nextStartedActivity)
        idle(6_000)
        // Crossing the limit pauses playback at about 360 000 ms, within 1.5 s, and starts
        // VipActivity.
        assertEquals(PlayerStatus.PLAYER_PAUSED, play.player!!.playerStatus)
        assertEquals(360_000.0, position(play), 1500.0)
        assertEquals(VipActivity::class.java.name, app().nextStartedActivity?.component?.className)
        // nextStartedActivity removes the intent it returns, so a null here means the VIP screen
        // was opened only once while the player sat at the limit.
        idle(5_000)
        assertNull(app().nextStartedActivity)
    }

    @Test
    fun watchedPositionReachesStandInAndIsUsedOnNextStart() {
        AppTestSupport.logIn("13800000001") // Alice; no history for 1001
        val first = startPlayer("1001")
        // The seek makes the player report its position to the server.
        press(first.get(), KeyEvent.KEYCODE_DPAD_RIGHT)
        idle(1100)
        // The seek's report has landed before the player leaves.
        assertTrue(AppTestSupport.runUntil { AppTestSupport.server.userByTel("13800000001").history["1001"] != null })
        // Whole seconds are compared because history keeps watchedDuration as an Int, e.g. 31 900
        // ms gives 31.
        val watched = (position(first.get()) / 1000).toInt()
        // Pausing, stopping and destroying the activity sends the final watched position and one
        // play result.
        first.pause().stop().destroy()
        assertTrue(AppTestSupport.runUntil {
            AppTestSupport.server.userByTel("13800000001").history["1001"]?.watchedDuration == watched
        })
        // At least 30 s, because the right key seeked 30 s forward.
        assertTrue(watched >= 30)
        assertTrue(AppTestSupport.runUntil { AppTestSupport.server.playResults.size == 1 })
        assertEquals("1001", AppTestSupport.server.playResults[0]["film_id"])

        // The next start of the app resumes there.
        FilmViewModelStore.store.clear()
        val second = startPlayer("1001").get()
        // Resumes within a second of the saved seconds, e.g. 31 saved gives about 31 000 ms.
        assertEquals(watched * 1000.0, position(second), 1000.0)
    }

    @Test
    fun loggedOutPlaybackSendsNoWatchLogButItsPlayingResult() {
        // Nobody is logged in, so there is no user to keep history for.
        val c = startPlayer("1001")
        press(c.get(), KeyEvent.KEYCODE_DPAD_RIGHT)
        idle(1100)
        c.pause().stop().destroy()
        assertTrue(AppTestSupport.runUntil { AppTestSupport.server.playResults.size == 1 })
        val result = AppTestSupport.server.playResults[0]
        assertEquals("1001", result["film_id"])
        assertEquals("0", result["result"])
        // The play result is still sent, but the watched-log flush endpoint is never called.
        assertEquals(0, AppTestSupport.server.callsTo("user/watchedLog/flush").size)
    }

    @Test
    fun previewKeysOpenVipAndNeitherSeekNorShowTheQualityMenu() {
        AppTestSupport.logIn("13800000002")
        val play = startPlayer("1003").get()
        val start = position(play)
        // In preview the quality menu does not open.
        press(play, KeyEvent.KEYCODE_MENU)
        assertFalse(play.findViewById<View>(ViewIds.player_controller_menu).isShown)
        press(play, KeyEvent.KEYCODE_DPAD_RIGHT)
        idle(1100)
        // Right does not seek in preview, so the position moves only by the 1.1 s of play.
        assertEquals(start + 1100, position(play), 200.0)
        press(play, KeyEvent.KEYCODE_DPAD_CENTER)
        // Centre opens VipActivity instead of pausing, and needRefreshUrl is set on the activity.
        assertEquals(VipActivity::class.java.name, app().nextStartedActivity?.component?.className)
        assertTrue(play.needRefreshUrl)
    }

    @Test
    fun filmWithoutFullHdPlaysAndListsOnlyItsQualities() {
        val play = startPlayer("1007") // 720p and 480p only
        // 1007 has no 1080p file, so playback starts on 720p, the highest quality it offers.
        assertEquals(url("1007", "720p"), play.get().player!!.dataSource)
        press(play.get(), KeyEvent.KEYCODE_MENU)
        idle(100)
        val grid = play.get().findViewById<HorizontalGridView>(ViewIds.menu_quality_gridview)
        assertEquals(listOf("720P", "480P"), AppTestSupport.shownTexts(grid))
        // The first cell, the quality now playing, is the selected one.
        assertTrue(grid.getChildAt(0).isSelected)
    }

    companion object {
        /**
         * Absolute URL of a film's media file on the test server, e.g. url("1001", "720p") ends in
         * /media/1001_720p.mp4.
         */
        fun url(id: String, quality: String) = AppTestSupport.server.absolute("/media/${id}_$quality.mp4")

        /** The stand-in's media files, as 90-minute films for the shadow of MediaPlayer. */
        fun registerMedia() {
            // Clears earlier registrations first. Each MediaInfo is a duration plus the delay in
            // ms that the shadow takes to prepare.
            ShadowMediaPlayer.resetStaticState()
            for (id in listOf("1001", "1003", "1007"))
                for (quality in listOf("1080p", "720p", "480p", "preview"))
                    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(id, quality)),
                            ShadowMediaPlayer.MediaInfo(5_400_000, 100))
        }

        /** Opens the film's detail, presses Fullscreen and starts the PlayActivity that it asked for. */
        fun startPlayer(filmId: String): ActivityController<PlayActivity> {
            // The real detail screen is used, so PlayActivity receives exactly the intent that
            // Detail builds.
            val detail = AppTestSupport.launch(Intent(AppTestSupport.context, DetailActivity::class.java)
                    .putExtra("FilmID", filmId)) as DetailActivity
            // Fullscreen has a URL to pass only once the film's playUrl has loaded.
            assertTrue(AppTestSupport.runUntil { detail.filmViewModel?.filmBeanLiveData?.value?.playUrl != null })
            detail.findViewById<View>(ViewIds.detail_header_fullscreen_button).performClick()
            // Under Robolectric the click only records the intent, so the activity is built from
            // it here.
            val intent = app().nextStartedActivity
            assertEquals(PlayActivity::class.java.name, intent.component?.className)
            // setup() takes the activity through create, start and resume, and then the test waits
            // for playback.
            val controller = Robolectric.buildActivity(PlayActivity::class.java, intent).setup()
            assertTrue(AppTestSupport.runUntil { controller.get().player?.playerStatus == PlayerStatus.PLAYER_PLAYING })
            return controller
        }

        fun app() = shadowOf(AppTestSupport.context as Application)

        fun press(activity: PlayActivity, code: Int) {
            // Sends a whole press, down then up, as a remote does.
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        }

        fun position(play: PlayActivity) = play.player!!.getCurrentPosition().toDouble()

        /** Runs the main looper for that much app time (the player's clock). */
        fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }
}
