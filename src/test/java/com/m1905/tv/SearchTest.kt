/*
 * Tests search through the on-screen InputPanel. SearchActivity is reached by Router.startSearch
 * from a plain host activity, and letters are entered by clicking a letter group's key, then the
 * letter key it reveals. Results are read from the result grid, the count and title texts, and the
 * searchByKeywords requests that the test server recorded. Several tests type faster than answers
 * return, and they check that only the latest keyword's results remain. Others check that results
 * page on, that an empty keyword clears without a request, and that a failed request does not
 * block the next search.
 */
package com.m1905.tv

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import app.navigation.Router
import app.ui.ViewIds
import com.m1905.tv.detail.DetailActivity
import com.m1905.tv.view.InputPanel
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
import org.robolectric.annotation.Config
import standin.ApiStandIn

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class SearchTest {

    @Before
    fun setUp() = AppTestSupport.fresh()

    /** Opens search through Router from a plain screen, as Home's search button does. */
    private fun open(): SearchActivity {
        // Any plain Activity can host the call. The screen that startSearch starts is then
        // launched as the next activity.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Router.startSearch(host)
        return AppTestSupport.launchNext() as SearchActivity
    }

    /** The view under [root] whose text is [text], climbed up to the key that takes the click. */
    private fun key(root: View, text: String): View? {
        // Only shown views match, so the letters of a closed group are never found.
        if (root is TextView && root.text.toString() == text && root.isShown) {
            var v: View = root
            // Climbs from the label up to the first ancestor with a click listener, the view a
            // user would press.
            while (!v.hasOnClickListeners()) v = v.parent as View
            return v
        }
        // Children are searched last to first, so when two views share a label the one drawn on
        // top is returned.
        if (root is ViewGroup) for (i in root.childCount - 1 downTo 0) key(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Types letters on the InputPanel: the key of the letter's group, then the letter it opens. */
    private fun type(search: SearchActivity, letters: String) {
        val panel = search.findViewById<InputPanel>(ViewIds.search_input_panel)
        for (c in letters) {
            // Finds the group holding the letter, e.g. V is in TUV. Only A to Z can be typed; any
            // other character makes first() throw.
            key(panel, listOf("ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ").first { c in it })!!.performClick()
            key(panel, c.toString())!!.performClick()
        }
    }

    private fun text(search: SearchActivity, id: Int) = search.findViewById<TextView>(id).text.toString()

    private fun films(search: SearchActivity) = AppTestSupport.shownTexts(search.findViewById(ViewIds.search_movies))

    /**
     * Parameter maps of every searchByKeywords request the server received, in arrival order.
     */
    private fun searches() = AppTestSupport.server.callsTo("film/searchByKeywords").map { it.params }

    @Test
    fun keywordTypedOnThePanelShowsMatchingFilms() {
        val search = open()
        // Typed straight on, faster than the answers come back: only the whole keyword's films show.
        type(search, "RIV")
        assertEquals("RIV", text(search, ViewIds.search_text))
        // The count text signals that the final answer landed. The extra 500 ms lets any late
        // answer for R or RI arrive, and that answer must not replace these results.
        assertTrue(AppTestSupport.runUntil { text(search, ViewIds.search_movies_count) == "2 films" })
        AppTestSupport.runUntil(500)
        assertEquals(listOf("Spring River", "Spring River"), films(search))
        assertEquals("Results", text(search, ViewIds.search_movies_title))
        // Every prefix was requested. A set is compared because the order of the requests is not
        // checked.
        assertEquals(setOf("R", "RI", "RIV"), searches().map { it["keywords"] }.toSet())
        // A result opens the film's detail.
        key(search.findViewById(ViewIds.search_movies), "Spring River")!!.performClick()
        val detail = shadowOf(AppTestSupport.context as android.app.Application).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, detail.component!!.className)
        // Both results share a title, so a click may open either film.
        assertTrue(detail.getStringExtra("FilmID") in setOf("1002", "1012"))
    }

    @Test
    fun aKeywordTypedAgainShowsOnlyItsLatestResults() {
        val search = open()
        // R, RI, then back to R, all asked for before any answer comes back.
        type(search, "RI")
        // Delete removes the I, so R is requested again while the earlier requests are still open.
        key(search.findViewById(ViewIds.search_input_panel), AppTestSupport.context.getString(R.string.input_panel_delete))!!.performClick()
        assertTrue(AppTestSupport.runUntil { text(search, ViewIds.search_movies_count) == "8 films" })
        AppTestSupport.runUntil(500)
        // Eight is R's answer, so RI's late answer, two films, did not overwrite it.
        assertEquals(8, search.resultAdapter!!.size())
    }

    @Test
    fun backClosesTheOpenLetterGroupAndStaysOnSearch() {
        // A TV has no touch mode: the opened group's centre key takes the focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        // Touch mode is global to the instrumentation, so it is restored even when an assertion
        // fails.
        try {
            val search = open()
            val panel = search.findViewById<InputPanel>(ViewIds.search_input_panel)
            key(panel, "ABC")!!.performClick()
            // Opening the group moves the focus to its key labelled 2.
            assertTrue(key(panel, "2")!!.isFocused)
            // Back only closes the group: its letter keys are gone and the activity stays open.
            AppTestSupport.press(search, KeyEvent.KEYCODE_BACK)
            assertNull(key(panel, "A"))
            assertFalse(search.isFinishing)
        } finally {
            InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        }
    }

    @Test
    fun resultsPageOn() {
        val search = open()
        type(search, "E")
        assertTrue(AppTestSupport.runUntil { text(search, ViewIds.search_movies_count) == "11 films" })
        // Ten a page: the grid asks for the rest as the selection nears the end.
        assertTrue(AppTestSupport.runUntil { search.resultAdapter?.size() == 11 })
        // Exactly two requests: the first omits page, and the second asks for page 2.
        assertEquals(listOf(mapOf("keywords" to "E"), mapOf("keywords" to "E", "page" to "2")), searches())
    }

    @Test
    fun unmatchedKeywordShowsNoFilms() {
        val search = open()
        type(search, "RI")
        // RI's two results must be showing before X is added, so the clearing can be seen.
        assertTrue(AppTestSupport.runUntil { search.resultAdapter?.size() == 2 })
        type(search, "X")
        // RIX matches nothing. The count reads 0 films, and the grid stays empty after any late
        // answers.
        assertTrue(AppTestSupport.runUntil { text(search, ViewIds.search_movies_count) == "0 films" })
        AppTestSupport.runUntil(300)
        assertEquals(0, search.resultAdapter!!.size())
        assertEquals(emptyList<String>(), films(search))
    }

    @Test
    fun emptyKeywordClearsTheResultsWithoutSearching() {
        val search = open()
        type(search, "R")
        assertTrue(AppTestSupport.runUntil { search.resultAdapter!!.size() > 0 })
        val panel = search.findViewById<View>(ViewIds.search_input_panel)
        val delete = AppTestSupport.context.getString(R.string.input_panel_delete)
        // Deleting the only letter leaves an empty keyword: results and count clear, and no
        // request is sent.
        key(panel, delete)!!.performClick()
        AppTestSupport.runUntil(300)
        assertEquals("", text(search, ViewIds.search_text))
        assertEquals(0, search.resultAdapter!!.size())
        assertEquals("", text(search, ViewIds.search_movies_count))
        // Delete on an empty keyword and Clear leave it empty, and nothing more is asked.
        key(panel, delete)!!.performClick()
        type(search, "IV")
        // Clear empties IV without another request.
        key(panel, AppTestSupport.context.getString(R.string.input_panel_clear))!!.performClick()
        AppTestSupport.runUntil(300)
        assertEquals("", text(search, ViewIds.search_text))
        assertEquals(0, search.resultAdapter!!.size())
        // Sorted because the order of requests is not checked. No empty keyword appears among
        // them.
        assertEquals(listOf("I", "IV", "R"), searches().map { it["keywords"]!! }.sorted())
    }

    @Test
    fun failedSearchLetsTheNextKeywordSearch() {
        val search = open()
        // The port is kept so the server can start again on it in finally, even if an assertion
        // fails.
        val port = AppTestSupport.server.port()
        AppTestSupport.server.stop()
        try {
            type(search, "R")
            // loading turning false shows that the failed request has ended, and nothing is shown
            // for it.
            assertTrue(AppTestSupport.runUntil { !search.loading })
            assertEquals(0, search.resultAdapter!!.size())
            assertEquals("", text(search, ViewIds.search_movies_count))
        } finally {
            ApiStandIn.start(port)
        }
        // With the server back, the keyword becomes RI, which has two films, so loading was reset
        // after the failure.
        type(search, "I")
        assertTrue(AppTestSupport.runUntil { text(search, ViewIds.search_movies_count) == "2 films" })
        assertFalse(search.loading)
    }
}
