/*
 * Works out a TV's model name by trying sources in a fixed order: the vendorModel in
 * DeviceIdentity, a TCL content provider, a Sony provider or getprop, the system properties
 * ro.build.skytype, ro.build.firmwaretag and ro.product.model, and finally Build.MODEL. The first
 * non-empty answer is kept in cachedModel, and modelSource names the branch that found it.
 * getSafeDeviceModel returns that same result, but only if every character is printable ASCII or a
 * tab.
 */
package app.device

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * 设备型号解析器。
 */
object DeviceModel {
    var cachedModel: String? = null
    var modelSource = "default"

    @JvmStatic
    fun getSafeDeviceModel(context: Context): String? {
        val deviceModel = resolveDeviceModel(context)
        val msg = "deviceModeWithSafe ... deviceModel = $deviceModel"

        return try {
            // Only tab and 0x20 to 0x7E pass. Any other character, such as a newline or 'é', makes
            // the whole result null; nothing is stripped.
            deviceModel.forEach { ch ->
                if (ch > '\u001F' || ch == '\t') {
                    if (ch >= '\u007F') return@getSafeDeviceModel null
                } else {
                    return@getSafeDeviceModel null
                }
            }
            deviceModel
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    fun resolveDeviceModel(context: Context): String {
        val msg = "deviceModel ... deviceModel = ${cachedModel}"
        // Every path that finds a model fills the cache, so after a successful lookup later calls
        // skip the source chain.
        if (cachedModel != null) {
            return cachedModel!!
        }

        var deviceModel: String? = null
        try {
            // The inner catch only guards reading the field. A failure leaves deviceModel null, so
            // the lookup falls through to the TCL source.
            try {
                deviceModel = DeviceIdentity.vendorModel
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            if (!deviceModel.isNullOrEmpty()) {
                cachedModel = deviceModel
                modelSource = "LeiNiao"
                return deviceModel
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        // Each source sits in its own try, so one that throws moves the lookup on to the next
        // source instead of ending the chain.
        try {
            deviceModel = getTclModel(context)
            if (!deviceModel.isNullOrEmpty()) {
                cachedModel = deviceModel
                modelSource = "TCL"
                return deviceModel
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        try {
            deviceModel = getSonyModel(context)
            if (!deviceModel.isNullOrEmpty()) {
                cachedModel = deviceModel
                modelSource = "Sony"
                return deviceModel
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        try {
            deviceModel = getSystemProperty("ro.build.skytype")
            if (!deviceModel.isNullOrEmpty()) {
                cachedModel = deviceModel
                modelSource = "Cooca"
                return deviceModel
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        try {
            deviceModel = getSystemProperty("ro.build.firmwaretag")
            if (!deviceModel.isNullOrEmpty()) {
                cachedModel = deviceModel
                modelSource = "CHANGHONG"
                return deviceModel
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        try {
            deviceModel = getSystemProperty("ro.product.model")
            if (!deviceModel.isNullOrEmpty()) {
                cachedModel = deviceModel
                modelSource = "SkyOrSumsang"
                return deviceModel
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        // Build.MODEL is the last resort. It is cached without an emptiness check, and modelSource
        // keeps its previous value ("default" on a first run).
        deviceModel = Build.MODEL
        cachedModel = deviceModel
        return deviceModel
    }

    fun getTclModel(context: Context): String? {
        val cursor = context.contentResolver.query(
            Uri.parse("content://com.ralsadex.xian.StartandroidService.MyContentProvider/devicetoken"),
            arrayOf("devicemodel"),
            null,
            null,
            null
        )

        var deviceModel: String? = null
        // When the cursor has several rows, the loop keeps the last row's value.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    deviceModel = cursor.getString(cursor.getColumnIndex("devicemodel"))
                } while (cursor.moveToNext())
            }
            cursor.close()
        }

        // 只保留前三段，不足三段时返回 null
        var result: String? = null
        // Example: "A-B-C-D" gives "A-B-C", while "A-B" gives null, and resolveDeviceModel then
        // tries the Sony source.
        if (!deviceModel.isNullOrEmpty()) {
            val parts = deviceModel.split("-")
            if (parts.size >= 3) {
                result = parts[0] + "-" + parts[1] + "-" + parts[2]
            }
        }

        return result
    }

    fun getSystemProperty(key: String): String? {
        return try {
            // SystemProperties is reached by reflection. An unset key yields an empty string,
            // which the caller's isNullOrEmpty check treats as a miss. Any reflection failure
            // returns null.
            val cls = Class.forName("android.os.SystemProperties")
            val getMethod = cls.getMethod("get", String::class.java)
            getMethod.invoke(cls, key) as String?
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }
    }

    fun getSonyModel(context: Context): String? {
        var cursor: Cursor? = null
        var deviceModel: String? = null

        try {
            cursor = context.contentResolver.query(
                Uri.parse("content://com.sony.dtv.provider.modelvariation/info"),
                arrayOf("value"),
                "key = ?",
                arrayOf("model_name"),
                null
            )

            // Only the first column of the first row is read. A query exception is swallowed and
            // leaves deviceModel null.
            deviceModel = if (cursor != null && cursor.moveToFirst()) cursor.getString(0) else null
        } catch (ignored: Throwable) {
        } finally {
            cursor?.close()
        }

        // Only a null from the provider reaches this path; an empty string is returned as is. The
        // first non-empty getprop line is kept. Exceptions from exec or from reading propagate to
        // the caller's catch.
        if (deviceModel == null) {
            val process = Runtime.getRuntime().exec("getprop ro.svp.modelname")
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            var line = reader.readLine()
            while (line != null) {
                if (deviceModel.isNullOrEmpty() && line.isNotEmpty()) {
                    deviceModel = line
                }
                line = reader.readLine()
            }
            return deviceModel
        }

        return deviceModel
    }
}
