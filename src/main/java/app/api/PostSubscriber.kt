package app.api

import app.device.DeviceIdentity
import app.device.DeviceModel
import com.m1905.tv.BaseApplication
import com.m1905.tv.account.AccountManager
import com.m1905.tv.api.ApiResult
import java.util.HashMap

class PostSubscriber(private val manager: ApiManager,
                     private val path: String,
                     private val query: Map<String, String>?,
                     private val form: Map<String, String>
) : l.a.g<ApiResult> {

    override fun a(observableEmitter: l.a.f<ApiResult>?) {
        val map = HashMap<String, String>()

        try {
            // The channel is refreshed on every request. A read failure is only logged.
            DeviceIdentity.channel = i.f.a.a.a.a(BaseApplication.getInstance())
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
            // Logged-in state requires a non-null userInfo and tokenV3. Otherwise this throws
            // before the request starts.
            map["Token-V3"] = AccountManager.singleInstance.userInfo!!.tokenV3!!
        }

        val apiService = ApiRetrofit.singleInstance.retrofit.b(ApiService::class.java)

        val emitter = observableEmitter as l.a.q.e.b.b.a<ApiResult>

        if (!emitter.a()) {
            try {
                // The form map is sent as form fields, separate from the header map. With query
                // null, the path goes out unchanged.
                val res = apiService.postForm(manager.appendQuery(path, query), map, form).T()

                if (res.a.m() && res.b != null) {
                    emitter.c(res.b!!)
                    return
                }

                emitter.b(Exception(res.toString()))
            } catch (e: Throwable) {
                e.printStackTrace()
                emitter.b(e)
            }
        }
    }
}
