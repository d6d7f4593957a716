/*
 * When the refreshed user info arrives, shows the payment-success toast and finishes the activity
 * that Router finds for the VIP fragment's context.
 */
package app.vip.view

import android.widget.Toast
import app.api.ApiCallback
import app.navigation.Router
import com.m1905.tv.R
import com.m1905.tv.bean.UserInfoBean

class PaymentSuccessSubscriber(val parent: VipPaymentSubscriber) : ApiCallback<Any>() {
    override fun onNext(o: Any) {
        o as UserInfoBean.UserInfo
        Toast.makeText(parent.fragment.context, R.string.vip_pay_success, Toast.LENGTH_SHORT).show()
        // If no activity is found, nothing is finished.
        Router.navigator.findActivity(parent.fragment.context)?.finish()
    }
}
