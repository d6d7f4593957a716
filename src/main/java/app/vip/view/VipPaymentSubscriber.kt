/*
 * Checks a payment result for the VIP fragment. Only status 2 triggers a user-info refresh, whose
 * reply goes to PaymentSuccessSubscriber; other statuses do nothing.
 */
package app.vip.view

import app.api.ApiCallback
import com.m1905.tv.account.AccountManager
import com.m1905.tv.fragment.VipFragment

class VipPaymentSubscriber(
    val fragment: VipFragment,
    val tag: String
) : ApiCallback<Any>() {
    override fun onNext(o: Any) {
        val result = o as VipFragment.VipPaymentResult
        if (result.status == 2)  {
            AccountManager.singleInstance
            .refreshUserInfo()
            .subscribe(PaymentSuccessSubscriber(this))
        }
    }
}
