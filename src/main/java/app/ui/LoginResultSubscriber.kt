/*
 * Handles the login response: a result carrying a user is saved to the account manager, then a
 * success toast shows and the login screen closes, while a missing user or an error shows a
 * failure toast.
 */
package app.ui

import android.widget.Toast
import com.m1905.tv.LoginActivity
import com.m1905.tv.R
import com.m1905.tv.account.AccountManager
import com.m1905.tv.bean.UserInfoBean
import app.api.ApiCallback

class LoginResultSubscriber(private val activity: LoginActivity) : ApiCallback<Any>() {

    override fun onError(e: Throwable) {
        Toast.makeText(activity, R.string.login_failed, Toast.LENGTH_SHORT).show()
    }

    override fun onNext(t: Any) {
        val bean = t as UserInfoBean
        if (bean.user != null) {
            AccountManager.singleInstance.saveUserInfo(bean)
            Toast.makeText(activity, R.string.login_success, Toast.LENGTH_SHORT).show()
            activity.finish()
        } else {
            Toast.makeText(activity, R.string.login_failed, Toast.LENGTH_SHORT).show()
        }
    }

}
