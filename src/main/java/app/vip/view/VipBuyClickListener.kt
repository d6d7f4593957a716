/*
 * On each click, posts the item's id as string parameter id to goods/createOrder and subscribes a
 * CreateOrderSubscriber holding the same fragment and item to the result; repeated clicks send
 * repeated requests.
 */
package app.vip.view

import android.view.View
import app.api.ApiManager
import com.m1905.tv.bean.OrderBean
import com.m1905.tv.bean.VipItemBean
import com.m1905.tv.fragment.VipFragment

class VipBuyClickListener(val fragment: VipFragment, val item: VipItemBean) : View.OnClickListener {

    override fun onClick(view: View) {
        "createOrder ... vipItem = $item"
        val id = item.id
        val params = HashMap<String, String>()
        params["id"] = id.toString()
        ApiManager.singleInstance.post("goods/createOrder", null, params, true, OrderBean::class.java).subscribe(CreateOrderSubscriber(fragment, item))
    }
}
