/*
 * Reports the result of an activation-code request on the given ActiveCodeActivity. A status code
 * of 200 shows a success toast and closes the screen; any other status, or a request error, shows
 * a failure toast and leaves the screen open.
 */
package app.ui

import android.widget.Toast
import com.m1905.tv.ActiveCodeActivity
import com.m1905.tv.R
import com.m1905.tv.api.ApiResult
import app.api.ApiCallback

class ActiveCodeObserver constructor(
        private val activity: ActiveCodeActivity
) : ApiCallback<Any>() {

    override fun onError(e: Throwable) {
        e.printStackTrace()
        Toast.makeText(activity, R.string.active_code_failed, Toast.LENGTH_SHORT).show()
    }

    override fun onNext(o: Any) {
        val result = o as ApiResult
        if (result.statusCode == 200) {
            Toast.makeText(activity, R.string.active_code_success, Toast.LENGTH_SHORT).show()
            activity.finish()
        } else {
            Toast.makeText(activity, R.string.active_code_failed, Toast.LENGTH_SHORT).show()
        }
    }
}
