package app.detail

import com.m1905.tv.ad.AdBean
import com.m1905.tv.detail.DetailActivity
import j.l.l_2

class AdObserver(private val activity: DetailActivity) : l_2 {
    override fun a(t: Any?): Unit = with(activity) {
        val ad = t as AdBean?
        detailPresenterSelector?.adBean = ad
        header?.bindAd(ad)
    }
}
