package com.m1905.tv

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.KeyEvent
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start command (see README): starts the API server stand-in, then the program from
 * InitActivity under BaseApplication, follows the screens it opens, presses the keys given in
 * -Dkeys (names of KeyEvent.KEYCODE_*, comma-separated), prints the texts of the screen on top and
 * writes a PNG of it to target/start.png. -Duri=... is handed to InitActivity as its URI extra;
 * -Dactivity=<class> starts that screen by intent instead, as a host would;
 * -Dconsented=true starts as after the consent screen was agreed to; -Dseconds=N is how long each
 * step runs.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class StartApp {

    @Test
    fun start() {
        // A TV has no touch screen.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        AppTestSupport.server
        if (System.getProperty("consented") == "true") AppTestSupport.consent()
        val intent = Intent().setClassName(AppTestSupport.context, System.getProperty("activity")?.takeIf { it.isNotEmpty() }
                ?: InitActivity::class.java.name)
        System.getProperty("uri")?.takeIf { it.isNotEmpty() }?.let { intent.putExtra("URI", it) }
        var top: Activity = AppTestSupport.launch(intent)
        top = settle(top)
        for (key in System.getProperty("keys").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }) {
            val code = KeyEvent.keyCodeFromString("KEYCODE_$key")
            println("key $key")
            // A key that the screen leaves moves the focus, as the window does on a device.
            AppTestSupport.press(top, code)
            top = settle(top)
        }
        println("screen: ${top.javaClass.name}")
        AppTestSupport.shownTexts(top.window.decorView).forEach { println("  $it") }
        val bitmap = draw(top)
        val file = File("target/start.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: ${file.absolutePath}")
    }

    /** Draws the screen's window into a picture. */
    private fun draw(top: Activity): Bitmap {
        val root = top.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * Runs the looper for -Dseconds (default 8) of app time, following every screen that the top
     * one opens.
     */
    private fun settle(first: Activity): Activity {
        var top = first
        repeat((System.getProperty("seconds")?.toIntOrNull() ?: 8) * 2) {
            AppTestSupport.runUntil(500)
            // A frame, as the display draws one: scrolls in progress move on.
            draw(top)
            AppTestSupport.launchNext()?.let {
                println("opened ${it.javaClass.name}")
                top = it
            }
        }
        return top
    }
}
