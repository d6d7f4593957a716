package com.m1905.tv

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import app.navigation.Router
import app.splash.SplashManager
import com.m1905.tv.detail.DetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.ApiStandIn
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class VideoListTest {

    @Before
    fun setUp() {
        AppTestSupport.fresh()
        // A TV has no touch mode: views take focus as the remote moves it.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
    }

    @After
    fun tearDown() = InstrumentationRegistry.getInstrumentation().setInTouchMode(true)

    /**
     * Pops the next started intent from the application shadow, so two calls in a row answer
     * different intents, or null once none is left.
     */
    private fun startedActivity(): Intent? = shadowOf(AppTestSupport.context as android.app.Application).nextStartedActivity

    /** Opens the link through Router from a plain screen, as a poster or ad does, and starts what it asks for. */
    private fun open(url: String): VideoListActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Router.openUrl(host, url)
        // The cast fails at once if the link opened any other screen.
        return AppTestSupport.launchNext() as VideoListActivity
    }

    /** Fetches the server config as the splash screen does (the filter dialog reads it). */
    private fun loadConfig() {
        AppTestSupport.consent()
        Robolectric.buildActivity(InitActivity::class.java).setup()
        // The splash screen moves on to Home once it is done.
        assertTrue(AppTestSupport.runUntil { startedActivity() != null })
        // Home being started is not enough: the config must also be set before the filter dialog
        // opens.
        assertTrue(AppTestSupport.runUntil { SplashManager.singleInstance.config != null })
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun shown(view: View) = AppTestSupport.shownTexts(view)

    /**
     * Only the texts inside the film grid, leaving out the category buttons and the header.
     */
    private fun films(list: VideoListActivity) = shown(list.findViewById(R.id.video_list_movies))

    /** The TextView under [root] whose text is [text]. */
    private fun viewWithText(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text) return root
        // Depth-first search answering the first TextView with exactly that text; callers take its
        // parent or walk further up to reach the clickable item.
        if (root is ViewGroup) for (i in 0 until root.childCount) viewWithText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /**
     * Only the parameters are kept, in request order, so tests compare whole maps such as
     * mapOf("complex_cate_id" to "1").
     */
    private fun filmCalls() = AppTestSupport.server.callsTo("film/getList").map { it.params }

    private fun loaded(list: VideoListActivity, count: String) =
            assertTrue("shows $count", AppTestSupport.runUntil { list.findViewById<View>(R.id.video_list_movies_count).isShown && text(list, R.id.video_list_movies_count) == count })

    @Test
    fun categoryShowsItsFilmsAndPagesOn() {
        val list = open("mdypd:///movie_list?complex_cate_id=1")
        loaded(list, "12 films")
        assertEquals(listOf("Movies", "VIP films", "Family"), shown(list.findViewById(R.id.video_list_filter_button_linear)))
        assertEquals("Movies", text(list, R.id.video_list_movies_title))
        // Ten films a page; the grid asks for the second page as the selection nears its end.
        assertTrue(AppTestSupport.runUntil { list.moviesAdapter?.size() == 12 })
        // Twelve films at ten a page: the first request carries no page parameter and fills ten,
        // and only the follow-up adds page 2 for the last two.
        assertEquals(listOf(mapOf("complex_cate_id" to "1"), mapOf("complex_cate_id" to "1", "page" to "2")), filmCalls())
        assertTrue(AppTestSupport.runUntil { films(list).containsAll(listOf("The Lucky Bus", "Spring River")) })
        // Still two calls, so the grid asks for no third page after the last one.
        assertEquals(2, filmCalls().size)
    }

    @Test
    fun categoryIsAppliedOnlyWhenFocusRestsOnIt() {
        val list = open("mdypd:///movie_list?complex_cate_id=1")
        loaded(list, "12 films")
        assertTrue(AppTestSupport.runUntil { list.moviesAdapter?.size() == 12 })
        // The calls made so far, so the check below can see any request the focus moves cause.
        val before = filmCalls().size
        // Focus passes over "VIP films" to "Family" (a second each): only the one it rests on is
        // loaded, 1.5 s after it came.
        val categories = list.findViewById<View>(R.id.video_list_filter_button_linear)
        assertTrue(viewWithText(categories, "VIP films")!!.requestFocus())
        // VIP films keeps focus for only 1000 ms, under its 1500 ms delay, and moving focus to
        // Family must cancel that pending choice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertTrue(viewWithText(categories, "Family")!!.requestFocus())
        // At this point Family has had 1000 of its 1500 ms, so no request may have gone out yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        // A wall-clock pause for work not driven by the main looper's clock, which idleFor
        // advances, before the calls are counted.
        Thread.sleep(300)
        assertEquals(before, filmCalls().size)
        loaded(list, "6 films")
        assertEquals("Family", text(list, R.id.video_list_movies_title))
        // Family is asked for with complex_cate_id 3, and no call at any point carries id 2.
        assertEquals(mapOf("complex_cate_id" to "3"), filmCalls().last())
        assertFalse(filmCalls().any { it["complex_cate_id"] == "2" })
        assertTrue(films(list).containsAll(listOf("Kitchen Kings", "Grandma's Garden")))
    }

    @Test
    fun aCategoryChosenWhileFilmsLoadIsLoadedOnceTheyArrive() {
        val list = open("mdypd:///movie_list?complex_cate_id=1")
        loaded(list, "12 films")
        // Focus moves to Filter, which drops any choice that a category's focus has queued.
        assertTrue(list.findViewById<View>(R.id.video_list_filter_button).requestFocus())
        // Both choices are handled before the first one's films arrive.
        list.handler.sendMessage(Message.obtain(list.handler, list.filterMessageWhat, list.filterList!![1]))
        list.handler.sendMessage(Message.obtain(list.handler, list.filterMessageWhat, list.filterList!![2]))
        // Only the later choice may win: the count ends at six films and the last request is for
        // id 3.
        assertTrue(AppTestSupport.runUntil { text(list, R.id.video_list_movies_count) == "6 films" })
        assertEquals("Family", text(list, R.id.video_list_movies_title))
        assertEquals(mapOf("complex_cate_id" to "3"), filmCalls().last())
    }

    @Test
    fun upFromTheFilmGridOrTheCategoriesReachesFilter() {
        val list = open("mdypd:///movie_list?complex_cate_id=1")
        loaded(list, "12 films")
        val filter = list.findViewById<View>(R.id.video_list_filter_button)
        // The same check runs from the first film and from the first category; each grid needs its
        // children laid out before child 0 can take focus.
        for (grid in listOf(R.id.video_list_movies, R.id.video_list_filter_button_linear)) {
            assertTrue(AppTestSupport.runUntil { list.findViewById<ViewGroup>(grid).childCount > 0 })
            assertTrue(list.findViewById<ViewGroup>(grid).getChildAt(0).requestFocus())
            AppTestSupport.press(list, KeyEvent.KEYCODE_DPAD_UP)
            assertTrue(filter.isFocused)
        }
    }

    @Test
    fun filterDialogNarrowsTheGrid() {
        loadConfig()
        val list = open("mdypd:///movie_list?complex_cate_id=1")
        loaded(list, "12 films")
        list.findViewById<View>(R.id.video_list_filter_button).performClick()
        // A fixed wait so the dialog is showing before it is fetched.
        AppTestSupport.runUntil(300)
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val panel = dialog.window!!.decorView
        // These category names come from the config that loadConfig fetched.
        assertEquals(listOf("All", "Drama", "Action", "Comedy"), shown(panel.findViewById(R.id.video_filter_cate_linear)))
        (viewWithText(panel, "Action")!!.parent as View).performClick()
        (viewWithText(panel, "2022")!!.parent as View).performClick()
        // Back closes the dialog, and the grid reloads with its filters.
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // Both halves of the Back key are sent, because a dialog acts on Back when the key is
        // released.
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(dialog.isShowing)
        loaded(list, "2 films")
        // Action is sent as cate_id 2 and the year as produce_year, sort_by hot goes along though
        // no sort was picked, and complex_cate_id is no longer sent.
        assertEquals(mapOf("cate_id" to "2", "produce_year" to "2022", "sort_by" to "hot"), filmCalls().last())
        // The title joins the chosen category, year and sort label with " | ".
        assertEquals("Action | 2022 | Most popular", text(list, R.id.video_list_movies_title))
        assertEquals(setOf("Iron Harbour", "Silent Witness"), films(list).toSet())
    }

    @Test
    fun filterWithoutMatchesShowsTheNoResultTip() {
        loadConfig()
        val list = open("mdypd:///movie_list?complex_cate_id=1")
        loaded(list, "12 films")
        list.findViewById<View>(R.id.video_list_filter_button).performClick()
        AppTestSupport.runUntil(300)
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        (viewWithText(dialog.window!!.decorView, "Comedy")!!.parent as View).performClick()
        (viewWithText(dialog.window!!.decorView, "2022")!!.parent as View).performClick()
        // Dismissing directly, unlike Back above, must still apply the picked filters.
        dialog.dismiss()
        assertTrue(AppTestSupport.runUntil { list.findViewById<View>(R.id.video_list_movies_tips_text).isShown })
        assertEquals("No films match", text(list, R.id.video_list_movies_tips_text))
        // With no results the grid and the count are both hidden, and only the tip shows.
        assertFalse(list.findViewById<View>(R.id.video_list_movies).isShown)
        assertFalse(list.findViewById<View>(R.id.video_list_movies_count).isShown)
        assertEquals(mapOf("cate_id" to "3", "produce_year" to "2022", "sort_by" to "hot"), filmCalls().last())
    }

    @Test
    fun buttonsAndFilmsOpenTheirScreens() {
        val list = open("mdypd:///movie_list?complex_cate_id=3")
        loaded(list, "6 films")
        // VIP asks a logged-out user to log in.
        list.findViewById<View>(R.id.video_list_vip_button).performClick()
        // startedActivity pops the intent, so the next check sees only the search screen's intent.
        assertEquals(LoginActivity::class.java.name, startedActivity()!!.component!!.className)
        list.findViewById<View>(R.id.video_list_search_button).performClick()
        assertEquals(SearchActivity::class.java.name, startedActivity()!!.component!!.className)
        // A film opens its detail.
        (viewWithText(list.findViewById(R.id.video_list_movies), "Kitchen Kings")!!.parent as View).let {
            var post: View = it
            // Walks up from the title to the nearest ancestor with a click listener, since the
            // listener may sit at any level above the text.
            while (!post.hasOnClickListeners()) post = post.parent as View
            post.performClick()
        }
        val detail = startedActivity()!!
        assertEquals(DetailActivity::class.java.name, detail.component!!.className)
        // Kitchen Kings must open with 1004 in the FilmID extra.
        assertEquals("1004", detail.getStringExtra("FilmID"))
    }

    @Test
    fun failedRequestsLeaveTheScreenUsable() {
        // The port is kept so each finally can restart the server on it for the rest of this test
        // and for later tests.
        val port = AppTestSupport.server.port()
        AppTestSupport.server.stop()
        try {
            // Without the category list no category is shown and no film is asked for.
            val empty = open("mdypd:///movie_list?complex_cate_id=1")
            // The wait's result is not asserted; the next line checks the outcome either way.
            AppTestSupport.runUntil { empty.findViewById<View>(R.id.video_list_filter_button_linear).visibility == View.GONE }
            assertEquals(View.GONE, empty.findViewById<View>(R.id.video_list_filter_button_linear).visibility)
            assertEquals("No films match", text(empty, R.id.video_list_movies_tips_text))
        } finally {
            ApiStandIn.start(port)
        }
        // With the server back on, a new screen loads normally.
        val list = open("mdypd:///movie_list?complex_cate_id=1")
        loaded(list, "12 films")
        assertTrue(AppTestSupport.server.callsTo("film/getList").isNotEmpty())
        AppTestSupport.server.stop()
        try {
            // Cleared so the toast below can only come from this failed request.
            ShadowToast.reset()
            // Clicking Family asks for its films while the server is down.
            viewWithText(list.findViewById(R.id.video_list_filter_button_linear), "Family")!!.performClick()
            assertTrue(AppTestSupport.runUntil { ShadowToast.getTextOfLatestToast() != null })
            assertEquals(AppTestSupport.context.getString(R.string.common_network_error), ShadowToast.getTextOfLatestToast())
            // The emptied grid shows the no-result tip, not the old count.
            assertFalse(list.findViewById<View>(R.id.video_list_movies_count).isShown)
            assertTrue(list.findViewById<View>(R.id.video_list_movies_tips_text).isShown)
        } finally {
            ApiStandIn.start(port)
        }
        // The next choice is asked for again.
        viewWithText(list.findViewById(R.id.video_list_filter_button_linear), "VIP films")!!.performClick()
        loaded(list, "4 films")
    }
}
