package unnamed

import android.view.View
import android.widget.TextView
import app.ui.ViewIds
import com.m1905.tv.R
import com.m1905.tv.VideoListActivity

/**
 * Focus listener of the VideoListActivity buttons, told apart by index: 0 search, 1 filter. The
 * button's title is white while it holds focus and dimmed otherwise.
 */
class IndexedFocusChangeListener(
    private val index: Int,
    private val activity: VideoListActivity
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        val title = when (index) {
            0 -> activity.findViewById<TextView>(ViewIds.video_list_search_button_text)
            1 -> activity.findViewById<TextView>(ViewIds.video_list_filter_button_text)
            else -> null
        }
        title?.setTextColor(activity.resources.getColor(if (hasFocus) R.color.white else R.color.white_opacity_80pct))
    }
}
