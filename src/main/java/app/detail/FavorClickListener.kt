/*
 * Handles clicks on the header's favour button. For a signed-in user it flips the button's
 * selected state and asks the view model to add or cancel the favourite; anyone else is sent to
 * the login screen.
 */
package app.detail

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import app.navigation.Router
import app.ui.ViewIds
import com.m1905.tv.LoginActivity
import com.m1905.tv.account.AccountManager
import com.m1905.tv.detail.DetailHeader

class FavorClickListener(private val header: DetailHeader) : View.OnClickListener {
    override fun onClick(v: View): Unit = with(header) {
        if (AccountManager.singleInstance.isLoggedIn) {
            updateFavorState(!findViewById<LinearLayout>(ViewIds.detail_header_favor_button).isSelected)
            // The selected state is read again after updateFavorState, so the request sent depends
            // on what that call left on the button.
            if (findViewById<LinearLayout>(ViewIds.detail_header_favor_button).isSelected)
                filmViewModel?.addFavor()
            else
                filmViewModel?.cancelFavor()
        } else {
            Router.startIntent(header.context, Intent(context, LoginActivity::class.java))
        }
    }
}
