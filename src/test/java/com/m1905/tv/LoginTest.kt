/*
 * Tests the login screen against the local server: phone login with the code the server issued,
 * the screen's input checks, and WeChat QR login that completes only after the server marks the
 * code scanned. Each test opens Home, clicks its user button and takes the login activity Home
 * started, so Home's user label can be checked for an update once login ends. askCode and confirm
 * drive the phone form in order: choose phone login, type the number, request a code, then type
 * the code and submit. The server records every call, so tests read the issued code and call
 * counts from it.
 */
package com.m1905.tv

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.ui.ViewIds
import com.m1905.tv.account.AccountManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Phone and WeChat-QR login, and Home's avatar following the login. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    private val server get() = AppTestSupport.server

    @Before
    fun setUp() {
        AppTestSupport.fresh()
    }

    /** Home's user button, pressed while logged out, opens the login screen. */
    private fun openLoginFromHome(): Pair<HomeActivity, LoginActivity> {
        val home = AppTestSupport.launch(Intent(AppTestSupport.context, HomeActivity::class.java)) as HomeActivity
        home.findViewById<android.view.View>(ViewIds.home_user_button).performClick()
        // launchNext picks up the activity the click just started, so the click must come first.
        val login = AppTestSupport.launchNext() as LoginActivity
        return home to login
    }

    /**
     * First step of phone login; the number reaches the server only if it passes the screen's
     * checks.
     */
    private fun LoginActivity.askCode(tel: String) {
        findViewById<android.view.View>(ViewIds.login_type_phone).performClick()
        findViewById<EditText>(ViewIds.login_by_account_username_input_text).setText(tel)
        findViewById<android.view.View>(ViewIds.login_by_account_enter).performClick()
    }

    private fun LoginActivity.confirm(code: String) {
        findViewById<EditText>(ViewIds.login_by_account_password_input_text).setText(code)
        findViewById<android.view.View>(ViewIds.login_by_account_vcode_enter).performClick()
    }

    @Test
    fun phoneLoginWithTheIssuedCodeLogsInAndHomeFollows() {
        val (home, login) = openLoginFromHome()
        val homeName = home.findViewById<TextView>(ViewIds.home_user_button_text)
        assertEquals("Log in", homeName.text.toString())

        login.askCode("13800000002")
        // The code is requested in the background, so the test polls until the server has issued
        // one for this number and then types exactly that code.
        assertTrue(AppTestSupport.runUntil { server.issuedCode("13800000002") != null })
        login.confirm(server.issuedCode("13800000002")!!)
        assertTrue(AppTestSupport.runUntil { login.isFinishing })

        assertEquals("Logged in", ShadowToast.getTextOfLatestToast())
        val user = AccountManager.singleInstance.userInfo!!
        assertTrue(AccountManager.singleInstance.isLoggedIn)
        assertEquals(10002, user.id)
        // The stored token must resolve on the server to the same user.
        assertEquals(10002, server.userByToken(user.tokenV3)!!.id)
        // Home was never relaunched, so its label followed the login while it stayed alive.
        assertEquals("Bob", homeName.text.toString())
    }

    @Test
    fun phoneLoginRefusesEmptyMalformedInputAndAWrongCode() {
        val (_, login) = openLoginFromHome()
        login.askCode("")
        assertEquals("Please enter your phone number", ShadowToast.getTextOfLatestToast())
        // A letter among the digits fails the format check, with a different message from the
        // empty case.
        login.findViewById<EditText>(ViewIds.login_by_account_username_input_text).setText("1380000000a")
        login.findViewById<android.view.View>(ViewIds.login_by_account_enter).performClick()
        assertEquals("Please enter a valid phone number", ShadowToast.getTextOfLatestToast())
        // Waits first so that a request wrongly sent for either rejected input has time to arrive
        // before the call list is checked.
        AppTestSupport.runUntil(300)
        assertTrue(server.callsTo("account/sendVCode").isEmpty())

        login.askCode("13800000002")
        assertTrue(AppTestSupport.runUntil { server.issuedCode("13800000002") != null })
        login.confirm("")
        assertEquals("Please enter the verification code", ShadowToast.getTextOfLatestToast())

        // Chooses a code that cannot match the issued one: all ones if the server issued all
        // zeros, otherwise all zeros.
        val wrong = if (server.issuedCode("13800000002") == "000000") "111111" else "000000"
        login.confirm(wrong)
        assertTrue(AppTestSupport.runUntil { ShadowToast.getTextOfLatestToast() == "Login failed" })
        assertFalse(login.isFinishing)
        assertFalse(AccountManager.singleInstance.isLoggedIn)
        // Only the wrong code reached the login endpoint; the empty one was refused on the screen.
        assertEquals(1, server.callsTo("account/loginByVCode").size)
    }

    @Test
    fun qrLoginCompletesOnceTheCodeIsScanned() {
        val (home, login) = openLoginFromHome()
        // The QR image is expected once the server holds a pending WeChat login and the screen has
        // its config.
        assertTrue(AppTestSupport.runUntil { server.wechatLogins.isNotEmpty() && login.wechatConfig != null })
        val qr = login.findViewById<ImageView>(ViewIds.login_by_wechat_qrcode).drawable
        assertTrue(qr is BitmapDrawable && qr.bitmap != null)

        // Not scanned: the app keeps asking, and stays logged out.
        assertTrue(AppTestSupport.runUntil(8000) { server.callsTo("account/checkWechatLoginResult_v3").size >= 2 })
        assertFalse(login.isFinishing)
        assertNull(AccountManager.singleInstance.userInfo)

        val code = server.wechatLogins.keys.single()
        // The polls carry the same code the server issued.
        assertEquals(code, server.callsTo("account/checkWechatLoginResult_v3").last().params["code"])
        // markScanned returns the id of the user the login will resolve to.
        val userId = server.markScanned(code)
        assertTrue(AppTestSupport.runUntil(8000) { login.isFinishing })
        assertEquals("Logged in", ShadowToast.getTextOfLatestToast())
        assertEquals(userId, AccountManager.singleInstance.userInfo!!.id)
        assertEquals("WeChat user $userId", home.findViewById<TextView>(ViewIds.home_user_button_text).text.toString())
        assertNotNull(server.userByToken(AccountManager.singleInstance.userInfo!!.tokenV3))
    }
}
