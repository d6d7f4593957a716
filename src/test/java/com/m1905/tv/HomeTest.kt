/*
 * Robolectric tests for HomeActivity against the local API server, reset in setUp: channel tabs,
 * feed pages, top buttons, remote-control focus and the exit dialog. startHome builds the
 * activity, optionally from a given intent, and waits until the first channel page's grid has
 * rows. The helpers reach through the view pager's FragmentAdapter to each page's HomeFeedFragment
 * and its VerticalGridView, and read leanback ListRows from bound view holders. Key presses go
 * through AppTestSupport.press, which moves focus for arrows no view handles. Recorded
 * matrix/getListByTVChannel calls show which channels were fetched, and tab index 2 maps to
 * channel id 3.
 */
package com.m1905.tv

import android.app.Dialog
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.VerticalGridView
import app.ad.AdManager
import app.api.ApiManager
import app.splash.SplashManager
import app.ui.ViewIds
import app.vip.view.HomeFeedFragment
import com.facebook.drawee.view.SimpleDraweeView
import com.m1905.tv.account.AccountManager
import com.m1905.tv.ad.AdBean
import com.m1905.tv.ad.HomeAdDialog
import com.m1905.tv.bean.ConfigBean
import com.m1905.tv.detail.DetailActivity
import com.m1905.tv.view.HomeToolBarItem
import com.m1905.tv.view.MoviePostView
import com.m1905.tv.view.NormalPostView
import com.m1905.tv.view.VerticalMoviePostView
import com.m1905.tv.widget.NoScrollViewPager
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class HomeTest {

    @Before
    fun setUp() {
        AppTestSupport.fresh()
    }

    // ------------------------------------------------------------------ helpers

    private val app get() = shadowOf(AppTestSupport.context as android.app.Application)

    /** Starts Home by the intent InitActivity builds and waits for the first channel's rows. */
    private fun startHome(intent: Intent = Intent(AppTestSupport.context, HomeActivity::class.java)): ActivityController<HomeActivity> {
        // setup runs the whole start of the lifecycle, so channels and the first feed begin
        // loading here.
        val controller = Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
        // The first page's rows load asynchronously; the message names the wait if it times out.
        assertTrue("first channel's rows shown", AppTestSupport.runUntil { rowCount(controller.get(), 0) > 0 })
        return controller
    }

    private fun toolBar(home: HomeActivity) = home.findViewById<HorizontalGridView>(ViewIds.home_tool_bar)
    private fun pager(home: HomeActivity) = home.findViewById<NoScrollViewPager>(ViewIds.home_pager)

    /**
     * Pages are kept in the adapter's sparseArray by index; the result is null if that page's
     * fragment is not there yet or the adapter is of another type.
     */
    private fun page(home: HomeActivity, index: Int): HomeFeedFragment? =
            (pager(home).adapter as? HomeActivity.FragmentAdapter)?.sparseArray?.get(index)

    private fun grid(home: HomeActivity, index: Int): VerticalGridView? = page(home, index)?.view?.findViewById(ViewIds.grid_view)

    /**
     * Gives 0 when any link of the chain is null, so it can be polled before the page exists.
     */
    private fun rowCount(home: HomeActivity, index: Int): Int = grid(home, index)?.adapter?.itemCount ?: 0

    /** The leanback row shown at this position of a channel page. */
    private fun row(home: HomeActivity, page: Int, position: Int): ListRow =
            (grid(home, page)!!.findViewHolderForAdapterPosition(position) as ItemBridgeAdapter.ViewHolder).item as ListRow

    /**
     * Pre-order search that, unlike the helper in ActorTest, also searches inside a matching view,
     * so nested matches are included.
     */
    private fun <T : View> viewsOf(view: View, type: Class<T>): List<T> {
        val found = ArrayList<T>()
        if (type.isInstance(view)) found.add(type.cast(view)!!)
        if (view is ViewGroup) for (i in 0 until view.childCount) found.addAll(viewsOf(view.getChildAt(i), type))
        return found
    }

    /**
     * Texts of the whole window, skipping views that are not shown.
     */
    private fun texts(home: HomeActivity) = AppTestSupport.shownTexts(home.window.decorView)

    private fun focused(home: HomeActivity): View? = home.window.decorView.findFocus()

    private fun press(home: HomeActivity, code: Int) = AppTestSupport.press(home, code)

    /** From a poster, Back is the way out of the feed: the list goes to the top, the channel bar takes the focus. */
    private fun focusToolBar(home: HomeActivity) {
        // Back is pressed from a poster; the assertion guards later arrow presses, which assume
        // the channel bar has focus.
        viewsOf(grid(home, 0)!!, MoviePostView::class.java).first().requestFocus()
        press(home, KeyEvent.KEYCODE_BACK)
        assertTrue("channel bar focused", toolBar(home).hasFocus())
    }

    /** What the user button's picture is loading (the drawee controller names its request). */
    private fun avatar(home: HomeActivity) =
            home.findViewById<SimpleDraweeView>(ViewIds.home_user_button_icon).controller.toString()

    /**
     * The tv_channel_id of each recorded feed request, in call order, as strings.
     */
    private fun feedRequests() = AppTestSupport.server.callsTo("matrix/getListByTVChannel").map { it.params["tv_channel_id"] }

    // ------------------------------------------------------------------ jobs

    @Test
    fun homeShowsTheChannelsAsTabsAndTheFirstChannelsFeedRows() {
        val home = startHome().get()

        // Tab titles in bar order; title!! fails if an item has no title view.
        val tabs = viewsOf(toolBar(home), HomeToolBarItem::class.java).map { it.title!!.text.toString() }
        assertEquals(listOf("Featured", "Movies", "VIP"), tabs)
        assertTrue("1" in feedRequests())

        // Featured: "Hot now" (template 1: posters 2 a row), "New releases" (template 5: 6 a row),
        // "Explore" (template 4: 4 a row), each header on its feed's first row.
        assertEquals(3, rowCount(home, 0))
        val hotNow = row(home, 0, 0)
        assertEquals("Hot now", hotNow.headerItem.name)
        // Template 1 puts 2 posters on a row, so the first row's adapter holds 2 items.
        assertEquals(2, hotNow.adapter.size())
        val newReleases = row(home, 0, 1)
        assertEquals("New releases", newReleases.headerItem.name)
        assertEquals(6, newReleases.adapter.size())

        val shown = texts(home)
        for (text in listOf("Hot now", "The Long Road", "New releases", "Spring River", "Silent Witness")) {
            assertTrue("$text shown in $shown", text in shown)
        }
        val posters = viewsOf(grid(home, 0)!!, MoviePostView::class.java)
        assertEquals(2, posters.size)
        // The poster URL is checked against the server's absolute form of /img/banner.png.
        assertEquals(AppTestSupport.server.absolute("/img/banner.png"), posters[0].post!!.posterUrl!!.url)
        assertTrue(posters.all { it.findViewById<View>(ViewIds.post_image).isShown })
        // Only shown posters with a non-empty title are counted, so unbound or hidden views are
        // left out.
        assertEquals(6, viewsOf(grid(home, 0)!!, VerticalMoviePostView::class.java).count { it.isShown && it.title!!.text.isNotEmpty() })
    }

    @Test
    fun aTabChangeLoadsThatChannel() {
        val home = startHome().get()
        focusToolBar(home)

        // From Featured (index 0), two right presses move the selection to index 2.
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT)
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT)

        assertEquals(2, toolBar(home).selectedPosition)
        assertEquals(2, pager(home).currentItem)
        assertTrue(AppTestSupport.runUntil { rowCount(home, 2) > 0 })
        // Selecting tab 2 fetches channel "3" and fills page 2 with its rows.
        assertTrue("3" in feedRequests())
        assertEquals("VIP only", row(home, 2, 0).headerItem.name)
        assertTrue("VIP only" in texts(home))
    }

    @Test
    fun aPosterClickOpensItsLinkThroughRouter() {
        val home = startHome().get()

        viewsOf(grid(home, 0)!!, MoviePostView::class.java).first().performClick()
        val detail = app.nextStartedActivity
        assertEquals(DetailActivity::class.java.name, detail.component!!.className)
        assertEquals("1001", detail.getStringExtra("FilmID"))

        viewsOf(grid(home, 0)!!, VerticalMoviePostView::class.java).first().performClick()
        assertEquals("1002", app.nextStartedActivity.getStringExtra("FilmID"))
    }

    @Test
    fun theChannelIdExtraOpensThatTab() {
        // The deep link that InitActivity hands on: Home gives it to Router, which asks for Home
        // again (single top) with the ChannelID extra; Android delivers that to onNewIntent.
        val controller = startHome(Intent(AppTestSupport.context, HomeActivity::class.java)
                .putExtra("URI", "mdypd:///home?tv_channel_id=2"))
        val home = controller.get()
        val again = app.nextStartedActivity
        assertEquals(HomeActivity::class.java.name, again.component!!.className)
        assertEquals(2, again.getIntExtra("ChannelID", 0))
        // Robolectric records the single-top intent without delivering it, so newIntent hands it
        // to onNewIntent.
        controller.newIntent(again)
        AppTestSupport.runUntil(500)

        // Channel id 2 maps to tab index 1, and the pager follows the tab.
        assertEquals(1, toolBar(home).selectedPosition)
        assertEquals(1, pager(home).currentItem)
        assertTrue(AppTestSupport.runUntil { rowCount(home, 1) > 0 })
        assertEquals("Staff picks", row(home, 1, 0).headerItem.name)

        // An id that no tab has leaves the tab as it is.
        controller.newIntent(Intent(home, HomeActivity::class.java).putExtra("ChannelID", 99))
        AppTestSupport.runUntil(500)
        assertEquals(1, pager(home).currentItem)
    }

    @Test
    fun aChannelIdAtLaunchIsSelectedOnceTheChannelsHaveLoaded() {
        // Router's /home when no Home runs (e.g. after a film link with immediately=1 closed it).
        val home = Robolectric.buildActivity(HomeActivity::class.java,
                Intent(AppTestSupport.context, HomeActivity::class.java).putExtra("ChannelID", 3)).setup().get()
        assertTrue(AppTestSupport.runUntil { rowCount(home, 2) > 0 })
        assertEquals(2, toolBar(home).selectedPosition)
        assertEquals(2, pager(home).currentItem)
        assertEquals("VIP only", row(home, 2, 0).headerItem.name)
    }

    @Test
    fun backShowsTheExitDialogWithTheAdAndContinueOrExit() {
        val home = startHome().get()
        // The location-2 ad is an image here; the exit dialog needs its downloaded file to be
        // present and non-empty.
        assertTrue("location-2 ad downloaded", AppTestSupport.runUntil { home.adFile?.let { it.exists() && it.length() > 0 } == true })
        assertEquals("banner.png", home.adFile!!.name)
        focusToolBar(home)

        press(home, KeyEvent.KEYCODE_BACK)
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // single() fails unless the dialog holds exactly one HomeAdDialog.
        val exitView = viewsOf(dialog.window!!.decorView, HomeAdDialog::class.java).single()
        assertEquals(home.adFile, exitView.adFile)
        assertTrue(exitView.adImage.isShown)
        assertEquals(listOf("Continue", "Exit"), AppTestSupport.shownTexts(exitView))

        viewsOf(exitView, TextView::class.java).first { it.text == "Continue" }.performClick()
        AppTestSupport.runUntil(200)
        // Continue only dismisses the dialog; Home keeps running.
        assertFalse(dialog.isShowing)
        assertFalse(home.isFinishing)

        press(home, KeyEvent.KEYCODE_BACK)
        val second = ShadowDialog.getLatestDialog()
        assertTrue(second.isShowing)
        // A second Back shows a new dialog; its Exit finishes Home.
        viewsOf(second.window!!.decorView, TextView::class.java).first { it.text == "Exit" }.performClick()
        AppTestSupport.runUntil(200)
        assertTrue(home.isFinishing)
    }

    // ------------------------------------------------------------------ rules and branches

    @Test
    fun backInsideTheFeedScrollsToTheTopBeforeItAsksToExit() {
        val home = startHome().get()
        AppTestSupport.runUntil { home.adFile?.exists() == true }
        val topBar = home.findViewById<View>(ViewIds.home_top_bar)
        val grid = grid(home, 0)!!
        viewsOf(grid, MoviePostView::class.java).first().requestFocus()
        // Two down presses move the focus into lower rows; the top bar hides once the feed
        // scrolls.
        press(home, KeyEvent.KEYCODE_DPAD_DOWN)
        press(home, KeyEvent.KEYCODE_DPAD_DOWN)
        assertTrue("feed scrolled under the top bar", AppTestSupport.runUntil(2000) { topBar.visibility == View.GONE })
        assertTrue(grid.findFocus() is VerticalMoviePostView || grid.findFocus() is NormalPostView)

        press(home, KeyEvent.KEYCODE_BACK)
        // Back inside the feed scrolls to the top and gives the channel bar focus, instead of
        // opening the dialog.
        assertTrue("feed back at the top", AppTestSupport.runUntil(2000) { topBar.visibility == View.VISIBLE })
        assertTrue(toolBar(home).hasFocus())
        // No dialog was shown in this test; Robolectric's dialog record starts empty in each test.
        assertNull(ShadowDialog.getLatestDialog())
        assertFalse(home.isFinishing)
    }

    @Test
    fun upFromTheFirstFeedRowReachesTheChannelBar() {
        val home = startHome().get()
        viewsOf(grid(home, 0)!!, MoviePostView::class.java).first().requestFocus()
        press(home, KeyEvent.KEYCODE_DPAD_UP)
        assertTrue("channel bar focused", toolBar(home).hasFocus())
    }

    @Test
    fun backWithoutAnImageAdLeavesHomeAtOnce() {
        // The location-2 ad is a video here, so nothing is downloaded for the exit dialog.
        AdManager.singleInstance.adCache[2] = AdBean().apply { location = 2; adType = 2; mediaUrl = AppTestSupport.server.absolute("/img/banner.png") }
        val home = startHome().get()
        AppTestSupport.runUntil(300)
        assertNull(home.adFile)
        focusToolBar(home)

        press(home, KeyEvent.KEYCODE_BACK)
        assertNull(ShadowDialog.getLatestDialog())
        // With no ad file, Back from the channel bar finishes Home without a dialog.
        assertTrue(home.isFinishing)
    }

    @Test
    fun topButtonsOpenTheirScreensByIndex() {
        var home = startHome().get()
        // Without a config that has a VIP text, there is no VIP button.
        assertEquals(View.GONE, home.findViewById<View>(ViewIds.home_vip_button).visibility)
        home.findViewById<View>(ViewIds.home_search_button).performClick()
        assertEquals(SearchActivity::class.java.name, app.nextStartedActivity.component!!.className)
        // Logged out, history and user centre ask for the login first.
        home.findViewById<View>(ViewIds.home_history_button).performClick()
        assertEquals(LoginActivity::class.java.name, app.nextStartedActivity.component!!.className)
        home.findViewById<View>(ViewIds.home_user_button).performClick()
        assertEquals(LoginActivity::class.java.name, app.nextStartedActivity.component!!.className)

        // Fetches the config from the server and stores it where Home reads the VIP text.
        ApiManager.singleInstance.get("config", null, false, ConfigBean::class.java)
                .subscribe { SplashManager.singleInstance.config = it }
        assertTrue(AppTestSupport.runUntil { SplashManager.singleInstance.config != null })
        AppTestSupport.logIn("13800000002")
        // A new Home is started, so it is built with the config and the login already in place.
        home = startHome().get()
        assertEquals(View.VISIBLE, home.findViewById<View>(ViewIds.home_vip_button).visibility)
        assertEquals("Join VIP", home.findViewById<TextView>(ViewIds.home_vip_buton_text).text.toString())
        home.findViewById<View>(ViewIds.home_history_button).performClick()
        assertEquals(UserCenterActivity::class.java.name, app.nextStartedActivity.component!!.className)
        home.findViewById<View>(ViewIds.home_user_button).performClick()
        assertEquals(UserCenterActivity::class.java.name, app.nextStartedActivity.component!!.className)
        home.findViewById<View>(ViewIds.home_vip_button).performClick()
        // Logged in, history and user both open the user centre, and the now visible VIP button
        // opens VipActivity.
        assertEquals(VipActivity::class.java.name, app.nextStartedActivity.component!!.className)
    }

    @Test
    fun theAvatarAndNicknameFollowTheLoggedInUser() {
        val home = startHome().get()
        val name = home.findViewById<TextView>(ViewIds.home_user_button_text)
        assertEquals("Log in", name.text.toString())

        AppTestSupport.logIn("13800000001")
        // The name changes right after logIn, with no polling, so Home follows the account without
        // a restart.
        assertEquals("Alice", name.text.toString())
        assertTrue(avatar(home).contains("uri=${AppTestSupport.server.absolute("/img/avatar.png")}"))
        // A logged-in user's name takes vip_text_color.
        assertEquals(home.resources.getColor(R.color.vip_text_color), name.currentTextColor)

        AccountManager.singleInstance.clear()
        assertEquals("Log in", name.text.toString())
        // After the account is cleared, the colour returns to the top-bar selector's default and
        // the user's avatar is no longer requested.
        assertEquals(home.resources.getColorStateList(R.color.selector_home_top_bar_item).defaultColor, name.currentTextColor)
        assertFalse(avatar(home).contains("avatar.png"))
    }
}
