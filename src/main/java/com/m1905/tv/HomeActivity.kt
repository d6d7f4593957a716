/*
 * Runs the TV home screen: a focusable channel bar over a pager of per-channel feed fragments,
 * with search, history, user and VIP buttons above it. onCreate wires the bar's
 * ArrayObjectAdapter, the buttons and EventBus, then requests the channel list. A ChannelID from
 * the launch intent or from onNewIntent is either selected on the bar at once or kept in
 * pendingChannelId while toolBarItems is still empty. FragmentAdapter builds one HomeFeedFragment
 * per channel, records it in sparseArray and gives it a ScrollListener that collapses the top bar.
 * The back key first returns the current feed to its top, then may show an exit dialog whose
 * finishOnDismiss flag decides whether closing it finishes the activity.
 */
package com.m1905.tv

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.SparseArray
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.m1905.tv.account.AccountManager
import com.m1905.tv.ad.HomeAdDialog
import com.m1905.tv.api.ApiResult
import com.m1905.tv.bean.HomeToolBarItemBean
import com.m1905.tv.widget.NoScrollViewPager

import app.home.adapter.HomeToolBarItemDelegate
import app.ui.HomeItemDecoration
import app.ui.HomeObserver
import app.ui.HomeTabSelectListener
import app.ui.ViewIds
import app.api.ApiManager
import app.splash.SplashManager
import app.navigation.Router
import app.vip.view.HomeFeedFragment
import app.device.DeviceIdentity
import i.a.a.user.UserStub
import i.a.a.user.UserMarker
import i.a.a.user.UserInfoHolder
import unnamed.HomeButtonClickListener
import unnamed.HomeButtonFocusListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import java.io.File

class HomeActivity : BaseActivity() {

    /**
     * onNewIntent treats null or empty as the channel list not being loaded yet, and parks the
     * requested channel id instead of selecting it.
     */
    var toolBarItems: List<HomeToolBarItemBean>? = null
    /**
     * Backs the channel bar through the ItemBridgeAdapter built in onCreate, with
     * HomeToolBarItemDelegate rendering each item.
     */
    var toolBarAdapter: ArrayObjectAdapter? = null
    /**
     * The exit dialog appears on back only when this is non-null and the file exists on disk.
     * Otherwise back goes to the default handling.
     */
    var adFile: File? = null
    /**
     * Channel id waiting to be selected once the list arrives. It starts at 1 and is overwritten
     * by a positive ChannelID extra from onCreate or onNewIntent.
     */
    var pendingChannelId = 1

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A missing intent, missing extras or a missing key all give 0, which the check below
        // ignores.
        val channelId = intent?.extras?.getInt("ChannelID", 0) ?: 0
        "ChannelID = $channelId"
        if (channelId > 0) {
            val items = toolBarItems
            if (!items.isNullOrEmpty()) {
                var index = -1
                // Uses the first item whose id matches. For example, with ids [5, 7, 9] and
                // ChannelID 7, index becomes 1. If no id matches, index stays -1 and nothing
                // changes.
                for (i in items.indices) {
                    val item: HomeToolBarItemBean? = items[i]
                    if (item != null && item.id == channelId) {
                        index = i
                        break
                    }
                }
                // Skips a channel that is already selected. Focus moves to the bar before the
                // selection is set, so the change is reported to the HomeTabSelectListener
                // registered in onCreate.
                if (index >= 0 && index != findViewById<HorizontalGridView>(ViewIds.home_tool_bar).selectedPosition) {
                    findViewById<HorizontalGridView>(ViewIds.home_tool_bar).requestFocus()
                    findViewById<HorizontalGridView>(ViewIds.home_tool_bar).selectedPosition = index
                }
            } else {
                // Only reached when the list is null or empty. A loaded list with no matching id
                // is not remembered.
                pendingChannelId = channelId
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // Chain: HomeToolBarItemDelegate presents items held in the ArrayObjectAdapter, which
        // ItemBridgeAdapter exposes to the grid. The grid is HorizontalGridView and RecyclerView
        // at once, so both lookups reach the same view.
        findViewById<HorizontalGridView>(ViewIds.home_tool_bar).setGravity(Gravity.CENTER_VERTICAL)
        findViewById<HorizontalGridView>(ViewIds.home_tool_bar).addItemDecoration(HomeItemDecoration(this@HomeActivity))
        val homeToolBarItemDelegate = HomeToolBarItemDelegate()
        val arrayAdapter = ArrayObjectAdapter(homeToolBarItemDelegate)
        toolBarAdapter = arrayAdapter
        val bridgeAdapter = ItemBridgeAdapter(arrayAdapter)
        findViewById<RecyclerView>(ViewIds.home_tool_bar).adapter = bridgeAdapter
        findViewById<HorizontalGridView>(ViewIds.home_tool_bar).setOnChildSelectedListener(HomeTabSelectListener(this@HomeActivity))

        //搜索
        findViewById<LinearLayout>(ViewIds.home_search_button).setOnClickListener(HomeButtonClickListener(0, this@HomeActivity))
        // The integer passed to both listeners identifies the button: 0 search, 1 history, 2 user,
        // 3 VIP.
        findViewById<LinearLayout>(ViewIds.home_search_button).setOnFocusChangeListener(HomeButtonFocusListener(0, this@HomeActivity))
        //播放历史
        findViewById<LinearLayout>(ViewIds.home_history_button).setOnClickListener(HomeButtonClickListener(1, this@HomeActivity))
        findViewById<LinearLayout>(ViewIds.home_history_button).setOnFocusChangeListener(HomeButtonFocusListener(1, this@HomeActivity))
        //用户中心
        findViewById<LinearLayout>(ViewIds.home_user_button).setOnClickListener(HomeButtonClickListener(2, this@HomeActivity))
        findViewById<LinearLayout>(ViewIds.home_user_button).setOnFocusChangeListener(HomeButtonFocusListener(2, this@HomeActivity))
        //VIP入口，只有配置了文字时才显示
        val splashManager = SplashManager.singleInstance
        // vipEntry is null when the config, its inner config or vipText is null or empty. The icon
        // may still be null when the text is present.
        val vipEntry = if (splashManager.config?.config?.vipText.isNullOrEmpty()) {
            null
        } else {
            SplashManager.VipEntry(splashManager.config?.config?.vipIcon, splashManager.config?.config?.vipText)
        }
        if (vipEntry != null) {
            findViewById<LinearLayout>(ViewIds.home_vip_button).visibility = View.VISIBLE
            findViewById<SimpleDraweeView>(ViewIds.home_vip_button_icon).setImageURI(vipEntry.icon)
            findViewById<TextView>(ViewIds.home_vip_buton_text).text = vipEntry.text
        } else {
            findViewById<LinearLayout>(ViewIds.home_vip_button).visibility = View.GONE
        }
        // Only the click listener is attached here. The VIP button gets no focus listener.
        findViewById<LinearLayout>(ViewIds.home_vip_button).setOnClickListener(HomeButtonClickListener(3, this@HomeActivity))
        // A ChannelID extra at launch (Router's /home when no Home is running) is kept like one
        // that onNewIntent gets before the channel list has loaded.
        intent.extras?.getInt("ChannelID", 0)?.takeIf { it > 0 }?.let { pendingChannelId = it }
        // pendingChannelId is assigned on the line above, before the request is subscribed, so the
        // value is already in place whenever the result arrives.
        ApiManager.singleInstance.get("tvChannel/getList", null, false, ApiResult::class.java).subscribe(
            HomeObserver(this@HomeActivity))

        val uri = intent.extras?.getString("URI")
        if (uri != null) {
            Router.openUrl(this@HomeActivity, uri)
        }

        // -1 marks the value as unset. Each value is filled once, from the default display's width
        // and height in pixels, and then kept for later launches within the same process.
        if (DeviceIdentity.primaryRank == -1) {
            val displayMetrics = DisplayMetrics()
            (BaseApplication.getInstance()
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(
                displayMetrics
            )
            DeviceIdentity.primaryRank = displayMetrics.widthPixels
        }
        if (DeviceIdentity.fallbackRank == -1) {
            val displayMetrics = DisplayMetrics()
            (BaseApplication.getInstance()
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(
                displayMetrics
            )
            DeviceIdentity.fallbackRank = displayMetrics.heightPixels
        }
        // 屏幕尺寸调试信息
        "width = ${DeviceIdentity.primaryRank}, height = ${DeviceIdentity.fallbackRank}"
        "960dp = ${BaseApplication.getInstance().resources.getDimension(R.dimen.dp960)}, 540dp = ${BaseApplication.getInstance().resources.getDimension(R.dimen.dp540)}"
        "dp_name = ${resources.getString(R.string.dp_name)}"
        // Registered last in onCreate and unregistered in onDestroy. It receives the three
        // @Subscribe methods below.
        EventBus.getDefault().register(this@HomeActivity)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this@HomeActivity)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on every return to the screen, so login changes made elsewhere show up here.
        refreshUserButton()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            // The back key is handled here only when none of the four buttons and the channel bar
            // hold focus, meaning focus is inside the pager content.
            var handled = if (!findViewById<LinearLayout>(ViewIds.home_search_button).hasFocus()
                    && !findViewById<LinearLayout>(ViewIds.home_history_button).hasFocus()
                    && !findViewById<LinearLayout>(ViewIds.home_user_button).hasFocus()
                    && !findViewById<LinearLayout>(ViewIds.home_vip_button).hasFocus()
                    && !findViewById<HorizontalGridView>(ViewIds.home_tool_bar).hasFocus()
            ) {
                // Before the pager holds a FragmentAdapter, back is not handled here and falls
                // through to the exit logic.
                if (findViewById<NoScrollViewPager>(ViewIds.home_pager).adapter is FragmentAdapter) {
                    var adapter = findViewById<NoScrollViewPager>(ViewIds.home_pager).adapter as FragmentAdapter
                    var toolBar = findViewById<HorizontalGridView>(ViewIds.home_tool_bar)
                    // sparseArray is filled only in FragmentAdapter.getItem(), keyed by page position,
                    // so the bar's selected position picks that page's fragment.
                    var instantiateItem: HomeFeedFragment = adapter.sparseArray.get(toolBar.selectedPosition)
                    // Assumes the cached grid_view of the selected channel's fragment is a
                    // VerticalGridView.
                    var view = instantiateItem.getCachedView(ViewIds.grid_view)
                    var gridView = view as VerticalGridView
                    // 当前频道的列表滚回顶部，焦点回到频道栏
                    gridView.smoothScrollToPosition(0)
                    findViewById<HorizontalGridView>(ViewIds.home_tool_bar).requestFocus()
                    true
                } else {
                    false
                }
            } else {
                false
            }

            // After a feed is scrolled back, the key is consumed. Only a later back press, with
            // focus on the bar, reaches the exit dialog.
            if (handled) {
                return true
            }
            if (adFile == null) {
                return super.onKeyUp(keyCode, event)
            }

            // A non-null adFile pointing to a missing file skips the dialog and falls through to
            // super.onKeyUp at the end.
            if (adFile!!.exists()) {
                val dialog = AlertDialog.Builder(this).create()
                val homeExitView = HomeAdDialog(this, null, 0)
                homeExitView.adFile = adFile
                homeExitView.onExitClickListener = DismissClickListener(dialog)
                // The continue button clears finishOnDismiss before dismissing, so the dismiss
                // listener keeps the activity open.
                homeExitView.onContinueClickListener = View.OnClickListener {
                    finishOnDismiss = false
                    dialog.dismiss()
                }

                // Every way of closing the dialog passes through this listener. Exit, and a system
                // back cancel, leave the flag true and finish. Continue leaves it false, and the
                // listener resets it to true for the next dialog.
                dialog.setOnDismissListener {
                    if (finishOnDismiss) {
                        // 各种退出统一入口
                        finish()
                    } else {
                        finishOnDismiss = true
                    }
                }

                // The dimensions are converted to whole pixels. Below API 21, dp40 is added to the
                // width and dp60 to the height.
                var winsowWidth = BaseApplication.getInstance().resources.getDimension(R.dimen.dp480).toInt()
                var winsowHeight = BaseApplication.getInstance().resources.getDimension(R.dimen.dp323).toInt()
                if (Build.VERSION.SDK_INT < 21) {
                    winsowWidth += BaseApplication.getInstance().resources.getDimension(R.dimen.dp40).toInt()
                    winsowHeight += BaseApplication.getInstance().resources.getDimension(R.dimen.dp60).toInt()
                }

                dialog.setView(homeExitView)
                dialog.show()
                // 去掉系统默认的对话框背景
                val window = dialog.window
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val lp = window?.attributes
                lp?.width = winsowWidth
                lp?.height = winsowHeight
                window?.attributes = lp
                dialog.setCanceledOnTouchOutside(false)
                // Consumes the key so super does not close the activity. Finishing happens only
                // through the dismiss listener.
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Decides whether the exit dialog's dismissal finishes the activity. It is true except during
     * a continue-button dismissal.
     */
    var finishOnDismiss: Boolean = true

    /**
     * Exit button handler. It only dismisses, leaving finishOnDismiss true, so the dismiss
     * listener finishes the activity.
     */
    internal class DismissClickListener(private val dialog: AlertDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }

    @Subscribe
    fun onGetUserInfo(event: UserInfoHolder) {
        refreshUserButton()
    }

    @Subscribe
    fun onLoginChanged(event: UserMarker) {
        refreshUserButton()
    }

    /**
     * 更新用户头像
     */
    fun refreshUserButton() {
        // When logged in, shows the avatar and nickname. A vipLevel of 2 uses the fixed VIP text
        // color, and any other level uses the selector. When logged out, restores the default
        // icon, the selector color and the default label.
        if (AccountManager.singleInstance.isLoggedIn) {
            val userInfo = AccountManager.singleInstance.userInfo
            findViewById<SimpleDraweeView>(ViewIds.home_user_button_icon).setImageURI(userInfo?.avatarUrl)
            findViewById<TextView>(ViewIds.home_user_button_text).text = userInfo?.nickname
            if (userInfo?.vipLevel == 2)
                findViewById<TextView>(ViewIds.home_user_button_text).setTextColor(resources.getColor(R.color.vip_text_color))
            else
                findViewById<TextView>(ViewIds.home_user_button_text).setTextColor(resources.getColorStateList(R.color.selector_home_top_bar_item))
        } else {
            findViewById<SimpleDraweeView>(ViewIds.home_user_button_icon).setActualImageResource(R.drawable.user)
            findViewById<TextView>(ViewIds.home_user_button_text).setTextColor(resources.getColorStateList(R.color.selector_home_top_bar_item))
            findViewById<TextView>(ViewIds.home_user_button_text).text = getString(R.string.home_user)
        }
        // Called directly rather than posted to the bus, so the logo and licence text are
        // refreshed on every user-button refresh as well as on UserStub events.
        updateConfig(UserStub())
    }

    @Subscribe
    fun updateConfig(event: UserStub) {
        // Reads the current splash config each time it runs. When the config or its channel is
        // null, the licence text is set to an empty string.
        findViewById<SimpleDraweeView>(ViewIds.home_app_logo).setImageURI(SplashManager.singleInstance.splashUrl)   //主界面的logo改变
        //更新内容牌照文字
        findViewById<TextView>(ViewIds.home_neirongpaizhao).text = SplashManager.singleInstance.config?.channel?.textZfpz ?: ""
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Dropping the saved fragment state keeps the framework from restoring pager fragments on
        // recreation. Restored ones would lack the channelId and scrollListener that getItem() assigns,
        // and would not be in sparseArray.
        outState.remove("android:fragments")
        // Both keys are removed so fragment state is discarded whichever FragmentActivity key
        // holds it.
        outState.remove("android:support:fragments")
    }

    inner class FragmentAdapter(fm: FragmentManager, private val beans: List<HomeToolBarItemBean>): FragmentPagerAdapter(fm) {
        /**
         * Initial capacity equals the channel count. Entries are added only as getItem creates
         * fragments.
         */
        val sparseArray = SparseArray<HomeFeedFragment>(beans.size)

        override fun getCount(): Int = beans.size

        /**
         * Creates a new fragment for each call and overwrites any entry already stored at that
         * position. The fragment takes its channel id from beans by position.
         */
        override fun getItem(position: Int): Fragment {
            val fragment = HomeFeedFragment()
            sparseArray.put(position, fragment)
            fragment.channelId = beans[position].id
            fragment.scrollListener =  object : HomeActivity.ScrollListener {
                override fun onScroll(dx: Int, dy: Int) {

                    // Compares dy against the dp55 top-bar height. Above it, the top bar is gone
                    // and the bar and shadow margins drop to 0. Otherwise they sit dp55 down. The
                    // shadow shows once dy passes dp10, so a dy between dp10 and dp55 shows both
                    // the shadow and the top bar.
                    val topBarHeight = BaseApplication.getInstance().resources.getDimension(R.dimen.dp55)
                    val home_top_bar = findViewById<View>(ViewIds.home_top_bar)
                    home_top_bar.visibility = if (dy > topBarHeight) View.GONE else View.VISIBLE
                    val home_tool_bar_shadow = findViewById<View>(ViewIds.home_tool_bar_shadow)
                    home_tool_bar_shadow.visibility = if (dy > BaseApplication.getInstance().resources.getDimension(R.dimen.dp10)) View.VISIBLE else View.INVISIBLE
                    val home_tool_bar = findViewById<HorizontalGridView>(ViewIds.home_tool_bar)
                    (home_tool_bar.layoutParams as FrameLayout.LayoutParams).topMargin =
                        if (dy > topBarHeight) 0 else topBarHeight.toInt()
                    (home_tool_bar_shadow.layoutParams as FrameLayout.LayoutParams).topMargin =
                        if (dy > topBarHeight) 0 else topBarHeight.toInt()
                }
            }
            return fragment
        }
    }

    /**
     * Callback installed on each HomeFeedFragment by FragmentAdapter.getItem. Its onScroll adjusts
     * the top bar, the channel bar and the shadow using the reported dy.
     */
    interface ScrollListener {
        fun onScroll(dx: Int, dy: Int)
    }
}
