/*
 * Reports failure of the phone vcode request: an error or a status code outside 200 to 299 shows a
 * failure toast, so 199 or 302 toasts while 200 and 299 stay silent.
 */
package app.ui

import android.widget.Toast
import com.m1905.tv.LoginActivity
import com.m1905.tv.R
import com.m1905.tv.api.ApiResult
import app.api.ApiCallback

class PhoneVcodeSubscriber(private val activity: LoginActivity) : ApiCallback<Any>() {

    override fun onError(e: Throwable) {
        Toast.makeText(activity, R.string.login_by_phone_vcode_failed, Toast.LENGTH_SHORT).show()
    }

    override fun onNext(t: Any) {
        val apiResult = t as ApiResult
        val statusCode = apiResult.statusCode
        if (200 > statusCode || 300 <= statusCode) {
            Toast.makeText(activity, R.string.login_by_phone_vcode_failed, Toast.LENGTH_SHORT).show()
        }
    }

}
