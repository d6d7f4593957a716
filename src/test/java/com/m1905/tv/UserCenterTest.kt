package com.m1905.tv

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.leanback.widget.VerticalGridView
import app.factory.PrivacyManager
import app.navigation.Router
import app.ui.ViewIds
import com.m1905.tv.account.AccountManager
import com.m1905.tv.dialog.CommonDialogView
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
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** The user centre (mdypd:///user): the user, history and favourites, log-out. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class UserCenterTest {

    /**
     * A getter, not a stored value, so each use reads whatever server AppTestSupport holds at that
     * moment.
     */
    private val server get() = AppTestSupport.server

    @Before
    fun setUp() {
        AppTestSupport.fresh()
    }

    /**
     * Set by open and read by the log-out test to see Home's user button change; it stays null
     * until open runs.
     */
    private var home: Activity? = null

    /** Follows a deep link from Home, as a poster or the user button does; answers the screen opened. */
    private fun open(url: String): Activity {
        home = AppTestSupport.launch(Intent(AppTestSupport.context, HomeActivity::class.java))
        Router.openUrl(home, url)
        // The !! fails the test at once if launchNext answers null.
        return AppTestSupport.launchNext()!!
    }

    private fun texts(activity: Activity) = AppTestSupport.shownTexts(activity.window.decorView)

    @Test
    fun userCentreShowsTheUserTheirHistoryAndFavourites() {
        AppTestSupport.logIn("13800000001")
        val centre = open("mdypd:///user") as UserCenterActivity
        assertTrue(AppTestSupport.runUntil {
            // Waits until both lists are non-null and the history film is on screen, and only then
            // reads the texts.
            centre.watchedFilms != null && centre.collectedFilms != null && texts(centre).contains("Spring River")
        })
        // The expiry is in seconds, times 1000 because Calendar takes milliseconds; the expected
        // text uses the device's time zone, and MONTH gets plus one because Calendar months start
        // at zero.
        val end = Calendar.getInstance().apply { timeInMillis = 4102444800L * 1000 }
        val shown = texts(centre)
        assertTrue(shown.toString(), shown.containsAll(listOf("Alice", "ID：u10001",
                "VIP until ${end.get(Calendar.YEAR)}-${end.get(Calendar.MONTH) + 1}-${end.get(Calendar.DAY_OF_MONTH)}")))
        // the location-4 ad
        assertTrue(AppTestSupport.runUntil { centre.findViewById<View>(ViewIds.user_center_ad_image)?.isShown == true })
        // History row above favourites (shown as the list moves down to it), each with the
        // stand-in's films (newest favourite first).
        assertEquals(listOf("Spring River"), centre.watchedFilms!!.map { it.name })
        // Only the texts from the "Watch history" heading on are searched; if the heading is
        // missing, indexOf answers -1 and subList throws, failing the test.
        assertTrue(shown.subList(shown.indexOf("Watch history"), shown.size).contains("Spring River"))
        // Selecting the last row scrolls the grid down, so the favourites row gets laid out and
        // its texts become visible.
        centre.findViewById<VerticalGridView>(ViewIds.grid_view).let { it.selectedPosition = it.adapter!!.itemCount - 1 }
        assertTrue(AppTestSupport.runUntil { texts(centre).contains("Favourites") })
        val moved = texts(centre)
        val favourites = moved.indexOf("Favourites")
        // in 0 until favourites needs the history heading both present and before the favourites
        // heading: indexes 3 and 8 pass, while -1 or 9 fail.
        assertTrue(moved.toString(), moved.indexOf("Watch history") in 0 until favourites)
        assertEquals(listOf("Night Chase", "The Long Road"), centre.collectedFilms!!.map { it.name })
        assertTrue(moved.subList(favourites, moved.size).containsAll(listOf("Night Chase", "The Long Road")))
    }

    @Test
    fun logOutAfterConfirmingClearsTheUser() {
        AppTestSupport.logIn("13800000001")
        val centre = open("mdypd:///user") as UserCenterActivity
        // No condition here: it only lets queued work run for a fixed period, so Home can show the
        // logged-in name.
        AppTestSupport.runUntil(1000)
        assertEquals("Alice", home!!.findViewById<TextView>(ViewIds.home_user_button_text).text.toString())
        centre.findViewById<View>(ViewIds.user_center_logout).performClick()
        AppTestSupport.runUntil(200)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The dialog's content view is found by walking the decor view, because CommonDialogView
        // sits somewhere below it.
        val dialogView = findDialogView(dialog.window!!.decorView)!!
        assertEquals("Log out of this account?", dialogView.content.text.toString())

        // Cancel keeps the user.
        dialogView.buttonSecondary.performClick()
        assertFalse(dialog.isShowing)
        assertTrue(AccountManager.singleInstance.isLoggedIn)
        assertFalse(centre.isFinishing)

        centre.findViewById<View>(ViewIds.user_center_logout).performClick()
        AppTestSupport.runUntil(200)
        // The second click shows a new dialog, so the latest one is fetched again instead of
        // reusing the cancelled one.
        findDialogView(ShadowDialog.getLatestDialog().window!!.decorView)!!.buttonPrimary.performClick()
        assertTrue(centre.isFinishing)
        assertNull(AccountManager.singleInstance.userInfo)
        assertFalse(AccountManager.singleInstance.isLoggedIn)
        // The stored account in settings.xml must be gone too, not only the user held in memory.
        assertNull(AppTestSupport.context.getSharedPreferences("settings.xml", Context.MODE_PRIVATE).getString("Account", null))
        assertEquals("Log in", home!!.findViewById<TextView>(ViewIds.home_user_button_text).text.toString())
    }

    @Test
    fun loggedOutUsersGoToLoginAndAnEmptiedListLosesItsRow() {
        assertTrue(open("mdypd:///user") is LoginActivity)

        val user = AppTestSupport.logIn("13800000001")
        val home = AppTestSupport.launch(Intent(AppTestSupport.context, HomeActivity::class.java))
        Router.openUrl(home, "mdypd:///user")
        // Building the controller from the started intent lets the test pause and resume this same
        // UserCenterActivity later.
        val controller = Robolectric.buildActivity(UserCenterActivity::class.java,
                shadowOf(AppTestSupport.context as Application).nextStartedActivity).setup()
        val centre = controller.get()
        assertTrue(AppTestSupport.runUntil { centre.collectedFilms != null && centre.watchedFilms != null })
        // With both lists loaded the rows adapter holds three rows; emptying the favourites must
        // leave two.
        assertEquals(3, centre.rowsAdapter!!.size())
        // The user empties the favourites elsewhere; coming back to the screen drops the row.
        server.users[user.id]!!.favourites.clear()
        // Pause then resume plays the screen coming back to the front, which must fetch the lists
        // again.
        controller.pause().resume()
        assertTrue(AppTestSupport.runUntil { centre.collectedFilms == null })
        assertEquals(2, centre.rowsAdapter!!.size())
        assertTrue(AppTestSupport.runUntil { !texts(centre).contains("Favourites") })
        assertTrue(texts(centre).contains("Watch history"))
    }

    @Test
    fun headerButtonsOpenVipFeedbackPrivacyAndTheAgreement() {
        AppTestSupport.logIn("13800000001")
        val centre = open("mdypd:///user") as UserCenterActivity
        AppTestSupport.runUntil(500)
        val started = shadowOf(AppTestSupport.context as Application)
        centre.findViewById<View>(ViewIds.user_center_vip_charge).performClick()
        assertEquals(VipActivity::class.java.name, started.nextStartedActivity.component!!.className)
        centre.findViewById<View>(ViewIds.user_center_feedback).performClick()
        assertEquals(PlayErrorActivity::class.java.name, started.nextStartedActivity.component!!.className)
        val privacy = started.run {
            centre.findViewById<View>(ViewIds.user_privacy).performClick()
            AppTestSupport.launch(nextStartedActivity)
        }
        val agreement = started.run {
            centre.findViewById<View>(ViewIds.user_agree).performClick()
            AppTestSupport.launch(nextStartedActivity)
        }
        // A new PrivacyManager supplies the expected texts; the last check makes sure the two
        // screens did not just show the same text.
        val manager = PrivacyManager()
        assertEquals(manager.privacyPolicyText, privacy.findViewById<TextView>(ViewIds.privacy_text).text.toString())
        assertEquals(manager.userAgreementText, agreement.findViewById<TextView>(ViewIds.privacy_text).text.toString())
        assertFalse(manager.privacyPolicyText == manager.userAgreementText)
    }

    private fun findDialogView(view: View): CommonDialogView? {
        if (view is CommonDialogView) return view
        // Depth-first, children in order: the first match anywhere below wins, and null means the
        // tree holds none.
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) findDialogView(view.getChildAt(i))?.let { return it }
        return null
    }
}
