/*
 * Sets up process-wide services at start-up: multidex, Fresco, crash reporting, the analytics SDK,
 * the payment SDK, and the device's channel and vendor model. Crash reporting and full analytics
 * init run only when both the privacy and user agreements are stored as true in settings.xml.
 * Without them, analytics is only pre-initialized. The instance is published for getInstance as
 * soon as onCreate starts.
 */
package com.m1905.tv

import android.app.Application
import android.content.Context
import app.device.DeviceIdentity
import app.image.FrescoInitializer
import com.ralsadex.deviceinfo.TDeviceInfo
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.ixvevio.pay.TVPayment
import androidx.multidex.MultiDex
import app.channel.apk.reader.ChannelReader

class BaseApplication : Application() {
    companion object {
        /**
         * Assigned at the top of onCreate. Calling getInstance before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var application: BaseApplication

        @JvmStatic
        fun getInstance(): BaseApplication {
            return application
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs in attachBaseContext, before onCreate, so secondary dex classes can be loaded by
        // the time the SDKs below start.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        application = this

        FrescoInitializer.initialize(this)

        if (getSharedPreferences("settings.xml", MODE_PRIVATE).getBoolean("PrivacyAgree", false)
            && getSharedPreferences("settings.xml", MODE_PRIVATE).getBoolean("UserAgree", false)) {
            CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false)
            CrashReport.setUserSceneTag(this, 1000)
        }

        if (getSharedPreferences("settings.xml", MODE_PRIVATE).getBoolean("PrivacyAgree", false)
            && getSharedPreferences("settings.xml", MODE_PRIVATE).getBoolean("UserAgree", false)) {
            // If the lookup fails, the previous channel is kept. A null or empty result becomes
            // "shafasdk".
            DeviceIdentity.channel = runCatching { ChannelReader.getChannel(BaseApplication.getInstance()) }
                .onFailure { it.printStackTrace() }
                .getOrElse { DeviceIdentity.channel }
                .let { if(it.orEmpty().isNullOrEmpty()) "shafasdk" else it }

            // With both agreements, analytics gets a full init under the channel resolved just
            // above. Otherwise only preInit runs.
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", DeviceIdentity.channel.orEmpty(),
                UMConfigure.DEVICE_TYPE_PHONE, null)
        } else {
            DeviceIdentity.channel = runCatching { ChannelReader.getChannel(BaseApplication.getInstance()) }
                .onFailure { it.printStackTrace() }
                .getOrElse { DeviceIdentity.channel }
                .let { if(it.orEmpty().isNullOrEmpty()) "shafasdk" else it }

            UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", DeviceIdentity.channel.orEmpty())
        }
        UMConfigure.setLogEnabled(true)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL)

        // If the vendor SDK throws, the error is printed and the previous vendorModel is kept.
        DeviceIdentity.vendorModel = runCatching { TDeviceInfo.getInstance().getClientType(TDeviceInfo.getInstance().getProjectID()) }.onFailure { it.printStackTrace() }.getOrElse { DeviceIdentity.vendorModel }

        // Payment is initialized regardless of the agreement flags.
        TVPayment.init(this, "YOUR_TVPAY_APP_ID", "YOUR_TVPAY_APP_KEY")

        // The channel is resolved again here, after the branches, with the same fallback rules.
        // This is the value left in DeviceIdentity.
        DeviceIdentity.channel = runCatching { ChannelReader.getChannel(BaseApplication.getInstance()) }
            .onFailure { it.printStackTrace() }
            .getOrElse { DeviceIdentity.channel }
            .let { if(it.orEmpty().isNullOrEmpty()) "shafasdk" else it }

        "channel = ${DeviceIdentity.channel}".toString()
    }
}
