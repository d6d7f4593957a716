/*
 * Handles the WeChat login config response: when both code and URL are present, stores the config
 * on the activity, renders the URL as a QR bitmap into the login image view and queues a poll
 * message after the activity's delay. Otherwise, or on error, it shows a fetch-failure toast. The
 * earlier poll message is removed first, so a repeated response still leaves a single one queued.
 */
package app.ui

import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.Toast
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.m1905.tv.BaseApplication
import com.m1905.tv.LoginActivity
import com.m1905.tv.R
import com.m1905.tv.bean.WechatLoginConfigBean
import app.api.ApiCallback
import java.util.Hashtable

class WechatQrCodeSubscriber(private val activity: LoginActivity) : ApiCallback<Any>() {

    override fun onError(e: Throwable) {
        Toast.makeText(activity, R.string.login_by_wechat_fetch_failed, Toast.LENGTH_SHORT).show()
    }

    override fun onNext(t: Any) {
        val bean = t as WechatLoginConfigBean
        if (bean.code != null && bean.url != null) {
            activity.wechatConfig = bean
            val imageView = activity.findViewById<ImageView>(R.id.login_by_wechat_qrcode)
            val wechatLoginUrl = bean.url!!

            // Width and height both come from dp285, so the code is square.
            val qrWidth = (BaseApplication.getInstance().getResources().getDimension(
                    R.dimen.dp285)).toInt()
            val qrHeight = (BaseApplication.getInstance().getResources().getDimension(
                    R.dimen.dp285)).toInt()
            var qrCodeBitmap: Bitmap? = null
            // An empty URL, or any encoding failure below, clears the image view with a null
            // bitmap.
            if (wechatLoginUrl.isEmpty()) {
                qrCodeBitmap = null
            } else {
                try {
                    val hints = Hashtable<EncodeHintType, Any>()
                    hints[EncodeHintType.CHARACTER_SET] = "utf-8"
                    // The highest error correction level and a two-module quiet zone are used, and
                    // ZXing scales the matrix to the requested pixel size.
                    hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
                    hints[EncodeHintType.MARGIN] = 2
                    val matrix = QRCodeWriter().encode(wechatLoginUrl,
                            BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints)
                    // The buffer is row-major ARGB, black for set modules and white otherwise, so
                    // with a width of 100 the point x 3, y 2 lands at index 203.
                    val pixels = IntArray(qrWidth * qrHeight)
                    for (y in 0 until qrHeight) {
                        for (x in 0 until qrWidth) {
                            if (matrix.get(x, y)) {
                                pixels[y * qrWidth + x] = 0xff000000.toInt()
                            } else {
                                pixels[y * qrWidth + x] = 0xffffffff.toInt()
                            }
                        }
                    }
                    qrCodeBitmap = Bitmap.createBitmap(qrWidth, qrHeight,
                            Bitmap.Config.ARGB_8888)
                    qrCodeBitmap!!.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight)

                } catch (e: Exception) {
                    e.printStackTrace()
                    qrCodeBitmap = null
                }
            }
            imageView.setImageBitmap(qrCodeBitmap)

            // Removing first keeps only one poll pending even if this callback runs again.
            activity.pollHandler.removeMessages(activity.pollWhat)
            activity.pollHandler.sendEmptyMessageDelayed(activity.pollWhat,
                    activity.pollDelayMillis)
        } else {
            Toast.makeText(activity, R.string.login_by_wechat_fetch_failed, Toast.LENGTH_SHORT).show()
        }
    }

}
