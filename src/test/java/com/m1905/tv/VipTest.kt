package com.m1905.tv

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.navigation.Router
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import app.ui.ViewIds
import com.m1905.tv.account.AccountManager
import com.m1905.tv.fragment.VipFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.ApiStandIn
import java.time.Duration

/** VIP packages (mdypd:///vip), orders and payment. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class VipTest {

    private val server get() = AppTestSupport.server

    @Before
    fun setUp() {
        AppTestSupport.fresh()
    }

    /** The screen that opens, as the host starts it. */
    private var controller: ActivityController<out Activity>? = null

    private fun open(): Activity {
        val home = AppTestSupport.launch(Intent(AppTestSupport.context, HomeActivity::class.java))
        Router.openUrl(home, "mdypd:///vip")
        val intent = shadowOf(AppTestSupport.context as Application).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // The started intent's class is loaded by name and built with that same intent, so the
        // test gets whichever screen the router chose, LoginActivity when logged out or
        // VipActivity otherwise, with its extras.
        controller = Robolectric.buildActivity(type, intent).setup()
        return controller!!.get()
    }

    /** The VIP screen for a logged-in Bob (not VIP), once its packages are shown. */
    private fun openWithPackages(): VipActivity {
        AppTestSupport.logIn("13800000002")
        val vip = open() as VipActivity
        // Waits for exactly two fragments, each with rows, because the packages arrive after the
        // screen opens.
        assertTrue(AppTestSupport.runUntil { fragments(vip).size == 2 && fragments(vip).all { rows(it).isNotEmpty() } })
        return vip
    }

    private fun fragments(vip: VipActivity) =
            vip.supportFragmentManager.fragments.filterIsInstance<VipFragment>().sortedBy { it.selectedIndex }

    private fun rows(fragment: VipFragment): List<View> {
        // Answers an empty list while the fragment has no view or row layout yet, so the wait
        // above simply keeps polling.
        val linear = fragment.view?.findViewById<LinearLayout>(ViewIds.vip_item_linear) ?: return emptyList()
        return (0 until linear.childCount).map { linear.getChildAt(it) }
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /** Clicks Bob's first TV package; answers the order the stand-in made. */
    private fun buyFirstPackage(vip: VipActivity): ApiStandIn.Order {
        rows(fragments(vip)[0])[0].performClick()
        // Waits for both the order and the first payment-result poll, so each test starts from a
        // known point in the polling.
        assertTrue(AppTestSupport.runUntil { server.orders.isNotEmpty() && server.callsTo("goods/getPaymentResult").isNotEmpty() })
        // single() fails unless the click made exactly one order.
        return server.orders.values.single()
    }

    @Test
    fun packagesShowInTheTvAndAllTabsWithPrices() {
        val vip = openWithPackages()
        val (tv, all) = fragments(vip)
        assertEquals(listOf("TV VIP, 1 month", "TV VIP, 12 months"), rows(tv).map { text(it, ViewIds.vip_item_description) })
        // the first-purchase price where there is one, else the real price; the market price struck out
        assertEquals(listOf("9.9", "198"), rows(tv).map { text(it, ViewIds.vip_item_money) })
        assertEquals("Was ¥30", text(rows(tv)[0], ViewIds.vip_item_discount_origin))
        assertEquals("Save 34%", text(rows(tv)[0], ViewIds.vip_item_discount))
        assertEquals(listOf("All-screen VIP, 1 month"), rows(all).map { text(it, ViewIds.vip_item_description) })
        assertEquals(listOf("29.9"), rows(all).map { text(it, ViewIds.vip_item_money) })

        assertEquals(View.VISIBLE, vip.findViewById<View>(ViewIds.vip_tab_linear).visibility)
        assertEquals(View.VISIBLE, vip.findViewById<View>(ViewIds.vip_tab_tv_line).visibility)
        vip.findViewById<ViewPager>(ViewIds.vip_pager).currentItem = 1
        assertEquals(View.VISIBLE, vip.findViewById<View>(ViewIds.vip_tab_all_line).visibility)
        assertEquals(View.INVISIBLE, vip.findViewById<View>(ViewIds.vip_tab_tv_line).visibility)

        val shown = AppTestSupport.shownTexts(vip.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Bob", "Not a VIP yet", "TV", "All")))
        // the banner of options.vip_plan
        val banner = Fresco.newDraweeControllerBuilder().setUri(server.origin() + "/img/banner.png").build()
        assertTrue(vip.findViewById<SimpleDraweeView>(ViewIds.vip_background).controller!!.isSameImageRequest(banner))
    }

    @Test
    fun aClickCreatesAnOrderAndTheUnpaidScreenStaysUnpaid() {
        val vip = openWithPackages()
        val order = buyFirstPackage(vip)
        assertEquals(1, order.goodsId)
        // The order is for goods 1, by user 10002, at the 9.9 shown on the first row.
        assertEquals(10002, order.userId)
        assertEquals(9.9, order.paymentAmount, 0.001)
        // The poll must ask about this order's code.
        assertEquals(order.code, server.callsTo("goods/getPaymentResult").last().params["code"])

        // The stand-in SDK answered "waiting" (11): the app keeps asking, every 5 s, and stays unpaid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(AppTestSupport.runUntil { server.callsTo("goods/getPaymentResult").size >= 2 })
        // A further fixed wait so any handling of the reply has run before the unpaid state is
        // checked.
        AppTestSupport.runUntil(500)
        assertEquals(ApiStandIn.ORDER_UNPAID, order.status)
        assertFalse(vip.isFinishing)
        assertNotEquals("Payment succeeded", ShadowToast.getTextOfLatestToast())
        // No user refresh happened, so neither the server nor AccountManager shows the user as
        // VIP.
        assertTrue(server.callsTo("user/getInfo").isEmpty())
        assertFalse(server.users[10002]!!.isVip)
        assertEquals(0, AccountManager.singleInstance.userInfo!!.vipLevel)
    }

    @Test
    fun aPaidOrderRefreshesTheUserAndSaysSo() {
        val vip = openWithPackages()
        val order = buyFirstPackage(vip)
        // Marking the order paid on the server lets the next 5 s poll see success.
        server.orders[order.code]!!.status = ApiStandIn.ORDER_PAID

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // On success the screen finishes itself after the toast and the user refresh.
        assertTrue(AppTestSupport.runUntil { vip.isFinishing })
        assertEquals("Payment succeeded", ShadowToast.getTextOfLatestToast())
        assertTrue(server.callsTo("user/getInfo").isNotEmpty())
        assertTrue(server.users[10002]!!.isVip)
        // After the refresh vipLevel reads 2, where the unpaid test still sees 0.
        assertEquals(2, AccountManager.singleInstance.userInfo!!.vipLevel)
    }

    @Test
    fun loggedOutUsersGoToLoginAndPollingStopsWhenTheScreenPauses() {
        assertTrue(open() is LoginActivity)

        val vip = openWithPackages()
        val order = buyFirstPackage(vip)
        // The number of polls when the screen pauses; no more may follow it.
        val polls = server.callsTo("goods/getPaymentResult").size
        controller!!.pause()
        // well past the next 5 s check
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
        // A further second of queued work before the polls are counted.
        AppTestSupport.runUntil(1000)
        assertEquals(polls, server.callsTo("goods/getPaymentResult").size)
        assertEquals(ApiStandIn.ORDER_UNPAID, order.status)
    }
}
