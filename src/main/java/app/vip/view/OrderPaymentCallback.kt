/*
 * Passes TVPayment status changes to the VipFragment. Status 11 queues a payment-check message
 * carrying the order code on the fragment's handler; any other status is ignored.
 */
package app.vip.view

import android.os.Message
import com.m1905.tv.bean.OrderBean
import com.m1905.tv.fragment.VipFragment
import com.ixvevio.pay.PayInfo
import com.ixvevio.pay.TVPayment
import kotlin.jvm.internal.Ref

class OrderPaymentCallback(
    val fragment: VipFragment,
    val payInfo: Ref.ObjectRef<PayInfo>,
    val order: OrderBean.Order
) : TVPayment.Callback {
    override fun onStatusChanged(status: Int, param: PayInfo?) {
        when(status) {
            11 -> {
                // Pending check messages are removed first, so only the newest one stays queued
                // and repeated status-11 reports collapse into the latest.
                fragment.paymentHandler.removeMessages(fragment.paymentCheckWhat)
                val msg = Message()
                msg.what = fragment.paymentCheckWhat
                msg.obj = order.code
                fragment.paymentHandler.sendMessage(msg)
            }
            else -> { }
        }
    }
}
