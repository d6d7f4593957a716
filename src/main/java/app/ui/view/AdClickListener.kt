/*
 * Opens an ad's redirect target through the Router, using the context of the observer's user
 * center header.
 */
package app.ui.view

import android.view.View
import app.navigation.Router
import com.m1905.tv.ad.AdBean

class AdClickListener(private val observer: UserCenterAdObserver, val ad: AdBean) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        Router.openUrl(observer.header.context, ad.redirectAttachData)
    }
}
