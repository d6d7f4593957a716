/*
 * Handles the reply to an order-creation request. The result is cast to OrderBean. When it holds
 * an order, a PayInfo is built from that order and the chosen VIP item. The PayInfo goes to
 * TVPayment.create along with an OrderPaymentCallback that reports payment status back to the
 * fragment. onError prints the stack trace after the base handling.
 */
package app.vip.view

import app.api.ApiCallback
import com.m1905.tv.bean.OrderBean
import com.m1905.tv.bean.VipItemBean
import com.m1905.tv.fragment.VipFragment
import com.ixvevio.pay.PayInfo
import com.ixvevio.pay.TVPayment
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class CreateOrderSubscriber(val fragment: VipFragment, val vipItem: VipItemBean) : ApiCallback<Any>() {
    override fun onComplete() {
        super.onComplete()
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        e.printStackTrace()
    }

    override fun onNext(o: Any) {
        // Any other result type throws ClassCastException here, before the base onNext runs.
        val order = o as OrderBean
        super.onNext(order)
        // A null order ends the call without starting a payment.
        order.order?.also { order ->
           val payInfoRef = Ref.ObjectRef<PayInfo>()
           val payInfo = PayInfo().apply {
                val customData = JSONObject()
                // A failing put is swallowed, so payment still starts with whatever custom data
                // was set.
                kotlin.runCatching {
                    customData.put("sn", order.sn)
                }
                setCustomData(customData)
                setName(vipItem.name)
                setQuantity(1)
                setPrice(order.paymentAmount)
            }
            // The callback (through the ref) and TVPayment receive the same PayInfo instance.
            payInfoRef.element = payInfo
            val callback = OrderPaymentCallback(fragment, payInfoRef, order)
            TVPayment.create(payInfo, callback)
        }
    }
}
