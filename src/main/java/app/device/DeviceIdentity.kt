/*
 * Keeps device identity values in one process-wide object. getDeviceId returns the system
 * android_id and, when that is null, falls back to a UUID that is generated once and kept in the
 * settings.xml preferences, so the same value survives restarts. vendorModel is read by
 * DeviceModel as its first model source.
 */
package app.device

import android.provider.Settings
import com.m1905.tv.BaseApplication
import java.util.UUID

/**
 * 设备唯一标识管理器，缓存 deviceId / uuid / model。
 */
object DeviceIdentity {
    var vendorModel: String? = null
    @JvmField
    var deviceId: String? = null

    /**
     * The APK's channel, sent as Channel-Key; null until it is read.
     */
    var channel: String? = null

    @JvmField
    var uuid: String? = null
    var fallbackRank = -1
    var primaryRank = -1

    @JvmStatic
    fun getDeviceId(): String {
        // A null android_id falls back first to the in-memory uuid, then to the stored or newly
        // generated one.
        var deviceId = Settings.Secure.getString(BaseApplication.getInstance().contentResolver, "android_id")
        if (deviceId == null) {
            deviceId = uuid
            if (deviceId == null) {
                deviceId = getUuid()
            }
        }
        return deviceId ?: ""
    }

    /**
     * 获取或生成 UUID。
     */
    private fun getUuid(): String {
        val context = BaseApplication.getInstance()
        // Preferences are read on each call and overwrite the in-memory uuid. commit writes
        // synchronously, so a new value is on disk before it is returned.
        uuid = context.getSharedPreferences("settings.xml", 0).getString("UUID", null)

        if (uuid == null) {
            val randomUuid = UUID.randomUUID().toString()
            uuid = randomUuid
            context.getSharedPreferences("settings.xml", 0)
                .edit()
                .putString("UUID", randomUuid)
                .commit()
        }

        return uuid!!
    }
}
