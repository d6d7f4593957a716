/*
 * Shows a list of purchasable VIP plans and polls the server for a payment's result. onViewCreated
 * inflates one row per entry of vipItems, wires focus and click listeners that receive this
 * fragment, and focuses the first row, with findCachedView supplying the container. Polling runs
 * through paymentHandler: a message carrying the payment code sends a goods/getPaymentResult
 * request and reposts itself, repeating every five seconds until onPause removes it.
 */
package com.m1905.tv.fragment

import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.ViewIds
import app.api.ApiManager
import app.vip.view.BaseHomeFragment
import app.vip.view.VipBuyClickListener
import app.vip.view.VipItemFocusListener
import app.vip.view.VipPaymentSubscriber
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.m1905.tv.BaseApplication
import com.m1905.tv.R
import com.m1905.tv.bean.VipItemBean
import common.util.AppUtils

class VipFragment : BaseHomeFragment() {
    private var viewCache: HashMap<Int, View?>? = null

    val paymentCheckWhat = 1
    private val paymentPollDelayMs = 5000L
    /**
     * Each handled message posts the next one before returning, so polling never stops on its own;
     * only removeMessages in onPause ends the loop. msg.obj must be the code String, otherwise the
     * cast throws.
     */
    val paymentHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == paymentCheckWhat) {
                val code = msg.obj as String
                // the built message is not used
                AppUtils.concat("checkPaymentResult ... code = ", code)
                val payload = HashMap<String, String>()
                payload["code"] = code
                // The response is parsed as VipPaymentResult and passed to a VipPaymentSubscriber
                // built with this fragment and the same code.
                ApiManager.singleInstance.post(
                    "goods/getPaymentResult",
                    null,
                    payload,
                    true,
                    VipPaymentResult::class.java
                ).subscribe(
                    VipPaymentSubscriber(this@VipFragment, code)
                )
                sendMessageDelayed(Message().apply {
                    what = paymentCheckWhat
                    obj = code
                }, paymentPollDelayMs)
            }
        }
    }

    var selectedIndex: Int = 0

    /**
     * Must be filled before onViewCreated runs; rows are built only there, so later changes to the
     * list are not shown.
     */
    var vipItems = ArrayList<VipItemBean>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        for (item in vipItems) {
            val itemView: View = View.inflate(context, R.layout.item_vip_buy_linear, null)
            itemView.layoutParams = LinearLayout.LayoutParams(
                BaseApplication.getInstance().resources.getDimension(R.dimen.dp425).toInt(),
                BaseApplication.getInstance().resources.getDimension(R.dimen.dp60).toInt(),
            ).apply {
                bottomMargin = BaseApplication.getInstance().resources.getDimension(R.dimen.dp5).toInt()
            }

            // A non-empty firstPrice wins; when it is null or empty, for example "", priceReal is
            // shown instead.
            itemView.findViewById<TextView>(R.id.vip_item_money).text = item.firstPrice?.takeIf { it.isNotEmpty() } ?: item.priceReal
            itemView.findViewById<TextView>(R.id.vip_item_money_unit).text = resources.getString(R.string.vip_item_money_unit)
            itemView.findViewById<TextView>(R.id.vip_item_discount).text = item.discountText
            itemView.findViewById<TextView>(R.id.vip_item_discount_origin).text = resources.getString(R.string.vip_item_discount_origin, item.priceMarket)
            itemView.findViewById<TextView>(R.id.vip_item_discount_origin).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            itemView.findViewById<TextView>(R.id.vip_item_description).text = item.name
            itemView.findViewById<TextView>(R.id.vip_item_tips).text = item.desc
            itemView.onFocusChangeListener =
                VipItemFocusListener(this@VipFragment)
            itemView.setOnClickListener(VipBuyClickListener(this@VipFragment,item))
            (findCachedView(ViewIds.vip_item_linear) as LinearLayout).addView(itemView)
        }
        // Focus goes to the first row only while selectedIndex is 0 and at least one item exists;
        // getChildAt may return null, hence the safe call.
        if (selectedIndex == 0 && vipItems.size > 0) {
            (findCachedView(ViewIds.vip_item_linear) as LinearLayout).getChildAt(0)?.requestFocus()
        }
    }

    /**
     * Creates the map on first use and searches the view tree only on a miss; returns null when
     * the fragment has no view yet. A null result is stored but, being null, is searched for again
     * next time.
     */
    fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![viewId]
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return View.inflate(context, R.layout.fragment_vip, null)
    }

    override fun onPause() {
        super.onPause()
        paymentHandler.removeMessages(paymentCheckWhat)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so lookups after the view is recreated do not return views from the old
        // hierarchy.
        viewCache?.clear()
    }

    override fun clearCachedViews() {
        viewCache?.clear()
    }

    class VipPaymentResult {
        @Expose
        @SerializedName("status")
        var status: Int = 0
    }

    inner class VipQRCodeBean {
        @Expose
        @SerializedName("url")
        var url: String? = null

        @Expose
        @SerializedName("code")
        var code: String? = null
    }
}
