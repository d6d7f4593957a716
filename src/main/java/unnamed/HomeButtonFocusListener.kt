package unnamed

import android.view.View
import android.widget.TextView
import app.ui.ViewIds
import com.m1905.tv.HomeActivity
import com.m1905.tv.R

/**
 * Focus listener of the HomeActivity top buttons, told apart by index: 0 search, 1 history, 2 user
 * centre. The focused button's title is white. On focus loss the user title gets back the colour
 * refreshUserButton gives it (VIP colour for VIP users), the others their normal colour.
 */
class HomeButtonFocusListener(
    private val index: Int,
    private val activity: HomeActivity
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        val title = when (index) {
            0 -> activity.findViewById<TextView>(ViewIds.home_search_button_text)
            1 -> activity.findViewById<TextView>(ViewIds.home_history_button_text)
            2 -> activity.findViewById<TextView>(ViewIds.home_user_button_text)
            else -> null
        }
        if (hasFocus) {
            title?.setTextColor(activity.resources.getColor(R.color.white))
        } else if (index == 2) {
            activity.refreshUserButton()
        } else {
            title?.setTextColor(activity.resources.getColorStateList(R.color.selector_home_top_bar_item))
        }
    }
}
