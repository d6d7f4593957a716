/*
 * Reacts to a status code of -5 in a request result. If a user is logged in, it shows a
 * token-expired toast, clears the account through AccountManager and starts LoginActivity through
 * the router. Any other status, and a -5 while logged out, does nothing.
 */
package app.ui

import android.content.Intent
import android.widget.Toast
import com.m1905.tv.BaseActivity
import com.m1905.tv.LoginActivity
import com.m1905.tv.R
import com.m1905.tv.account.AccountManager
import com.m1905.tv.api.ApiResult
import app.navigation.Router
import app.api.ApiCallback

class TokenExpiredObserver constructor(
        private val activity: BaseActivity
) : ApiCallback<Any>() {

    override fun onError(e: Throwable) {

    }

    override fun onNext(o: Any) {
        val result = o as ApiResult
        if (result.statusCode == -5) {
            if (AccountManager.singleInstance.isLoggedIn) {
                Toast.makeText(activity, R.string.token_expire, Toast.LENGTH_SHORT).show()
                // The account is cleared before the login screen is started.
                AccountManager.singleInstance
                        .clear()
                Router  .navigator
                        .startIntent(activity, Intent(activity, LoginActivity::class.java))
            }
        }
    }
}
