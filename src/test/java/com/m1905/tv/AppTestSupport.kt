package com.m1905.tv

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.ApiStandIn
import java.time.Duration

/**
 * Runs the program in Robolectric against the API server stand-in, the way its host does.
 */
object AppTestSupport {

    /** The stand-in, started once per JVM; the app's api.base.url points at it. */
    val server: ApiStandIn by lazy {
        ApiStandIn.start().also { System.setProperty("api.base.url", it.baseUrl()) }
    }

    val context: Context get() = RuntimeEnvironment.getApplication()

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

    /** The texts that the view shows, in layout order. */
    fun shownTexts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        val texts = ArrayList<String>()
        if (view is TextView && !view.text.isNullOrBlank()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts.addAll(shownTexts(view.getChildAt(i)))
        return texts
    }
}
