/*
 * Presents the header of a user-center page for a UserInfoBean.UserInfo. Creation inflates the
 * header layout and sizes it to the display width cached in DeviceIdentity.primaryRank and the
 * dp250 height. The holder's init wires the logout, charge, feedback, privacy and agreement
 * buttons and requests focus on the charge button. Each bind pushes the user info into
 * UserCenterHeader and starts an ad request whose result goes to a UserCenterAdObserver for that
 * view.
 */
package app.home.adapter

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.leanback.widget.Presenter
import com.facebook.drawee.view.SimpleDraweeView
import com.m1905.tv.BaseApplication
import com.m1905.tv.R
import com.m1905.tv.bean.UserInfoBean
import com.m1905.tv.view.UserCenterHeader
import app.ad.AdManager
import app.device.DeviceIdentity
import app.splash.SplashManager
import app.ui.view.FocusScaleListener
import app.ui.view.LogoutClickListener
import app.ui.view.UserCenterAdObserver

class UserCenterHeaderAdapter : Presenter() {
    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        // Binding is skipped unless the item is a UserInfo and the holder's view is a
        // UserCenterHeader.
        if (item is UserInfoBean.UserInfo && viewHolder?.view is UserCenterHeader) {
            val view: UserCenterHeader = viewHolder.view as UserCenterHeader
            val userInfo = item

            view.bindUserInfo(userInfo)

            val imageView = view.findViewById<SimpleDraweeView>(R.id.user_center_ad_image)
            imageView.visibility
            // A new ad request and observer are created on every bind, each targeting the same
            // header view.
            AdManager.singleInstance
                .getAd(4)
                .subscribe(UserCenterAdObserver(view))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder? {
        // Inflated without a parent, so layout params are assigned explicitly below.
        val root = View.inflate(parent?.context, R.layout.layout_user_center_header, null)
        // -1 marks the width as not yet read; the first creation measures the display once and
        // later headers reuse the cached value.
        if (DeviceIdentity.primaryRank == -1) {
            val dm = DisplayMetrics()
            val windowManager = BaseApplication.getInstance().getSystemService(Context.WINDOW_SERVICE)
                    as WindowManager

            windowManager.defaultDisplay.getMetrics(dm)
            DeviceIdentity.primaryRank = dm.widthPixels
        }
        // e.g. on a display 1920 px wide the header is 1920 px wide and as tall as the dp250
        // dimension.
        root.layoutParams = ViewGroup.LayoutParams(
            DeviceIdentity.primaryRank,
            BaseApplication.getInstance().resources.getDimension(R.dimen.dp250).toInt()
        )
        return UserCenterHolder(root)
    }

    /**
     * Buttons are wired once per holder, and only if the inflated root is a UserCenterHeader; each
     * HeaderClickListener gets its own index: charge 0, feedback 1, privacy 2, agreement 3.
     */
    inner class UserCenterHolder(itemView: View?) : ViewHolder(itemView) {

        init {
            // 首次进入“会员中心”页面获取焦点的就是会员充值按钮，
            if (itemView is UserCenterHeader) {
                itemView.findViewById<FrameLayout>(R.id.user_center_logout).setOnClickListener(
                    LogoutClickListener(itemView)
                )
                // The ad image enlarges on focus through the shared FocusScaleListener.
                itemView.findViewById<SimpleDraweeView>(R.id.user_center_ad_image).onFocusChangeListener = FocusScaleListener
                itemView.findViewById<FrameLayout>(R.id.user_center_vip_charge).setOnClickListener(
                    HeaderClickListener(0, itemView)
                )
                itemView.findViewById<FrameLayout>(R.id.user_center_feedback).setOnClickListener(
                    HeaderClickListener(1, itemView)
                )
                itemView.findViewById<FrameLayout>(R.id.user_center_vip_charge).requestFocus()
                // The app logo loads from the splash URL held by SplashManager.
                itemView.findViewById<SimpleDraweeView>(R.id.user_center_app_logo)
                    .setImageURI(
                        SplashManager.singleInstance.splashUrl
                    )
                itemView.findViewById<FrameLayout>(R.id.user_privacy).setOnClickListener(
                    HeaderClickListener(2, itemView)
                )
                itemView.findViewById<FrameLayout>(R.id.user_agree).setOnClickListener(
                    HeaderClickListener(3, itemView)
                )
            }
        }
    }

}
