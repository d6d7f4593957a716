/*
 * Runs one blocking GET each time the observable is subscribed. It refreshes the shared channel
 * and builds headers for the channel, device ID, device model when available, and the token when
 * logged in. It then executes the request with the query appended, and emits either the body
 * followed by completion or a single error.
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

class GetSubscriber(
        private val manager: ApiManager,
        private val path: String,
        private val query: Map<String, String>?
) : ObservableOnSubscribe<ApiResult> {

    override fun subscribe(observableEmitter: ObservableEmitter<ApiResult>) {
        val map = HashMap<String, String>()

        try {
            // A failed read is only printed; the empty check below then supplies the default.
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
            // While logged in, userInfo and its tokenV3 must both be non-null, or this line throws
            // before any request is made.
            map["Token-V3"] = AccountManager.singleInstance.userInfo!!.tokenV3!!
        }

        val apiService = ApiRetrofit.singleInstance.retrofit.create(ApiService::class.java)

        val emitter = observableEmitter

        if (!emitter.isDisposed) {
            try {
                // execute() blocks the current thread, which is an API scheduler thread because
                // ApiManager subscribes on that scheduler.
                val res = apiService.get(manager.appendQuery(path, query), map).execute()

                // A body is emitted only when it is non-null and the response is successful. Everything else
                // becomes an error carrying the response's string form.
                if (res.isSuccessful && res.body() != null) {
                    emitter.onNext(res.body()!!)
                    emitter.onComplete()
                    return
                }

                emitter.onError(Exception(res.toString()))
            } catch (e: Throwable) {
                e.printStackTrace()
                emitter.onError(e)
            }
        }
    }
}
