package com.m1905.tv

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import app.navigation.Router
import app.ui.ViewIds
import com.m1905.tv.detail.DetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class RouterTest {

    @Before
    fun setUp() {
        AppTestSupport.fresh()
    }

    private val app get() = shadowOf(AppTestSupport.context as android.app.Application)

    /** Opens the link from a screen and answers the intent that Router started (null: none). */
    private fun open(from: Activity, url: String): Intent? {
        app.clearNextStartedActivities()
        Router.openUrl(from, url)
        return app.nextStartedActivity
    }

    /** Creates the screen that the intent names, as the host does, so that it reads its extras. */
    private fun <T : Activity> screen(intent: Intent?, type: Class<T>): T {
        assertEquals(type.name, intent!!.component!!.className)
        return Robolectric.buildActivity(type, intent).create().get()
    }

    @Test
    fun everyDeepLinkPathOpensItsScreenWithTheExtrasThatScreenReads() {
        val from = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

        assertEquals("road", screen(open(from, "mdypd:///search?keyword=road"), SearchActivity::class.java).keyword)
        assertEquals(2, screen(open(from, "mdypd:///movie_list?complex_cate_id=2"), VideoListActivity::class.java).complexCateId)
        // An id that is no positive number opens the list unfiltered.
        assertEquals(0, screen(open(from, "mdypd:///movie_list?complex_cate_id=abc"), VideoListActivity::class.java).complexCateId)
        assertEquals(3, screen(open(from, "mdypd:///actor?actor_id=3"), ActorActivity::class.java).actorId)
        assertEquals("1001", screen(open(from, "mdypd:///movie?film_no=1001"), DetailActivity::class.java).filmId)
        assertEquals(1, screen(open(from, "mdypd:///topic?topic_id=1"), TopicActivity::class.java).topicId)
        val home = open(from, "mdypd:///home?tv_channel_id=2")!!
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        assertEquals(2, home.getIntExtra("ChannelID", 0))
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0 && home.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertEquals(1, open(from, "mdypd:///home")!!.getIntExtra("ChannelID", 0))

        // /to: the web page loads the url that the link carries.
        val page = "http://127.0.0.1:1/help?a=1"
        val web = Robolectric.buildActivity(WebviewActivity::class.java, open(from, "mdypd:///to?url=" + Uri.encode(page))).setup().get()
        assertEquals(page, shadowOf(web.findViewById<WebView>(ViewIds.webview)).lastLoadedUrl)

        // Logged out, VIP, user centre and activation ask for the login; logged in, they open.
        for (path in listOf("/vip", "/user", "/activication")) {
            assertEquals(LoginActivity::class.java.name, open(from, "mdypd://$path")!!.component!!.className)
        }
        AppTestSupport.logIn("13800000001")
        assertEquals(VipActivity::class.java.name, open(from, "mdypd:///vip")!!.component!!.className)
        assertEquals(UserCenterActivity::class.java.name, open(from, "mdypd:///user")!!.component!!.className)
        assertEquals(ActiveCodeActivity::class.java.name, open(from, "mdypd:///activication")!!.component!!.className)

        // Missing or invalid ids and unknown paths open nothing.
        for (url in listOf("mdypd:///actor?actor_id=0", "mdypd:///movie", "mdypd:///topic?topic_id=x", "mdypd:///nowhere")) {
            assertNull(url, open(from, url))
        }

        // Any other scheme goes to the browser.
        val browser = open(from, "http://127.0.0.1:1/news")!!
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(Uri.parse("http://127.0.0.1:1/news"), browser.data)
        assertNull(browser.component)

        // A film link with immediately=1 opened from Home leaves Home behind.
        assertEquals("1003", open(from, "mdypd:///movie?film_no=1003&immediately=1")!!.getStringExtra("FilmID"))
        assertTrue(from.isFinishing)
    }
}
