/*
 * Tests the start-up path. InitActivity checks stored consent, fetches the splash config from the
 * test server, caches splash and ad images under external DCIM, and then opens Home with any URI
 * it was given. Consent answers and the cached splash list are read back from the settings.xml
 * preferences, started screens from the Application shadow, and request counts from the server's
 * call log. PrivacyActivity checks the stored token: a valid one keeps the login, and a revoked
 * one logs out, shows a toast and asks for login. Tests that stop the server start it again on the
 * same port in a finally block, so later tests can still reach it.
 */
package com.m1905.tv

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.TextureView
import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.device.FileDownloader
import app.splash.SplashManager
import app.ui.ViewIds
import com.m1905.tv.account.AccountManager
import com.m1905.tv.ad.AdPlayerItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import standin.ApiStandIn

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @Before
    fun setUp() = AppTestSupport.fresh()

    /**
     * Returns and removes the oldest intent started since the last call.
     */
    private fun startedActivity(): Intent? = shadowOf(AppTestSupport.context as android.app.Application).nextStartedActivity

    /**
     * The preference file where the app keeps consent flags and the cached splash list.
     */
    private fun prefs() = AppTestSupport.context.getSharedPreferences("settings.xml", Context.MODE_PRIVATE)

    @Test
    fun splashFetchesConfigThenOpensHomeWithTheUri() {
        // Stores consent as given, so InitActivity skips the consent screen.
        AppTestSupport.consent()
        val intent = Intent(AppTestSupport.context, InitActivity::class.java).putExtra("URI", "mdypd:///vip")
        Robolectric.buildActivity(InitActivity::class.java, intent).setup()
        var next: Intent? = null
        // The intent is kept inside the condition because nextStartedActivity removes it once
        // returned.
        assertTrue(AppTestSupport.runUntil { next = startedActivity(); next != null })
        assertEquals(HomeActivity::class.java.name, next!!.component!!.className)
        assertEquals("mdypd:///vip", next!!.getStringExtra("URI"))
        // The config can land after Home has been opened, so it is awaited separately.
        assertTrue(AppTestSupport.runUntil { SplashManager.singleInstance.config != null })
        assertNotNull(SplashManager.singleInstance.splashUrl)
        // The splash list is cached for the next start.
        assertTrue(AppTestSupport.runUntil { prefs().getString("Splashs", null) != null })
    }

    @Test
    fun aSplashImageDownloadedAgainStaysWhole() {
        AppTestSupport.consent()
        Robolectric.buildActivity(InitActivity::class.java).setup()
        val image = java.io.File(AppTestSupport.context.getExternalFilesDir(android.os.Environment.DIRECTORY_DCIM), "splash/banner.png")
        // The expected size comes from the file the test server serves.
        val size = java.io.File("stubs/server/img/banner.png").length()
        assertTrue(AppTestSupport.runUntil { image.length() == size })
        // The stand-in answers the resume range with the whole image, as servers without ranges do.
        assertTrue(FileDownloader().downloadFile(AppTestSupport.server.absolute("/img/banner.png"), image))
        assertEquals(size, image.length())
    }

    @Test
    fun launchAdShowsWithCountdownAndOkFollowsItsLink() {
        AppTestSupport.consent()
        // The first start caches the ad's image; the next start shows it.
        Robolectric.buildActivity(InitActivity::class.java).setup()
        assertTrue(AppTestSupport.runUntil { startedActivity() != null })
        val adDir = java.io.File(AppTestSupport.context.getExternalFilesDir(android.os.Environment.DIRECTORY_DCIM), "ad")
        // A non-empty file in ad/ shows that the first start has cached the ad's image.
        assertTrue(AppTestSupport.runUntil { adDir.listFiles()?.any { it.length() > 0 } == true })

        val activity = Robolectric.buildActivity(InitActivity::class.java).setup().get()
        // The second start shows that cached image with a skip countdown.
        assertTrue(AppTestSupport.runUntil { activity.findViewById<View>(ViewIds.ad_image).visibility == View.VISIBLE })
        assertEquals(View.VISIBLE, activity.findViewById<View>(ViewIds.ad_skip_tips_frame).visibility)
        assertTrue(activity.findViewById<TextView>(ViewIds.ad_skip_tips).text.contains("s"))
        // Home is not opened while the ad counts down.
        assertNull(startedActivity())

        // Only ACTION_UP is sent. OK on the ad ends it at once and opens Home with the ad's link
        // as the URI extra.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
        val next = startedActivity()!!
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        assertTrue(next.getStringExtra("URI")!!.startsWith("mdypd://"))
    }

    @Test
    fun videoAdPlaysOnItsPlayerItem() {
        AppTestSupport.consent()
        val activity = Robolectric.buildActivity(InitActivity::class.java).setup().get()
        val item = activity.findViewById<AdPlayerItem>(ViewIds.ad_movie)
        // The shadow plays from the MediaInfo registered for this URI, so no real file is read.
        val video = Uri.parse("file:///ad/launch.mp4")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, video), ShadowMediaPlayer.MediaInfo(3000, 100))
        item.setVideo(video)
        assertTrue(AppTestSupport.runUntil { item.mediaPlayer!!.isPlaying })
        // The ad video is drawn on a TextureView.
        assertTrue(item.surface is TextureView)
    }

    @Test
    fun newInstallAsksForConsentAndStoresIt() {
        // No consent is stored, so the start goes to the consent screen.
        Robolectric.buildActivity(InitActivity::class.java).setup()
        var next: Intent? = null
        assertTrue(AppTestSupport.runUntil { next = startedActivity(); next != null })
        assertEquals(PrivacyNewActivity::class.java.name, next!!.component!!.className)

        // Disagreeing stores nothing and leaves.
        val refused = Robolectric.buildActivity(PrivacyNewActivity::class.java, next).setup().get()
        // Disagreeing finishes the screen, stores no flag and starts nothing.
        refused.findViewById<View>(R.id.privacy_new_disagree).performClick()
        assertTrue(refused.isFinishing)
        assertFalse(prefs().getBoolean("PrivacyAgree", false))
        assertNull(startedActivity())

        // A fresh screen from the same intent, so the refused one does not affect it.
        val consent = Robolectric.buildActivity(PrivacyNewActivity::class.java, next).setup().get()
        assertTrue(consent.findViewById<TextView>(R.id.privacy_new_text).text.contains("User agreement"))
        consent.findViewById<View>(R.id.privacy_new_agree).performClick()
        // One agree stores both the privacy and user agreement flags, then opens Home.
        assertTrue(prefs().getBoolean("PrivacyAgree", false) && prefs().getBoolean("UserAgree", false))
        assertEquals(HomeActivity::class.java.name, startedActivity()!!.component!!.className)
    }

    @Test
    fun failedConfigRequestStillMovesOn() {
        AppTestSupport.consent()
        val port = AppTestSupport.server.port()
        // With the server down, the config request fails.
        AppTestSupport.server.stop()
        try {
            Robolectric.buildActivity(InitActivity::class.java).setup()
            var next: Intent? = null
            assertTrue(AppTestSupport.runUntil { next = startedActivity(); next != null })
            assertEquals(HomeActivity::class.java.name, next!!.component!!.className)
            // Home opens anyway, and the config stays null.
            assertNull(SplashManager.singleInstance.config)
        } finally {
            ApiStandIn.start(port)
        }
    }

    @Test
    fun expiredTokenLogsOutAndAsksToLogIn() {
        val user = AppTestSupport.logIn("13800000001")
        // The token is revoked on the server, so PrivacyActivity's check of it fails.
        AppTestSupport.server.revoke(user.tokenV3)
        Robolectric.buildActivity(PrivacyActivity::class.java).setup()
        var next: Intent? = null
        assertTrue(AppTestSupport.runUntil { next = startedActivity(); next != null })
        assertEquals(LoginActivity::class.java.name, next!!.component!!.className)
        assertFalse(AccountManager.singleInstance.isLoggedIn)
        // The expiry toast uses the token_expire string.
        assertEquals(AppTestSupport.context.getString(R.string.token_expire), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun validTokenStaysLoggedIn() {
        AppTestSupport.logIn("13800000002")
        Robolectric.buildActivity(PrivacyActivity::class.java).setup()
        // A valid token starts nothing to wait for, so the looper runs for a fixed second.
        AppTestSupport.runUntil(1000)
        assertTrue(AccountManager.singleInstance.isLoggedIn)
        assertNull(startedActivity())
        // Exactly one token check is made per start.
        assertEquals(1, AppTestSupport.server.callsTo("user/checkToken_v3").size)
    }
}
