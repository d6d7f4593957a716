/*
 * Builds a single PowerManager wake lock tagged ScreenManager when singleInstance is first read,
 * and exposes it through wakeLock. If the power service is missing or creating the lock throws,
 * wakeLock stays null.
 */
package app.device

import android.os.PowerManager
import com.m1905.tv.BaseApplication
import kotlin.LazyThreadSafetyMode

/**
 * 屏幕唤醒管理器，控制屏幕防息。
 */
class ScreenManager {
    var wakeLock: PowerManager.WakeLock? = null

    init {
        try {
            val powerManager = BaseApplication.getInstance()
                .getSystemService("power") as PowerManager?
            this.wakeLock = powerManager?.newWakeLock(805306394, "ScreenManager")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        @JvmStatic
        val singleInstance: ScreenManager by lazy(LazyThreadSafetyMode.NONE) { ScreenManager() }
    }
}
