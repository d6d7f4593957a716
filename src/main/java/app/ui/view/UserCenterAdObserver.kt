/*
 * Receives an ad for the user center header and shows it when it is an image ad. Only adType 1 is
 * handled: the header's ad image view is made visible, loaded from mediaUrl and given a click
 * listener that opens the ad's redirect. Ads of any other type leave the view unchanged.
 */
package app.ui.view

import android.view.View
import com.facebook.drawee.view.SimpleDraweeView
import com.m1905.tv.ad.AdBean
import com.m1905.tv.view.UserCenterHeader
import app.api.ApiCallback
import app.ui.ViewIds

class UserCenterAdObserver(val header: UserCenterHeader) : ApiCallback<AdBean>() {
    override fun onNext(t: AdBean) {
        with(t) {
            when (adType) {
                1 -> {
                    header.findViewById<SimpleDraweeView>(ViewIds.user_center_ad_image).apply {
                        visibility = View.VISIBLE
                    }.also {
                        header.findViewById<SimpleDraweeView>(ViewIds.user_center_ad_image)
                            .setImageURI(mediaUrl)
                        header.findViewById<SimpleDraweeView>(ViewIds.user_center_ad_image)
                            .setOnClickListener(AdClickListener(this@UserCenterAdObserver, this))
                    }
                }
            }
        }
    }
}
