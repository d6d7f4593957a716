/*
 * Receives an emitted value as an ad record and, for records of type 1 that carry a media address,
 * sets the home activity's ad file from that address and downloads into it only when the file is
 * absent.
 */
package app.ui

import android.os.Environment
import com.m1905.tv.BaseApplication
import com.m1905.tv.HomeActivity
import com.m1905.tv.ad.AdBean
import app.device.FileDownloader
import common.util.fileNameOf
import io.reactivex.functions.Consumer
import java.io.File

class AdDownloadConsumer<T>(private val activity: HomeActivity) : Consumer<T?> {

    override fun accept(t: T?) {
        // A non-null value of another type makes this cast throw, while a null value skips all
        // work.
        val adBean = t as AdBean?
        if (adBean != null && adBean.adType == 1 && adBean.mediaUrl != null) {
            // Cache the ad media locally unless it is already there
            activity.adFile = File(BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DCIM),
                    "/ad/" + adBean.mediaUrl?.let { it.fileNameOf() })
            if (activity.adFile != null && !activity.adFile!!.exists()) {
                FileDownloader().downloadFile(adBean.mediaUrl!!, activity.adFile!!)
            }
        }
    }

}
