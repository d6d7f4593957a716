/*
 * Robolectric tests that drive the actor screen against the local API server, which
 * AppTestSupport.fresh() resets before each test. The first test opens film 1002's detail and
 * waits for the cast row to bind an ActorView for "Lin Mei". It clicks that view, launches the
 * ActorActivity the click asked for, checks the name, description, avatar and film row, then
 * clicks a film and checks the DetailActivity intent. The second test follows a deep link through
 * Router to an actor id that the server answers with 404. Data loads asynchronously, so each check
 * on loaded content is polled through runUntil.
 */
package com.m1905.tv

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.VerticalGridView
import app.navigation.Router
import app.ui.ViewIds
import com.facebook.drawee.view.SimpleDraweeView
import com.m1905.tv.detail.DetailActivity
import com.m1905.tv.view.ActorView
import com.m1905.tv.view.VerticalMoviePostView
import com.m1905.tv.viewmodel.FilmViewModelStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The actor page, reached from a film's cast row or a link. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class ActorTest {

    @Before
    fun setUp() {
        // fresh() resets the server's data and the app's singletons (login, ad cache, splash
        // config, view models, player choice), which otherwise carry over between tests in one
        // process.
        AppTestSupport.fresh()
        // The film view models live in a process-wide store; a new install starts with none.
        FilmViewModelStore.store.clear()
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Depth-first search that includes root; a matching view is returned without searching inside
     * it, so matches nested in a match are left out.
     */
    private fun <T : View> views(root: View, type: Class<T>): List<T> =
            if (type.isInstance(root)) listOf(type.cast(root)!!)
            else if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it), type) }
            else emptyList()

    @Test
    fun actorFromTheCastRowShowsTheirFilmsAndAFilmOpensItsDetail() {
        val detail = AppTestSupport.launch(Intent(AppTestSupport.context, DetailActivity::class.java)
                .putExtra("FilmID", "1002")) as DetailActivity
        // ActorViews exist only once the grid has bound the cast row, so the lookup is repeated on
        // each runUntil step until one is found.
        val grid = detail.findViewById<VerticalGridView>(ViewIds.grid_view)
        var linMei: ActorView? = null
        assertTrue(AppTestSupport.runUntil {
            linMei = views(grid, ActorView::class.java).firstOrNull { it.bean?.name == "Lin Mei" }
            linMei != null
        })
        linMei!!.performClick()
        // Robolectric only records the intent the click starts, so the actor screen is launched
        // from nextStartedActivity.
        val actor = AppTestSupport.launch(shadowOf(detail).nextStartedActivity) as ActorActivity
        assertTrue(AppTestSupport.runUntil { text(actor, ViewIds.actor_name) == "Lin Mei" })
        assertEquals("Lin Mei is known for her roles in road movies and family comedies.", text(actor, ViewIds.actor_description))
        // The drawee controller's toString includes its request URI, so this checks which avatar
        // path is loading.
        assertTrue(actor.findViewById<SimpleDraweeView>(ViewIds.actor_image).controller.toString().contains("/img/avatar.png"))
        val row = actor.findViewById<View>(ViewIds.actor_post_linear)
        assertTrue(AppTestSupport.runUntil {
            AppTestSupport.shownTexts(row).containsAll(listOf("The Long Road", "Spring River", "Kitchen Kings"))
        })

        // first throws if no poster is bound to "Kitchen Kings", failing the test.
        views(row, VerticalMoviePostView::class.java).first { it.film?.name == "Kitchen Kings" }.performClick()
        val started = shadowOf(actor).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, started.component!!.className)
        assertEquals("1004", started.getStringExtra("FilmID"))
    }

    @Test
    fun linkToAnActorTheServerDoesNotKnowShowsTheNetworkError() {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        Router.openUrl(home, "mdypd:///actor?actor_id=99")
        val started = shadowOf(home).nextStartedActivity
        // The actor_id query value arrives as an Int extra; the default 0 would mean the extra was
        // missing.
        assertEquals(99, started.getIntExtra("ActorID", 0))
        val actor = AppTestSupport.launch(started) as ActorActivity
        assertTrue(AppTestSupport.runUntil { ShadowToast.getTextOfLatestToast() == "Network error, please try again" })
        // single() fails on no call and on more than one, so the 404 came from exactly one
        // request.
        assertEquals(404, AppTestSupport.server.callsTo("actor/getDetail").single().code)
        assertEquals("", text(actor, ViewIds.actor_name))
        assertTrue(views(actor.findViewById(ViewIds.actor_post_linear), VerticalMoviePostView::class.java).isEmpty())
    }
}
