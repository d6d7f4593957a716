/*
 * Passes each emitted ad to the activity's presenter selector and to its header, if present. The
 * ad is cast to AdBean and may be null.
 */
package app.detail

import com.m1905.tv.ad.AdBean
import com.m1905.tv.detail.DetailActivity
import androidx.lifecycle.Observer

class AdObserver(private val activity: DetailActivity) : Observer<Any?> {
    override fun onChanged(t: Any?): Unit = with(activity) {
        val ad = t as AdBean?
        detailPresenterSelector?.adBean = ad
        header?.bindAd(ad)
    }
}
