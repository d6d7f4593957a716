/*
 * Checks that the Robolectric application is the app's BaseApplication, and that InitActivity,
 * built through its full lifecycle, shows the splash image with the ad-skip frame hidden.
 */
package com.m1905.tv

import android.view.View
import app.ui.ViewIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun applicationStartsAndInitActivityShowsItsLayout() {
        // Reading server starts the API server on first use and sets api.base.url before any
        // request.
        AppTestSupport.server
        assertTrue(AppTestSupport.context is BaseApplication)
        val activity = Robolectric.buildActivity(InitActivity::class.java).setup().get()
        val splash = activity.findViewById<View>(ViewIds.splash_image)
        assertNotNull(splash)
        assertEquals(View.VISIBLE, splash.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(ViewIds.ad_skip_tips_frame).visibility)
    }
}
