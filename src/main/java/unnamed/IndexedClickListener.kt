package unnamed

import android.view.View
import app.navigation.Router
import com.m1905.tv.VideoListActivity

/**
 * Click listener of the VideoListActivity buttons, told apart by index: 0 VIP, 1 search, 2 filter.
 */
class IndexedClickListener(
    private val index: Int,
    private val activity: VideoListActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (index) {
            // Logged-out users are sent to the login screen by startVip.
            0 -> Router.startVip(activity)
            1 -> Router.startSearch(activity)
            2 -> VideoListActivity.showFilterDialog(activity)
        }
    }
}
