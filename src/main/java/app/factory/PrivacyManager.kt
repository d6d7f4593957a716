/*
 * Parses a bundled JSON resource into a PrivacyBean once per instance, during construction, and
 * exposes its two agreement texts.
 */
package app.factory

import app.api.ApiGson
import com.m1905.tv.BaseApplication
import com.m1905.tv.R
import com.m1905.tv.bean.PrivacyBean

class PrivacyManager {
    /**
     * The agreements shipped with the app, in res/raw/privacy.json.
     */
    private val privacy: PrivacyBean = BaseApplication.getInstance().resources.openRawResource(R.raw.privacy)
        .reader(Charsets.UTF_8).use { ApiGson.singleInstance.gson.fromJson(it, PrivacyBean::class.java) }

    val privacyPolicyText get() = privacy.privacyAgreement

    val userAgreementText get() = privacy.userAgreement

    /**
     * The companion is itself a () -> PrivacyManager, so it can be passed as a factory. Each
     * invoke builds a new instance and re-reads the resource.
     */
    companion object Factory : () -> PrivacyManager { override fun invoke(): PrivacyManager = PrivacyManager() }
}
