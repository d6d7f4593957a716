/*
 * Builds and shows a diagnostic text for a playback error, and offers four buttons that save a
 * chosen player type. onCreate collects channel, device, model, device-number and version values
 * into one map, and then copies in the string entries from the "ErrorHashMap" intent extra. Each
 * non-null entry becomes one "key: value" line. SwitchClickListener saves the choice and sets
 * result 10001 without closing the screen. NonEmptyStringCopier filters the intent entries.
 */
package com.m1905.tv

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import app.channel.apk.reader.ChannelReader
import app.ui.ViewIds
import app.device.DeviceIdentity
import app.device.DeviceModel
import app.player.PlayerConfig
import java.util.function.BiConsumer

class PlayErrorActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_error)

        var text = ""

        val params: HashMap<String, String?> = HashMap()
        // Any failure while reading the channel is only printed. The empty-check below then
        // applies the fallback channel.
        try {
            DeviceIdentity.channel = ChannelReader.getChannel(BaseApplication.getInstance())
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        if (DeviceIdentity.channel.isNullOrEmpty()) {
            DeviceIdentity.channel = "shafasdk"
        }
        params["Channel"] = DeviceIdentity.channel!!
        params["ClientType"] = DeviceIdentity.vendorModel
        params["DeviceMode"] = DeviceModel.resolveDeviceModel(this)
        params["DeviceModeType"] = DeviceModel.modelSource
        val deviceIdResolver: ContentResolver? = contentResolver
        val projection = arrayOf(
            "activeflag",
            "loginflag",
            "deviceid",
            "dum",
            "devicemodel",
            "activekey",
            "didtoken",
            "token",
            "huanid",
            "license_type",
            "license_data"
        )
        var deviceNumber: String? = null
        var cursor: Cursor?
        val CONTENT_URI: Uri =
            Uri.parse("content://com.ralsadex.xian.StartandroidService.MyContentProvider/devicetoken")
        try {
            cursor = deviceIdResolver?.query(CONTENT_URI, projection, null, null, null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Every row is visited, but each one overwrites deviceNumber, so the "dum"
                    // value of the last row wins. With no rows or no provider, it stays null.
                    do {
                        deviceNumber =
                            cursor.getString(cursor.getColumnIndex("dum"))
                    } while (cursor.moveToNext())
                }
                cursor.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A null here is stored in the map but skipped when the text is built, so no Dnum line
        // appears.
        params["Dnum"] = deviceNumber
        val versionName: String =
            try {
                BaseApplication.getInstance().packageManager.getPackageInfo(
                    BaseApplication.getInstance()
                        .packageName, 0
                ).versionName
            } catch (t: Throwable) {
                t.printStackTrace()
                ""
            }
        params["Version"] = versionName

        try {
            val errorParams = intent.getSerializableExtra("ErrorHashMap")
            // Intent entries are copied after the device values, so an intent key such as
            // "Version" replaces the value collected above.
            if (errorParams != null && errorParams is HashMap<*, *>) {
                (errorParams as HashMap<Any?, Any?>).forEach(NonEmptyStringCopier(params))
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        // HashMap iteration order is not defined, so the order of the lines is not fixed.
        for ((key, value) in params) {
            if (null == value) {
                continue
            }

            text += "$key: $value\n"
        }

        (findViewById<View>(ViewIds.error_text) as TextView).text = text

        findViewById<Button>(ViewIds.switch_btn_1).setOnClickListener(SwitchClickListener(0, this))

        findViewById<Button>(ViewIds.switch_btn_2).setOnClickListener(SwitchClickListener(1, this))

        findViewById<Button>(ViewIds.switch_btn_3).setOnClickListener(SwitchClickListener(2, this))

        findViewById<Button>(ViewIds.switch_btn_4).setOnClickListener(SwitchClickListener(3, this))
    }

    /**
     * Keys 0–3 map to: none (null), local, exo and ijk player types. context must be a
     * PlayErrorActivity.
     */
    class SwitchClickListener(val responseKey: Int, val context: Any) :
        View.OnClickListener {
        override fun onClick(v: View?) {

            val playErrorActivity = context as PlayErrorActivity
            var playerType: String? = null
            when (responseKey) {
                0 -> {
                    playerType = null
                }
                1 -> {
                    playerType = PlayerConfig.localPlayerType
                }
                2 -> {
                    playerType = PlayerConfig.exoPlayerType
                }
                3 -> {
                    playerType = PlayerConfig.ijkPlayerType
                }
                else -> throw NullPointerException()
            }

            // The choice is saved before the toast is shown. Key 0 saves null.
            PlayerConfig.savePlayerType(playerType)
            Toast.makeText(
                playErrorActivity,
                R.string.activity_play_error_switch_toast,
                Toast.LENGTH_SHORT
            ).show()
            // Sets the result code but does not finish, so the screen stays open until the user
            // leaves it.
            playErrorActivity.setResult(10001)
        }
    }

    /**
     * Copies entries whose key and value are both non-empty strings.
     */
    class NonEmptyStringCopier(val valuable: HashMap<String, String?>) : BiConsumer<Any?, Any?> {
        /**
         * Example: from {"code": "500", "x": 3, "": "a", "msg": ""}, only "code" → "500" is
         * copied. Keys that are already present are overwritten.
         */
        override fun accept(key: Any?, valueCandidate: Any?) {
            if (key is String && key.isNotEmpty()
                && valueCandidate is String && valueCandidate.isNotEmpty()
            ) {
                val value: String = valueCandidate
                valuable[key] = value
            }
        }
    }
}
