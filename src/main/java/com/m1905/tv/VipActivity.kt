/*
 * Builds a VIP membership screen. onCreate fills the header from the current account (avatar,
 * nickname, a tip chosen by VIP level), places the tab bars and pager at fixed fractions of the
 * screen height, and requests "goods/getList" with VipResultCallback as the subscriber.
 * bindVipData then takes the item list and a background URL, splits the items by type into two
 * lists and installs VipPagerAdapter. It shows either the two-tab bar or the single-tab bar.
 * setSelectedTab, also reachable through selectTab, restyles the two tabs. The screen height is
 * cached in the shared DeviceIdentity.fallbackRank, where -1 means not yet measured.
 */
package com.m1905.tv

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.m1905.tv.account.AccountManager
import com.m1905.tv.api.ApiResult
import com.m1905.tv.bean.VipItemBean
import com.m1905.tv.fragment.VipFragment

import app.ui.ViewIds
import app.ui.VipPageChangeListener
import app.ui.VipResultCallback
import app.api.ApiManager
import app.splash.SplashManager
import app.device.DeviceIdentity
import app.vip.view.BaseHomeFragment

import androidx.fragment.app.FragmentPagerAdapter as l_2

class VipActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip)

        // User avatar and name
        val userInfo = AccountManager.singleInstance.userInfo
        (findViewById<View>(ViewIds.vip_user_icon) as SimpleDraweeView).setImageURI(userInfo?.avatarUrl)
        (findViewById<View>(ViewIds.vip_user_name) as TextView).text = userInfo?.nickname

        // App logo
        (findViewById<View>(ViewIds.vip_app_logo) as SimpleDraweeView).setImageURI(SplashManager.singleInstance.splashUrl)

        // VIP tips text
        if (userInfo != null && userInfo.vipLevel == 2) {
            (findViewById<View>(ViewIds.vip_user_tips) as TextView).text = resources.getString(R.string.vip_user_tips_vip)
        } else {
            (findViewById<View>(ViewIds.vip_user_tips) as TextView).text = resources.getString(R.string.vip_user_tips_not_vip)
        }

        // Layout margins relative to the screen height, which is measured once and cached
        val tabParams = (findViewById<View>(ViewIds.vip_tab_linear) as LinearLayout).layoutParams as? FrameLayout.LayoutParams
        // Only FrameLayout params get a margin; for any other params type the safe cast yields
        // null and no margin is set.
        if (tabParams != null) {
            // A value of -1 means the height is not yet known, so the display is measured once and
            // later blocks and calls reuse the cached pixel height.
            if (DeviceIdentity.fallbackRank == -1) {
                val metrics = DisplayMetrics()
                (BaseApplication.getInstance().getSystemService("window") as WindowManager).defaultDisplay.getMetrics(metrics)
                DeviceIdentity.fallbackRank = metrics.heightPixels
            }
            // The tab bar starts about 26.9% down the screen: a 1000-pixel-tall display gives
            // 268.5185, which toInt truncates to 268.
            tabParams.topMargin = (DeviceIdentity.fallbackRank * 0.2685185f).toInt()
        }
        (findViewById<View>(ViewIds.vip_tab_linear) as LinearLayout).layoutParams = tabParams

        // The single-tab bar gets the same height-based offset as the two-tab bar, so whichever
        // one bindVipData shows sits in the same place.
        val tabOneParams = (findViewById<View>(ViewIds.vip_tab_only_one_linear) as LinearLayout).layoutParams as? FrameLayout.LayoutParams
        if (tabOneParams != null) {
            if (DeviceIdentity.fallbackRank == -1) {
                val metrics = DisplayMetrics()
                (BaseApplication.getInstance().getSystemService("window") as WindowManager).defaultDisplay.getMetrics(metrics)
                DeviceIdentity.fallbackRank = metrics.heightPixels
            }
            tabOneParams.topMargin = (DeviceIdentity.fallbackRank * 0.2685185f).toInt()
        }
        (findViewById<View>(ViewIds.vip_tab_only_one_linear) as LinearLayout).layoutParams = tabOneParams

        val pagerParams = (findViewById<View>(ViewIds.vip_pager) as ViewPager).layoutParams as? FrameLayout.LayoutParams
        if (pagerParams != null) {
            if (DeviceIdentity.fallbackRank == -1) {
                val metrics = DisplayMetrics()
                (BaseApplication.getInstance().getSystemService("window") as WindowManager).defaultDisplay.getMetrics(metrics)
                DeviceIdentity.fallbackRank = metrics.heightPixels
            }
            // The pager sits lower than the tabs, at about 32.4% of the height: 1000 pixels gives
            // 324.
            pagerParams.topMargin = (DeviceIdentity.fallbackRank * 0.32407406f).toInt()
        }
        (findViewById<View>(ViewIds.vip_pager) as ViewPager).layoutParams = pagerParams

        // The response goes to VipResultCallback, which receives this activity.
        ApiManager.singleInstance.get("goods/getList", null, false, ApiResult::class.java)
                .subscribe(VipResultCallback(this))
    }

    // Highlights the TV tab (0) or the All tab (any other value)
    fun setSelectedTab(num: Int) {
        // The style argument to setTypeface is Android's Typeface style, where 1 is bold and 0 is
        // normal. The selected tab gets vip_text_color, bold and a visible underline, and the
        // other tab gets 60% white, normal and a hidden underline.
        if (num == 0) {
            (findViewById<View>(ViewIds.vip_tab_tv) as TextView).setTextColor(resources.getColor(R.color.vip_text_color))
            // Reading the current typeface first keeps the font family and changes only the bold
            // or normal style.
            val tvFont = (findViewById<View>(ViewIds.vip_tab_tv) as TextView).typeface
            (findViewById<View>(ViewIds.vip_tab_tv) as TextView).setTypeface(tvFont, 1)
            (findViewById<View>(ViewIds.vip_tab_all) as TextView).setTextColor(resources.getColor(R.color.white_opacity_60pct))
            val allFont = (findViewById<View>(ViewIds.vip_tab_all) as TextView).typeface
            (findViewById<View>(ViewIds.vip_tab_all) as TextView).setTypeface(allFont, 0)
            (findViewById<View>(ViewIds.vip_tab_tv_line) as View).visibility = View.VISIBLE
            (findViewById<View>(ViewIds.vip_tab_all_line) as View).visibility = View.INVISIBLE
        } else {
            (findViewById<View>(ViewIds.vip_tab_tv) as TextView).setTextColor(resources.getColor(R.color.white_opacity_60pct))
            val tvFont = (findViewById<View>(ViewIds.vip_tab_tv) as TextView).typeface
            (findViewById<View>(ViewIds.vip_tab_tv) as TextView).setTypeface(tvFont, 0)
            (findViewById<View>(ViewIds.vip_tab_all) as TextView).setTextColor(resources.getColor(R.color.vip_text_color))
            val allFont = (findViewById<View>(ViewIds.vip_tab_all) as TextView).typeface
            (findViewById<View>(ViewIds.vip_tab_all) as TextView).setTypeface(allFont, 1)
            (findViewById<View>(ViewIds.vip_tab_tv_line) as View).visibility = View.INVISIBLE
            (findViewById<View>(ViewIds.vip_tab_all_line) as View).visibility = View.VISIBLE
        }
    }

    /**
     * Gives the pager one page per non-empty list. The first page holds mVipItems, and the second
     * holds mCkVipItems.
     */
    inner class VipPagerAdapter(
            fragmentManager: FragmentManager,
            val mVipItems: ArrayList<VipItemBean>?,
            val mCkVipItems: ArrayList<VipItemBean>?
    ) : l_2(fragmentManager) {
        /**
         * Both lists filled gives 2, exactly one filled gives 1, and both null or empty gives 0.
         */
        override fun getCount(): Int {
            if (mVipItems.isNullOrEmpty() || mCkVipItems.isNullOrEmpty()) {
                return if (mVipItems.isNullOrEmpty() && mCkVipItems.isNullOrEmpty()) {
                    0
                } else {
                    1
                }
            } else {
                return 2
            }
        }

        /**
         * When only mCkVipItems has items, position 0 shows it, so a single page always holds
         * whichever list exists. Any position with no matching list falls back to an empty
         * BaseHomeFragment.
         */
        override fun getItem(position: Int): Fragment {
            var fragment: Fragment? = null
            if (position == 0) {
                if (!mVipItems.isNullOrEmpty()) {
                    fragment = VipFragment()
                    fragment.vipItems = mVipItems
                    // The page index is passed on so the fragment knows which page it is.
                    fragment.selectedIndex = position
                    return fragment
                } else if (!mCkVipItems.isNullOrEmpty()) {
                    fragment = VipFragment()
                    fragment.vipItems = mCkVipItems
                    fragment.selectedIndex = position
                    return fragment
                }
            } else if (position == 1) {
                if (!mCkVipItems.isNullOrEmpty()) {
                    fragment = VipFragment()
                    fragment.vipItems = mCkVipItems
                    fragment.selectedIndex = position
                    return fragment
                }
            }
            return BaseHomeFragment()
        }
    }

    class VipOptions {
        @SerializedName("vip_plan")
        @Expose
        var vipPlan: VipPlan? = null
    }

    /**
     * Holds the "banner_url" value read by Gson.
     */
    class VipPlan {
        @SerializedName("banner_url")
        @Expose
        var bannerUrl: String? = null
    }

    companion object {
        @JvmStatic
        fun selectTab(activity: VipActivity, num: Int) {
            activity.setSelectedTab(num)
        }

        /**
         * Fills the pager from the loaded items. The background is set even when nothing else is
         * shown.
         */
        @JvmStatic
        fun bindVipData(activity: VipActivity, items: ArrayList<VipItemBean>, backgroundUrl: String?) {
            (activity.findViewById<View>(ViewIds.vip_background) as SimpleDraweeView).setImageURI(backgroundUrl)
            // An empty list leaves the pager and both tab bars unchanged.
            if (items.isEmpty()) {
                return
            }
            var vipItems: ArrayList<VipItemBean>? = null
            var ckVipItems: ArrayList<VipItemBean>? = null
            // Type 1 goes to vipItems and type 2 goes to ckVipItems. Any other type is dropped.
            // Each list is created only when its first item arrives, so null means there were no
            // items of that type.
            for (item in items) {
                if (item.type == 1) {
                    if (vipItems == null) {
                        vipItems = ArrayList()
                    }
                    vipItems!!.add(item)
                } else if (item.type == 2) {
                    if (ckVipItems == null) {
                        ckVipItems = ArrayList()
                    }
                    ckVipItems!!.add(item)
                }
            }
            // For example, a list made only of type-3 items reaches this return with both lists
            // still null, so no adapter is set.
            if (vipItems.isNullOrEmpty() && ckVipItems.isNullOrEmpty()) {
                return
            }
            (activity.findViewById<View>(ViewIds.vip_pager) as ViewPager).adapter = activity.VipPagerAdapter(activity.supportFragmentManager, vipItems, ckVipItems)
            (activity.findViewById<View>(ViewIds.vip_pager) as ViewPager).addOnPageChangeListener(VipPageChangeListener(activity))
            // Both lists filled shows the two-tab bar with the first tab selected, matching page
            // 0.
            if (!vipItems.isNullOrEmpty() && !ckVipItems.isNullOrEmpty()) {
                (activity.findViewById<View>(ViewIds.vip_tab_linear) as LinearLayout).visibility = View.VISIBLE
                activity.setSelectedTab(0)
            } else {
                (activity.findViewById<View>(ViewIds.vip_tab_only_one_linear) as LinearLayout).visibility = View.VISIBLE
                // With one list, the single tab is labelled by which list survived. Only type-2
                // items gives the "All" name, and otherwise the "TV" name. This is the same
                // pairing setSelectedTab uses for pages 0 and 1.
                var onlyOneTab = activity.findViewById<View>(ViewIds.vip_tab_only_one) as TextView
                if (vipItems.isNullOrEmpty()) {
                    onlyOneTab.text = activity.getString(R.string.vip_all_tab_name)
                } else {
                    onlyOneTab.text = activity.getString(R.string.vip_tv_tab_name)
                }
            }
        }
    }
}
