/*
 * Drives the activation screen against a test server held by AppTestSupport, checking both the
 * screen's toasts and the server's state. Each test starts from AppTestSupport.fresh. It opens the
 * screen by routing the URL from a launched home activity and submits codes by filling the editor
 * and clicking confirm. One test follows an accepted code through to VIP; the other covers the
 * login redirect and the codes that must be refused.
 */
package com.m1905.tv

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import app.navigation.Router
import app.ui.ViewIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Activation codes (mdypd:///activication). */
@RunWith(RobolectricTestRunner::class)
class ActiveCodeTest {

    /**
     * A getter, so each read returns whatever server AppTestSupport holds at that moment.
     */
    private val server get() = AppTestSupport.server

    @Before
    fun setUp() {
        AppTestSupport.fresh()
    }

    private fun open(): Activity {
        val home = AppTestSupport.launch(Intent(AppTestSupport.context, HomeActivity::class.java))
        Router.openUrl(home, "mdypd:///activication")
        // The activity the router started; while logged out, this is the login screen instead.
        return AppTestSupport.launchNext()!!
    }

    private fun Activity.submit(code: String) {
        findViewById<EditText>(ViewIds.active_code_editor).setText(code)
        findViewById<View>(ViewIds.active_code_confirm).performClick()
    }

    @Test
    fun anActivationCodeGrantsVip() {
        val bob = AppTestSupport.logIn("13800000002")
        assertFalse(server.users[bob.id]!!.isVip)
        val screen = open() as ActiveCodeActivity
        screen.submit("VIP7-2024-AAAA")
        // The screen finishing is the sign of success, so it is polled with runUntil rather than
        // checked once.
        assertTrue(AppTestSupport.runUntil { screen.isFinishing })
        assertEquals("Activated", ShadowToast.getTextOfLatestToast())
        assertEquals(bob.id, server.activationKeys["VIP7-2024-AAAA"]!!.usedBy)
        assertTrue(server.users[bob.id]!!.isVip)
    }

    @Test
    fun emptyUnknownAndUsedCodesAreRefused() {
        assertTrue("logged-out users log in first", open() is LoginActivity)

        val bob = AppTestSupport.logIn("13800000002")
        val screen = open() as ActiveCodeActivity
        screen.submit("")
        assertEquals("Please enter an activation code", ShadowToast.getTextOfLatestToast())
        // Gives any request time to reach the server before checking that none was made.
        AppTestSupport.runUntil(300)
        assertTrue(server.callsTo("goods/useActivationKey").isEmpty())

        for ((i, code) in listOf("NO-SUCH-CODE", "VIP30-USED-CCCC").withIndex()) {
            screen.submit(code)
            // Each refusal adds one toast to the empty-code toast: 2 after the first code, 3 after
            // the second.
            assertTrue(AppTestSupport.runUntil { ShadowToast.shownToastCount() == i + 2 })
            assertEquals("Activation failed", ShadowToast.getTextOfLatestToast())
        }
        assertFalse(screen.isFinishing)
        assertFalse(server.users[bob.id]!!.isVip)
        // The used code keeps the user it already had rather than being taken over by bob.
        assertEquals(10002, server.activationKeys["VIP30-USED-CCCC"]!!.usedBy)
        assertNull(server.activationKeys["VIP7-2024-AAAA"]!!.usedBy)
    }
}
