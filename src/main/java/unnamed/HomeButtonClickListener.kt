package unnamed

import android.view.View
import app.navigation.Router
import com.m1905.tv.HomeActivity

/**
 * Click listener of the HomeActivity top buttons, told apart by index: 0 search, 1 history, 2 user
 * centre, 3 VIP. The play history is shown in the user centre, so 1 opens the user centre too.
 */
class HomeButtonClickListener(
    private val index: Int,
    private val activity: HomeActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (index) {
            0 -> Router.startSearch(activity)
            // Logged-out users are sent to the login screen by startUserCenter and startVip.
            1, 2 -> Router.startUserCenter(activity)
            3 -> Router.startVip(activity)
        }
    }
}
