/*
 * Shows the user's avatar, account ID, nickname and a VIP tips line, and rebinds them whenever a
 * UserInfoHolder event is posted on the default EventBus. The view subscribes only while it is
 * attached to a window. Every child lookup goes through findCachedView, which keeps found views in
 * a lazily created map.
 */
package com.m1905.tv.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import i.a.a.user.UserInfoHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.m1905.tv.R
import com.m1905.tv.bean.UserInfoBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar
import java.util.Date

class UserCenterHeader : RelativeLayout {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun bindUserInfo(userInfo: UserInfoBean.UserInfo) {
        (findCachedView(R.id.user_center_avatar_image) as SimpleDraweeView).setImageURI(userInfo.avatarUrl)
        val id = findCachedView(R.id.user_center_id) as TextView
        id.text = "ID：" + userInfo.accountId
        val name = findCachedView(R.id.user_center_name) as TextView
        name.text = userInfo.nickname
        // Only vipLevel 2 gets VIP wording. Any other level, including 0, shows the not-VIP tips.
        if (userInfo.vipLevel == 2) {
            // A zero or negative end time means there is no date to show, so the generic VIP tips
            // are used instead.
            if (userInfo.vipEndTime > 0) {
                val tmp = Calendar.getInstance()
                tmp.clear()
                // vipEndTime is in seconds
                tmp.time = Date(userInfo.vipEndTime * 1000)
                val tips = findCachedView(R.id.user_center_tips) as TextView
                tips.text = resources
                        .getString(
                                R.string.user_vip_end_time_tips,
                                tmp.get(Calendar.YEAR).toString(),
                                (tmp.get(Calendar.MONTH) + 1).toString(),
                                tmp.get(Calendar.DAY_OF_MONTH).toString()
                        )
            } else {
                val tips = findCachedView(R.id.user_center_tips) as TextView
                tips.text = resources.getString(R.string.vip_user_tips_vip)
            }
        } else {
            val tips = findCachedView(R.id.user_center_tips) as TextView
            tips.text = resources.getString(R.string.vip_user_tips_not_vip)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is paired with unregister in onDetachedFromWindow. Without that pairing the
        // bus would keep delivering events to a detached view.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    /**
     * With the default thread mode, this runs on the posting thread, so events must be posted from
     * the main thread for the view updates to be valid.
     */
    @Subscribe
    fun onGetUserInfo(
            evt: UserInfoHolder
    ) {
        bindUserInfo(evt.userInfo)
    }

    private var viewCache: HashMap<Int, View?>? = null

    // Caches views looked up by id.
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // An id with no matching view is stored as null, and it is looked up again on every call.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
