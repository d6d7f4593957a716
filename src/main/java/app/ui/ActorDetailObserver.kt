/*
 * Passes a fetched actor detail bean to ActorActivity.showActorDetail for the bound activity. If
 * the request fails, it shows a network-error toast instead.
 */
package app.ui

import android.widget.Toast
import com.m1905.tv.ActorActivity
import com.m1905.tv.R
import app.api.ApiCallback

class ActorDetailObserver constructor(
        private val activity: ActorActivity
) : ApiCallback<Any>() {

    override fun onError(e: Throwable) {
        e.printStackTrace()
        Toast.makeText(activity, R.string.common_network_error, Toast.LENGTH_SHORT).show()
    }

    override fun onNext(o: Any) {
        val actor = o as ActorActivity.ActorDetailBean
        ActorActivity.showActorDetail(activity, actor)
    }
}
