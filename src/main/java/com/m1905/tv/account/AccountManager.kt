/*
 * Keeps the signed-in user in one shared instance. The constructor restores the user from the
 * private settings.xml preferences and starts a server refresh. saveUserInfo and clear change both
 * memory and preferences, then post a UserMarker event. refreshUserInfo fetches fresh data only
 * when a tokenV3 is present, and every method reads or replaces the same userInfo.
 */
package com.m1905.tv.account

import android.content.Context
import app.api.ApiCallback
import app.api.ApiGson
import app.api.ApiManager
import i.a.a.user.UserInfoHolder
import i.a.a.user.UserMarker
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.m1905.tv.BaseApplication
import com.m1905.tv.bean.UserInfoBean
import common.util.log
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus

class AccountManager {
    companion object {
        /**
         * LazyThreadSafetyMode.NONE adds no locking, so the first access is expected from a single
         * thread; the constructor then runs once.
         */
        val singleInstance by lazy(LazyThreadSafetyMode.NONE) { AccountManager() }
    }

    var userInfo: UserInfoBean.UserInfo? = null

    init {
        val preferences =
            BaseApplication.getInstance().getSharedPreferences("settings.xml", Context.MODE_PRIVATE)
        // Null when nothing was saved or after clear(); userInfo then stays null and the refresh
        // below emits nothing.
        val userString = preferences.getString("Account", null)
        if (userString != null) {
            userInfo = ApiGson.singleInstance.gson
                .fromJson(userString, UserInfoBean.UserInfo::class.java)

            "id = ${userInfo?.id}, name = ${userInfo?.nickname}, avatar = ${userInfo?.avatarUrl}"
                .log()
        }

        // Subscribing here sends the request as soon as the manager is built; without a token it
        // completes at once and sends nothing.
        refreshUserInfo().subscribe(ApiCallback<Any>())
    }

    fun saveUserInfo(bean: UserInfoBean) {
        userInfo = ApiGson.singleInstance.gson.fromJson(bean.user, UserInfoBean.UserInfo::class.java)

        "id = ${userInfo?.id}, name = ${userInfo?.nickname}, avatar = ${userInfo?.avatarUrl}"
            .log()

        // The stored text is bean.user's toString, which init later parses back with the same
        // Gson.
        bean.user?.toString()?.let {
            val preferences = BaseApplication.getInstance()
                .getSharedPreferences("settings.xml", Context.MODE_PRIVATE)
            preferences.edit().putString("Account", it).commit()
        }

        EventBus.getDefault().post(UserMarker())
    }

    fun clear() {
        userInfo = null

        val preferences = BaseApplication.getInstance()
            .getSharedPreferences("settings.xml", Context.MODE_PRIVATE)
        // A null string removes the key, so the next init finds no account.
        preferences.edit().putString("Account", null).commit()

        EventBus.getDefault().post(UserMarker())
    }

    val isLoggedIn get() = userInfo?.tokenV3 != null

    fun refreshUserInfo(): Observable<UserInfoBean.UserInfo> {
        return if (userInfo?.tokenV3 != null) {
            ApiManager.singleInstance.get("user/getInfo", null, true, UserInfoRequestBean::class.java)
                .flatMap {

                    // A response without info keeps the current user, so the stream still emits
                    // the cached one.
                    it.info?.let { info ->
                        userInfo = info
                    }

                    userInfo?.let { user ->
                        EventBus.getDefault().post(UserInfoHolder(user))
                        Observable.just(user)
                    } ?: Observable.empty<UserInfoBean.UserInfo>()
                }
        } else {
            Observable.empty<UserInfoBean.UserInfo>()
        }
    }

    class UserInfoRequestBean {
        @Expose
        @SerializedName("info")
        var info: UserInfoBean.UserInfo? = null
    }
}
