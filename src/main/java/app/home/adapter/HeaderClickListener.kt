package app.home.adapter

import android.content.Intent
import android.view.View
import app.navigation.Router
import com.m1905.tv.PrivacyActivity
import com.m1905.tv.view.UserCenterHeader

/**
 * Buttons of the member-centre header, by index: 0 VIP charge, 1 feedback (the playback-problem
 * screen), 2 privacy, 3 user agreement (both on PrivacyActivity).
 */
class HeaderClickListener(private val index: Int, private val header: UserCenterHeader) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Uses the header's context; the clicked view is not used.
        val context = header.context
        when (index) {
            0 -> Router.startVip(context)
            1 -> Router.startPlayError(context)
            2 -> Router.startIntent(context, Intent(context, PrivacyActivity::class.java))
            3 -> Router.startIntent(context, Intent(context, PrivacyActivity::class.java).putExtra("UserAgreement", true))
        }
    }
}
