/*
 * Tests the playback-problem screen reached from the player's menu, and how its engine buttons
 * decide which engine PlayActivity builds when it comes back. The PlayTest helpers start the
 * player and register media; openPlayError and comeBack replay the round trip by hand: the player
 * asks for the error screen with request code 10000 and is paused and stopped, then is restarted,
 * given the error screen's result and resumed. setUp clears cached film view models and the saved
 * engine choice, so each test starts on the engine that the server's core picks.
 */
package com.m1905.tv

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import app.player.AndroidPlayerEngine
import app.player.ExoPlayerWrapper
import app.player.IjkPlayerEngine
import app.player.PlayerConfig
import app.ui.ViewIds
import com.m1905.tv.PlayTest.Companion.idle
import com.m1905.tv.PlayTest.Companion.position
import com.m1905.tv.PlayTest.Companion.press
import com.m1905.tv.PlayTest.Companion.startPlayer
import com.m1905.tv.PlayTest.Companion.url
import com.m1905.tv.play.PlayActivity
import com.m1905.tv.play.PlayerStatus
import com.m1905.tv.viewmodel.FilmViewModelStore
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/** The playback-problem screen, opened from the player menu's feedback button, and its engine choice. */
@RunWith(RobolectricTestRunner::class)
class PlayErrorTest {

    @Before
    fun setUp() {
        AppTestSupport.fresh()
        FilmViewModelStore.store.clear()
        PlayerConfig.savePlayerType(null)
        PlayTest.registerMedia()
    }

    @Test
    fun engineChoiceRebuildsThePlayerWithThatEngine() {
        val player = startPlayer("1001")
        // With no saved choice, film 1001 starts on the system player.
        assertTrue(player.get().player!!.player is AndroidPlayerEngine)
        val error = openPlayError(player)
        val text = error.findViewById<TextView>(ViewIds.error_text).text.toString()
        // The film id appears on its own line in the problem text.
        assertTrue(text, text.contains("FilmID: 1001\n"))
        assertTrue(text, text.contains("Channel: "))

        error.findViewById<View>(ViewIds.switch_btn_3).performClick()
        assertEquals("Player engine switched", ShadowToast.getTextOfLatestToast())
        // The choice is saved at once, before the player comes back.
        assertEquals(PlayerConfig.exoPlayerType, PlayerConfig.savedPlayerType)
        val play = comeBack(player, error)
        // The session was uploaded once, as the player left.
        assertTrue(AppTestSupport.runUntil { AppTestSupport.server.playResults.isNotEmpty() })
        // Extra wait so that a duplicate upload would arrive before the count is checked.
        AppTestSupport.runUntil(300)
        assertEquals(1, AppTestSupport.server.playResults.size)

        // One player, on ExoPlayer, handed the film's source.
        assertEquals(2, play.container!!.childCount)
        val engine = play.player!!.player
        assertTrue(engine is ExoPlayerWrapper)
        // The rebuilt engine is handed film 1001's 1080p URL.
        assertEquals(url("1001", "1080p"), engine!!.dataSource)
        // Tears the activity down so its player does not keep running into the next test.
        player.pause().stop().destroy()
    }

    @Test
    fun ijkAndAutoButtonsAndLeavingWithoutAChoice() {
        val player = startPlayer("1001")
        // Plays five seconds so there is a nonzero position to resume from.
        idle(5000)

        // Leaving without a choice: the same engine, at the same position.
        var error = openPlayError(player)
        // Scaled by 1000 to compare with position(play), allowing up to 1000 of drift.
        val left = player.get().film!!.watchedDuration * 1000.0
        var play = comeBack(player, error)
        assertTrue(play.player!!.player is AndroidPlayerEngine)
        assertTrue(AppTestSupport.runUntil { play.player!!.playerStatus == PlayerStatus.PLAYER_PLAYING })
        assertEquals(left, position(play), 1000.0)

        error = openPlayError(player)
        error.findViewById<View>(ViewIds.switch_btn_4).performClick()
        play = comeBack(player, error)
        assertTrue(play.player!!.player is IjkPlayerEngine)
        assertTrue(AppTestSupport.runUntil { play.player!!.playerStatus == PlayerStatus.PLAYER_PLAYING })
        val start = position(play)
        idle(2000)
        // Two idle seconds must move the position by 2000 within 100, which shows the Ijk engine
        // is really playing.
        assertEquals(start + 2000, position(play), 100.0)

        // Auto forgets the choice: the server's core (core_version 0) is the system player.
        error = openPlayError(player)
        error.findViewById<View>(ViewIds.switch_btn_1).performClick()
        // This button clears the saved choice to null rather than saving an engine.
        assertNull(PlayerConfig.savedPlayerType)
        play = comeBack(player, error)
        assertTrue(play.player!!.player is AndroidPlayerEngine)
    }

    @Test
    fun withNoSavedChoiceTheServersCorePicksTheEngine() {
        // The stand-in serves film 1009 with core_version 2.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url("1009", "1080p")), ShadowMediaPlayer.MediaInfo(5_400_000, 100))
        val player = startPlayer("1009")
        // Chosen by core_version 2, since no engine choice is saved.
        assertTrue(player.get().player!!.player is IjkPlayerEngine)
        player.pause().stop().destroy()
    }

    /** MENU, then the menu's feedback button; starts the screen it asks for, as the player leaves. */
    private fun openPlayError(player: ActivityController<PlayActivity>): Activity {
        press(player.get(), KeyEvent.KEYCODE_MENU)
        player.get().findViewById<View>(ViewIds.feed_back_button).performClick()
        // The start is only recorded on the player's shadow, so the error screen is built here
        // from the recorded intent.
        val started = shadowOf(player.get()).nextStartedActivityForResult
        assertEquals(10000, started.requestCode)
        // Paused and stopped, as Android does when the new screen covers the player.
        player.pause().stop()
        return Robolectric.buildActivity(PlayErrorActivity::class.java, started.intent).setup().get()
    }

    /** Back from the problem screen with its result, in Android's order: start, result, resume. */
    private fun comeBack(player: ActivityController<PlayActivity>, error: Activity): PlayActivity {
        player.restart()
        // Hands the player the error screen's result code with no data intent, before resume as on
        // a real return.
        shadowOf(player.get()).receiveResult(error.intent, shadowOf(error).resultCode, null)
        player.resume()
        AppTestSupport.runUntil(300)
        return player.get()
    }
}
