/*
 * Handles a login response by clearing the activity's loginRequested flag on every outcome, and
 * only when a user is present saves it, shows a success toast and closes the screen; errors and
 * empty results stay silent.
 */
package app.ui

import android.widget.Toast
import com.m1905.tv.LoginActivity
import com.m1905.tv.R
import com.m1905.tv.account.AccountManager
import com.m1905.tv.bean.UserInfoBean
import app.api.ApiCallback

class LoginSuccessSubscriber(private val activity: LoginActivity) : ApiCallback<Any>() {

    override fun onError(e: Throwable) {
        activity.loginRequested = false
    }

    override fun onNext(t: Any) {
        val bean = t as UserInfoBean
        activity.loginRequested = false
        if (bean.user != null) {
            AccountManager.singleInstance.saveUserInfo(bean)
            Toast.makeText(activity, R.string.login_success, Toast.LENGTH_SHORT).show()
            activity.finish()
        }
    }

}
