/*
 * Holds the shared config and the onReady callback; the handler posts to the main looper, and
 * splashUrl reads the config's appLogo.
 */
package app.splash

import android.os.Handler
import android.os.Looper
import com.m1905.tv.bean.ConfigBean

class SplashManager {

  companion object {
    val singleInstance by lazy(LazyThreadSafetyMode.NONE) { SplashManager() }
  }

  val handler = Handler(Looper.getMainLooper())

  var config: ConfigBean? = null
  var onReady: (() -> Unit)? = null
  val splashUrl get() = config?.config?.appLogo

  class VipEntry(val icon: String?, val text: String?)
}
