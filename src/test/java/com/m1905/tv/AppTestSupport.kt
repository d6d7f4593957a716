package com.m1905.tv

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import app.ad.AdManager
import app.api.ApiGson
import app.device.DeviceIdentity
import app.player.PlayerConfig
import app.splash.SplashManager
import com.m1905.tv.account.AccountManager
import com.m1905.tv.bean.UserInfoBean
import com.m1905.tv.viewmodel.FilmViewModelStore
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.ApiStandIn
import java.time.Duration

/**
 * Runs the program in Robolectric against the API server stand-in, the way its host does.
 */
object AppTestSupport {

    /** The running stand-in, started on first use; the app's api.base.url points at it. */
    val server: ApiStandIn
        get() = ApiStandIn.running() ?: ApiStandIn.start().also { System.setProperty("api.base.url", it.baseUrl()) }

    val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * A new install against a fresh stand-in: the server's data as in its file, nobody logged in,
     * no cached config, ads, films, engine choice or screen size. Call it before each test (the app's singletons outlive a test).
     */
    fun fresh() {
        server.reset()
        AccountManager.singleInstance.userInfo = null
        AdManager.singleInstance.adCache.clear()
        SplashManager.singleInstance.config = null
        DeviceIdentity.primaryRank = -1
        DeviceIdentity.fallbackRank = -1
        FilmViewModelStore.store.clear()
        PlayerConfig.savePlayerType(null)
        PlayerConfig.mediaType = PlayerConfig.localPlayerType
    }

    /** Logs the phone's user in at the stand-in and stores the user as the app does. */
    fun logIn(tel: String): UserInfoBean.UserInfo {
        val token = server.login(tel)
        val bean = ApiGson.singleInstance.gson.fromJson(
                "{\"user\":${server.userJson(server.userByToken(token), token)}}", UserInfoBean::class.java)
        AccountManager.singleInstance.saveUserInfo(bean)
        return AccountManager.singleInstance.userInfo!!
    }

    /** Stores both agreements, as the consent screen does. */
    fun consent() {
        context.getSharedPreferences("settings.xml", Context.MODE_PRIVATE).edit()
                .putBoolean("PrivacyAgree", true).putBoolean("UserAgree", true).commit()
    }

    /**
     * Lets the main looper and the request threads run, in small steps of real and looper time,
     * until the condition holds or the time is up; answers the condition.
     */
    fun runUntil(timeoutMs: Long = 5000, condition: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return true
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return condition()
    }

    /** Starts the activity that the intent names, as the host does. */
    fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Starts the activity that was last asked for, if any. */
    fun launchNext(): Activity? = shadowOf(context as android.app.Application).nextStartedActivity?.let { launch(it) }

    /**
     * A remote-control key press as the window delivers it: to the activity, and an arrow that no
     * view takes moves the focus (what ViewRootImpl does after dispatch).
     */
    fun press(activity: Activity, code: Int) {
        if (!activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))) {
            val direction = mapOf(KeyEvent.KEYCODE_DPAD_UP to View.FOCUS_UP, KeyEvent.KEYCODE_DPAD_DOWN to View.FOCUS_DOWN,
                    KeyEvent.KEYCODE_DPAD_LEFT to View.FOCUS_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT to View.FOCUS_RIGHT)[code]
            val focused = activity.window.decorView.findFocus()
            if (direction != null && focused != null) focused.focusSearch(direction)?.requestFocus(direction)
        }
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        runUntil(300)
    }

    /** The texts that the view shows, in layout order. */
    fun shownTexts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        val texts = ArrayList<String>()
        if (view is TextView && !view.text.isNullOrBlank()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts.addAll(shownTexts(view.getChildAt(i)))
        return texts
    }
}
