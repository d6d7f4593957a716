/*
 * Drives the topic screen under Robolectric, with a TV-sized landscape configuration and touch
 * mode off. Each test opens the screen through Router.openUrl from a bare Activity and takes the
 * started TopicActivity from AppTestSupport.launchNext. One test checks the topic/getDetail
 * request, the banner, the film row, that the info panel follows focus, and that a click starts
 * DetailActivity. The other stops the server and checks the error toast and the empty screen.
 * Every test begins from AppTestSupport.fresh, and tearDown puts touch mode back for later tests.
 */
package com.m1905.tv

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.HorizontalGridView
import androidx.test.platform.app.InstrumentationRegistry
import app.navigation.Router
import app.ui.ViewIds
import com.m1905.tv.detail.DetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.ApiStandIn

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class TopicTest {

    @Before
    fun setUp() {
        AppTestSupport.fresh()
        // A TV has no touch mode: views take focus as the remote moves it.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
    }

    @After
    fun tearDown() = InstrumentationRegistry.getInstrumentation().setInTouchMode(true)

    /** Opens the link through Router from a plain screen, as a feed poster does. */
    private fun open(url: String): TopicActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Router.openUrl(host, url)
        // The cast fails the test at once if the link opened any screen other than TopicActivity.
        return AppTestSupport.launchNext() as TopicActivity
    }

    private fun text(topic: TopicActivity, id: Int) = topic.findViewById<TextView>(id).text.toString()

    private fun row(topic: TopicActivity) = topic.findViewById<HorizontalGridView>(ViewIds.topic_post_linear)

    @Test
    fun topicShowsItsFilmsAndTheFocusedOnesInfo() {
        val topic = open("mdypd:///topic?topic_id=1")
        assertTrue(AppTestSupport.runUntil { text(topic, ViewIds.topic_movie_title) == "The Long Road" })
        // single() also proves the topic was asked for exactly once; the link's topic_id arrives
        // as the request's id parameter.
        assertEquals(mapOf("id" to "1"), AppTestSupport.server.callsTo("topic/getDetail").single().params)
        assertEquals(AppTestSupport.server.origin() + "/img/banner.png", topic.backgroundImageUrl)
        assertTrue(AppTestSupport.shownTexts(row(topic)).containsAll(listOf("The Long Road", "Mountain Letters", "The Lucky Bus")))
        assertEquals("2023", text(topic, ViewIds.topic_movie_year))
        assertTrue(text(topic, ViewIds.topic_movie_description).isNotEmpty())

        // The next film's info follows the focus, and OK opens its detail.
        val next = row(topic).findViewHolderForAdapterPosition(1)!!.itemView
        assertTrue(next.requestFocus())
        assertTrue(AppTestSupport.runUntil { text(topic, ViewIds.topic_movie_title) == "Mountain Letters" })
        assertEquals("2021", text(topic, ViewIds.topic_movie_year))
        next.performClick()
        // nextStartedActivity pops the intent off the application shadow's queue, so each call
        // answers a different started activity.
        val detail = shadowOf(AppTestSupport.context as android.app.Application).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, detail.component!!.className)
        assertEquals("1007", detail.getStringExtra("FilmID"))
    }

    @Test
    fun failedRequestTellsTheUser() {
        // The port is kept so finally can restart the server on it, leaving later tests a working
        // server even when an assertion here fails.
        val port = AppTestSupport.server.port()
        AppTestSupport.server.stop()
        try {
            val topic = open("mdypd:///topic?topic_id=1")
            assertTrue(AppTestSupport.runUntil { ShadowToast.getTextOfLatestToast() != null })
            assertEquals(AppTestSupport.context.getString(R.string.common_network_error), ShadowToast.getTextOfLatestToast())
            // Nothing reached the adapter, so the row holds no films and the title stays blank.
            assertEquals(0, topic.adapter!!.size())
            assertEquals("", text(topic, ViewIds.topic_movie_title))
        } finally {
            ApiStandIn.start(port)
        }
    }
}
