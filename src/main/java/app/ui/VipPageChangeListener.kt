/*
 * Keeps the tab selection in step with the VIP pager by selecting the tab of each newly selected
 * page, and ignores scroll progress.
 */
package app.ui

import androidx.viewpager.widget.ViewPager
import com.m1905.tv.VipActivity

class VipPageChangeListener internal constructor(private val activity: VipActivity) :
    ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        VipActivity.selectTab(activity, position)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
}
