/*
 * Handles the config response: it stores it on the SplashManager, saves the raw splash JSON in
 * preferences, downloads the images of splashes still to be shown, and puts an "all" filter first
 * in categories and years. It then posts PostConfigTask to the main-thread handler, which fires
 * onReady. Errors are only printed, so onReady is not called when the request fails.
 */
package app.splash

import android.content.Context
import android.os.Environment
import app.api.ApiCallback
import app.api.ApiGson
import app.device.FileDownloader
import com.m1905.tv.BaseApplication
import com.m1905.tv.R
import com.m1905.tv.bean.ConfigBean
import com.m1905.tv.bean.SplashBean
import com.m1905.tv.bean.VideoListFilterBean
import common.util.fileNameOf
import common.util.hasImage
import java.io.File
import java.util.Date

class ConfigSubscriber(val manager: SplashManager): ApiCallback<Any>() {

  override fun onError(e: Throwable) {
    e.printStackTrace()
  }

  override fun onNext(config: Any) {
    // Any result other than a ConfigBean throws here.
    var configValue = config as ConfigBean
    manager.config = configValue
    val splashs = configValue.splashs?.toString().orEmpty()
    // A null splash list becomes an empty string, so nothing is saved or downloaded.
    if (splashs.isNotEmpty()) {
      val application = BaseApplication.getInstance()
      // commit writes synchronously before parsing starts.
      application.getSharedPreferences("settings.xml", Context.MODE_PRIVATE)
        .edit()
        .putString("Splashs", splashs)
        .commit()
      // load splash
      try {
        val list: ArrayList<SplashBean> = ApiGson.singleInstance.gson.fromJson(splashs, SplashListType().type)
        list.forEach { splash ->
          val now = Date().time / 1000
          // endTime is compared with the current time in seconds.
          if (splash.isShown == 1
            && splash.endTime > now
            && splash.imgUrl.hasImage()) {
            val file = File(
              BaseApplication.getInstance().getExternalFilesDir(
                Environment.DIRECTORY_DCIM
              ),
              "/splash/${splash.imgUrl!!.url!!.fileNameOf()}"
            )
            FileDownloader().downloadFile(
              splash.imgUrl!!.url!!,
              file
            )
          }
        }
      } catch (t: Throwable) {
        t.printStackTrace()
      }
    }
    // Null or empty lists are left without the "all" entry, which has a null id.
    configValue.cates?.takeUnless { it.isNullOrEmpty() }?.let {
      configValue.cates!!.add(0,
          VideoListFilterBean(null,
              BaseApplication.getInstance().getString(R.string.video_filter_all)))
    }
    configValue.years?.takeUnless { it.isNullOrEmpty() }?.let {
      configValue.years!!.add(0,
          VideoListFilterBean(null,
              BaseApplication.getInstance().getString(R.string.video_filter_all)))
    }
    // Posted last, so onReady sees the updated config.
    manager.handler.post(PostConfigTask(this))
  }
}
