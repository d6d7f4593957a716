/*
 * Robolectric tests for DetailActivity against the local API server, reset in setUp. openFilm
 * launches the screen with a FilmID extra and polls until the header title is filled. modelOf
 * fetches the FilmViewModel from FilmViewModelStore under the key "FilmViewModel<id>", which is
 * the same instance the screen uses (checked in the last test). This lets a test observe
 * filmBeanStatus before the screen opens. openFilmWithFavourState waits for the UPDATE_FAVOR
 * status. Assertions read header views, rows via rowTexts, started intents, toasts and the
 * server's own state, such as favourites and recorded calls. Observers must be attached before the
 * film is opened, or early statuses are lost.
 */
package com.m1905.tv

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.navigation.Router
import app.ui.ViewIds
import com.facebook.drawee.view.SimpleDraweeView
import com.m1905.tv.bean.FilmBean
import com.m1905.tv.detail.DetailActivity
import com.m1905.tv.play.PlayActivity
import com.m1905.tv.viewmodel.FilmViewModel
import com.m1905.tv.viewmodel.FilmViewModel.FilmBeanStatus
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.ApiStandIn

/** Film detail: header, ad, rows, favourite, VIP and Fullscreen buttons, error path. See ActorTest too. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class DetailTest {

    @Before
    fun setUp() {
        AppTestSupport.fresh()
        // The film view models live in a process-wide store; a new install starts with none.
        FilmViewModelStore.store.clear()
    }

    /** Opens the film as Router does from a poster and waits until its header shows the film. */
    private fun openFilm(id: String): DetailActivity {
        // launch runs the full setup (create, start, resume), so the screen starts loading at
        // once.
        val detail = AppTestSupport.launch(Intent(AppTestSupport.context, DetailActivity::class.java)
                .putExtra("FilmID", id)) as DetailActivity
        // header is null until the header row is bound; "== true" treats a missing header as not
        // ready yet.
        assertTrue(AppTestSupport.runUntil { detail.header?.let { text(it, ViewIds.detail_header_movie_title).isNotEmpty() } == true })
        return detail
    }

    /** The film's view model in the shared store, where the screen takes it from. */
    private fun modelOf(id: String): FilmViewModel = ViewModelProvider(FilmViewModelStore.store, object : ViewModelProvider.Factory {
        // The factory runs only when the store has no model under the key; it builds one by
        // reflection through a public constructor taking the film id String.
        override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.getConstructor(String::class.java).newInstance(id)
    }).get("FilmViewModel$id", FilmViewModel::class.java)

    /** Opens the film and waits until the server's answer on its favourite state has been applied. */
    private fun openFilmWithFavourState(id: String): DetailActivity {
        val statuses = ArrayList<FilmBeanStatus?>()
        // observeForever needs no lifecycle owner, so statuses are recorded before any activity
        // exists; each emitted value is appended in order.
        modelOf(id).filmBeanStatus.observeForever { statuses.add(it) }
        val detail = openFilm(id)
        // Without this wait, an unselected button could be the default state, not the server's
        // answer.
        assertTrue(AppTestSupport.runUntil { statuses.contains(FilmBeanStatus.UPDATE_FAVOR) })
        return detail
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * The favourite button sits in the header row's view, so it is looked up there and not in the
     * activity root.
     */
    private fun favourButton(detail: DetailActivity) = detail.header!!.findViewById<LinearLayout>(ViewIds.detail_header_favor_button)

    /** Scrolls the detail's grid to the row and answers the texts it shows. */
    private fun rowTexts(detail: DetailActivity, position: Int): List<String> {
        val grid = detail.findViewById<VerticalGridView>(ViewIds.grid_view)
        // Selecting the position makes the grid scroll so that the row's view holder is created
        // and bound.
        grid.selectedPosition = position
        var row: View? = null
        // The result of runUntil is not checked here; if the row never binds, row!! below throws.
        AppTestSupport.runUntil { grid.findViewHolderForAdapterPosition(position)?.itemView?.also { row = it } != null }
        return AppTestSupport.shownTexts(row!!)
    }

    /**
     * Film ids in the user's favourites as held by the server, read directly instead of through
     * the app.
     */
    private fun favourites(tel: String) = AppTestSupport.server.userByTel(tel).favourites.keys

    @Test
    fun deepLinkOpensFilmWithHeaderPosterVipFlagAndAd() {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The film_no query value is handed on as the FilmID string extra, "1003" here.
        Router.openUrl(home, "mdypd:///movie?film_no=1003")
        val started = shadowOf(home).nextStartedActivity
        assertEquals("1003", started.getStringExtra("FilmID"))
        val detail = AppTestSupport.launch(started) as DetailActivity
        // Polls on the header's ad becoming visible; the header fields are read after that.
        assertTrue(AppTestSupport.runUntil {
            detail.header?.findViewById<View>(ViewIds.detail_header_ad)?.visibility == View.VISIBLE
        })
        val header = detail.header!!
        assertEquals("Night Chase", text(header, ViewIds.detail_header_movie_title))
        assertEquals("Action", text(header, ViewIds.detail_header_movie_type))
        assertEquals("2023", text(header, ViewIds.detail_header_movie_year))
        // Only the start is compared, so any text that follows 7.9 passes.
        assertTrue(text(header, ViewIds.detail_header_movie_score).startsWith("7.9"))
        assertEquals("A courier is chased through the city for one long night.", text(header, ViewIds.detail_header_movie_description))
        // The flag area shows exactly one text, "VIP", for this film.
        assertEquals(listOf("VIP"), AppTestSupport.shownTexts(header.findViewById(ViewIds.detail_header_flag_linear)))
        assertTrue(header.findViewById<SimpleDraweeView>(ViewIds.detail_header_image).controller.toString().contains("/img/banner.png"))
        assertEquals(View.GONE, header.findViewById<View>(ViewIds.detail_header_image_tips).visibility)
    }

    @Test
    fun filmShowsCastRelatedAndSameNameRows() {
        val detail = openFilm("1002")
        // the header row, then one row each
        assertEquals(4, detail.rowsAdapter!!.size())
        // directors come before stars
        assertEquals(listOf("Cast", "Zhang Wei", "Lin Mei"), rowTexts(detail, 1))
        // The related row's first text is its title; containsAll ignores order and any extra
        // titles.
        val related = rowTexts(detail, 2)
        assertEquals("Related films", related.first())
        assertTrue(related.containsAll(listOf("The Long Road", "Iron Harbour", "Mountain Letters", "Grandma's Garden")))
        // Spring River is kept out of the related row; it appears in the same-name row checked
        // next.
        assertFalse(related.contains("Spring River"))
        val sameName = rowTexts(detail, 3)
        assertEquals("Films of the same name", sameName.first())
        assertTrue(sameName.contains("Spring River"))
        // The fourth row's adapter holds FilmBean items; mapping their ids shows that it holds
        // exactly film 1012.
        assertEquals(listOf("1012"), ((detail.rowsAdapter!!.get(3) as ListRow).adapter.let { a -> (0 until a.size()).map { (a.get(it) as FilmBean).id } }))
    }

    @Test
    fun favouriteStateOfTheLoggedInUserIsShown() {
        // logIn stores the user in AccountManager, so the screen's favourite query is made for
        // this user.
        AppTestSupport.logIn("13800000001")
        val kept = openFilm("1001")
        // Film 1001 is already among this user's favourites in the server's data (see the last
        // assertion of favouriteFailuresSaySoAndPutTheButtonBack).
        assertTrue(AppTestSupport.runUntil { favourButton(kept).isSelected })
        assertEquals("Favourited", text(kept.header!!, ViewIds.detail_header_favor_button_text))

        // For 1002 unselected is also the initial state, so the screen waits for UPDATE_FAVOR to
        // be sure the server's answer was applied.
        val other = openFilmWithFavourState("1002")
        assertFalse(favourButton(other).isSelected)
        assertEquals("Favourite", text(other.header!!, ViewIds.detail_header_favor_button_text))
    }

    @Test
    fun favouriteToggleAddsAndRemovesTheFilmAtTheServer() {
        AppTestSupport.logIn("13800000002")
        val detail = openFilmWithFavourState("1002")

        favourButton(detail).performClick()
        assertTrue(AppTestSupport.runUntil { ShadowToast.getTextOfLatestToast() == "Added to favourites" })
        // After the add, the server holds exactly {1002} for this user, who started with none.
        assertEquals(setOf("1002"), favourites("13800000002"))
        assertEquals("Favourited", text(detail.header!!, ViewIds.detail_header_favor_button_text))

        favourButton(detail).performClick()
        assertTrue(AppTestSupport.runUntil { ShadowToast.getTextOfLatestToast() == "Removed from favourites" })
        assertTrue(favourites("13800000002").isEmpty())
        assertEquals("Favourite", text(detail.header!!, ViewIds.detail_header_favor_button_text))
    }

    @Test
    fun favouriteOfALoggedOutUserAsksForLogin() {
        val detail = openFilm("1002")
        favourButton(detail).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
        // Gives any stray request time to happen before the server's call list is checked.
        AppTestSupport.runUntil(300)
        assertFalse(favourButton(detail).isSelected)
        // The login screen is asked for instead, and no add request reaches the server.
        assertTrue(AppTestSupport.server.callsTo("user/collectedFilm/add").isEmpty())
    }

    @Test
    fun vipButtonOpensVip() {
        AppTestSupport.logIn("13800000002")
        val detail = openFilm("1003")
        // Film 1003 carries the VIP flag, as the deep-link test shows.
        detail.header!!.findViewById<View>(ViewIds.detail_header_vip_button).performClick()
        assertEquals(VipActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }

    @Test
    fun fullscreenStartsPlayActivityWithTheFilm() {
        val detail = openFilm("1001")
        // The play URL arrives after the header, so Fullscreen is pressed only once it is set.
        assertTrue(AppTestSupport.runUntil { detail.film?.playUrl != null })
        detail.header!!.findViewById<View>(ViewIds.detail_header_fullscreen_button).performClick()
        val started = shadowOf(detail).nextStartedActivity
        assertEquals(PlayActivity::class.java.name, started.component!!.className)
        assertEquals("1001", started.getStringExtra("FilmID"))
    }

    @Test
    fun unknownFilmShowsAnEmptyDetailWithoutRowsOrButtons() {
        val detail = AppTestSupport.launch(Intent(AppTestSupport.context, DetailActivity::class.java)
                .putExtra("FilmID", "9999")) as DetailActivity
        assertTrue(AppTestSupport.runUntil { detail.header != null })
        // The server answers the unknown id with 404 on exactly one film/getDetail call.
        assertEquals(404, AppTestSupport.server.callsTo("film/getDetail").single().code)
        assertNull(detail.film)
        // only the header row, and it shows no film
        assertEquals(1, detail.rowsAdapter!!.size())
        assertEquals("", text(detail.header!!, ViewIds.detail_header_movie_title))
        detail.header!!.findViewById<View>(ViewIds.detail_header_fullscreen_button).performClick()
        favourButton(detail).performClick()
        // Both clicks without a film start nothing; nextStartedActivity is null when no activity
        // was asked for.
        assertNull(shadowOf(detail).nextStartedActivity)
    }

    @Test
    fun aFilmThatCannotBeFetchedSaysSo() {
        val port = AppTestSupport.server.port()
        // With the server stopped, the request fails to connect; the finally block restarts it on
        // the same port, so the api.base.url set earlier stays valid for the tests that follow.
        AppTestSupport.server.stop()
        try {
            AppTestSupport.launch(Intent(AppTestSupport.context, DetailActivity::class.java).putExtra("FilmID", "1001"))
            assertTrue(AppTestSupport.runUntil { ShadowToast.getTextOfLatestToast() != null })
            // The toast text is the app's common_network_error string resource.
            assertEquals(AppTestSupport.context.getString(R.string.common_network_error), ShadowToast.getTextOfLatestToast())
        } finally {
            ApiStandIn.start(port)
        }
    }

    @Test
    fun favouriteFailuresSaySoAndPutTheButtonBack() {
        // This user starts with films 1001 and 1003 among their favourites.
        val alice = AppTestSupport.logIn("13800000001")
        val kept = openFilm("1001")
        assertTrue(AppTestSupport.runUntil { favourButton(kept).isSelected })
        val other = openFilmWithFavourState("1002")
        // the server no longer takes the user's token
        AppTestSupport.server.revoke(alice.tokenV3)

        favourButton(other).performClick()
        assertTrue(AppTestSupport.runUntil { ShadowToast.getTextOfLatestToast() == "Could not add to favourites" })
        // The failed add puts the button back to unselected and the label back to "Favourite".
        assertFalse(favourButton(other).isSelected)
        assertEquals("Favourite", text(other.header!!, ViewIds.detail_header_favor_button_text))

        favourButton(kept).performClick()
        assertTrue(AppTestSupport.runUntil { ShadowToast.getTextOfLatestToast() == "Could not remove from favourites" })
        // The failed remove leaves the button selected; the server's set is unchanged, and setOf
        // equality ignores order.
        assertTrue(favourButton(kept).isSelected)
        assertEquals("Favourited", text(kept.header!!, ViewIds.detail_header_favor_button_text))
        assertEquals(setOf("1003", "1001"), favourites("13800000001"))
    }

    @Test
    fun filmStatusesBuildTheRowsAndJoinPlayUrlAndHistory() {
        AppTestSupport.logIn("13800000001")
        // the screen takes the film's view model from the shared store, where it is watched here
        val model = modelOf("1002")
        val statuses = ArrayList<FilmBeanStatus?>()
        // Attached before the screen opens, so the first statuses are recorded too.
        model.filmBeanStatus.observeForever { statuses.add(it) }
        val detail = openFilm("1002")
        // UPDATE_PLAY_URL and UPDATE_FAVOR may arrive in either order, so both are waited for.
        assertTrue(AppTestSupport.runUntil { statuses.contains(FilmBeanStatus.UPDATE_PLAY_URL) && statuses.contains(FilmBeanStatus.UPDATE_FAVOR) })
        // The first three statuses always come in this order: the model's initial IDLE, INIT when
        // loading starts, then the film's success.
        assertEquals(listOf(FilmBeanStatus.IDLE, FilmBeanStatus.INIT, FilmBeanStatus.FILM_BEAN_SUCESS), statuses.take(3))
        // Same instance, so the statuses recorded here are the ones the screen reacts to.
        assertTrue(detail.filmViewModel === model)
        assertEquals(4, detail.rowsAdapter!!.size())
        // the watched time comes from the user's history at the server
        assertEquals(1200, detail.film!!.watchedDuration)
        assertTrue(detail.film!!.playUrl != null)
    }
}
