/*
 * Wraps a single UserInfoBean.UserInfo in a read-only property.
 */
package i.a.a.user

import com.m1905.tv.bean.UserInfoBean

class UserInfoHolder(
    val userInfo: UserInfoBean.UserInfo
)
