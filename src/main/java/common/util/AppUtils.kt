package common.util

import com.m1905.tv.BaseApplication

object AppUtils {

    /**
     * A dimension resource in pixels, for the application's display.
     */
    @JvmStatic
    fun getDimen(id: Int): Float = BaseApplication.getInstance().resources.getDimension(id)

    /**
     * The parts written one after another; null is written as "null".
     */
    @JvmStatic
    fun concat(vararg parts: Any?): String = parts.joinToString("")
}
