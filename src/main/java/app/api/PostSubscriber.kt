/*
 * Runs one blocking form POST each time the observable is subscribed. It builds the same headers
 * as the GET path: the channel (with a default when none is read), device ID, device model when
 * available, and the token when logged in. The form map is sent as url-encoded fields, and the
 * outcome is emitted as the body plus completion or as one error.
 */
package app.api

import app.channel.apk.reader.ChannelReader
import app.device.DeviceIdentity
import app.device.DeviceModel
import com.m1905.tv.BaseApplication
import com.m1905.tv.account.AccountManager
import com.m1905.tv.api.ApiResult
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.util.HashMap

class PostSubscriber(private val manager: ApiManager,
                     private val path: String,
                     private val query: Map<String, String>?,
                     private val form: Map<String, String>
) : ObservableOnSubscribe<ApiResult> {

    override fun subscribe(observableEmitter: ObservableEmitter<ApiResult>) {
        val map = HashMap<String, String>()

        try {
            DeviceIdentity.channel = ChannelReader.getChannel(BaseApplication.getInstance())
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // Fall back to the default channel when none could be read
        if (DeviceIdentity.channel.isNullOrEmpty()) {
            DeviceIdentity.channel = "shafasdk"
        }

        map["Channel-Key"] = DeviceIdentity.channel!!
        map["Device-ID"] = DeviceIdentity.getDeviceId()

        DeviceModel.getSafeDeviceModel(BaseApplication.getInstance())?.let {
            map["Device-Model"] = it
        }

        if (AccountManager.singleInstance.isLoggedIn) {
            map["Token-V3"] = AccountManager.singleInstance.userInfo!!.tokenV3!!
        }

        val apiService = ApiRetrofit.singleInstance.retrofit.create(ApiService::class.java)

        val emitter = observableEmitter

        // If the subscriber has already disposed, no request is sent and nothing is emitted.
        if (!emitter.isDisposed) {
            try {
                // ApiManager passes a null query, so appendQuery returns the path unchanged here.
                val res = apiService.postForm(manager.appendQuery(path, query), map, form).execute()

                if (res.isSuccessful && res.body() != null) {
                    emitter.onNext(res.body()!!)
                    emitter.onComplete()
                    return
                }

                // Reached for a failed status or an empty body; the error message is the
                // response's toString.
                emitter.onError(Exception(res.toString()))
            } catch (e: Throwable) {
                e.printStackTrace()
                emitter.onError(e)
            }
        }
    }
}
