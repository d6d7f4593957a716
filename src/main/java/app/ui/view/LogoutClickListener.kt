/*
 * Asks the user to confirm logout in a dialog before clearing the account. Confirming clears the
 * AccountManager account and then finishes the activity that hosts the header, if one is found. No
 * action is attached to the cancel button here.
 */
package app.ui.view

import android.view.View
import com.m1905.tv.R
import com.m1905.tv.account.AccountManager
import com.m1905.tv.view.UserCenterHeader
import app.dialog.CommonDialog
import app.navigation.Router

class LogoutClickListener(private val header: UserCenterHeader) : View.OnClickListener {
    override fun onClick(v: View?) {
        CommonDialog.Builder(header.context).also {
            it.title = header.context.getString(R.string.dialog_title)
            it.message = header.context.getString(R.string.dialog_confirm_content_logout)
            it.positiveText = header.context.getString(R.string.dialog_button_confirm)
            it.negativeText = header.context.getString(R.string.dialog_button_cancel)
            it.positiveListener = View.OnClickListener {
                // Runs before the activity lookup, so the account is cleared even when no hosting
                // activity is found.
                AccountManager.singleInstance.clear()
                Router.navigator.findActivity(header.context)?.also { activity ->
                    activity.finish()
                }
            }
        }.build().show()
    }
}
