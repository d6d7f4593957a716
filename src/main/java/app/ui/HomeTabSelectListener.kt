/*
 * When a child of the tab row is selected, switches the home pager to the page at the same index,
 * so the row's item order must match the pager's page order.
 */
package app.ui

import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.OnChildSelectedListener
import androidx.viewpager.widget.ViewPager
import com.m1905.tv.HomeActivity
import com.m1905.tv.R
import com.m1905.tv.widget.NoScrollViewPager

class HomeTabSelectListener(private val activity: HomeActivity) : OnChildSelectedListener {

    override fun onChildSelected(parent: ViewGroup?, view: View?, position: Int, id: Long) {
        val homePager: ViewPager = activity.findViewById(R.id.home_pager) as NoScrollViewPager
        homePager.setCurrentItem(position)
    }
}
