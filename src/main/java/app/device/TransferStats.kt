package app.device

import android.net.TrafficStats
import java.text.DecimalFormat

/**
 * 传输统计。
 */
class TransferStats {
    var bytesTotal = 0L
    var bytesDone = 0L
    /**
     * Always two decimals, e.g. 1.5 prints as "1.50".
     */
    val speedFormat = DecimalFormat("0.00")

    /**
     * Starts a new measurement from the bytes this device has received so far.
     */
    fun reset() {
        bytesTotal = receivedBytes()
        bytesDone = 0L
    }

    /**
     * The bytes received since the last call (or reset), as a rate per second: read once a second,
     * 1536 bytes give "1.50KB/s" and 1.5 MiB give "1.50MB/s".
     */
    fun getSpeedText(): String {
        val total = receivedBytes()
        bytesDone = Math.max(total - bytesTotal, 0L)
        bytesTotal = total
        return if (bytesDone >= 1024 * 1024) {
            speedFormat.format(bytesDone / (1024.0 * 1024.0)) + "MB/s"
        } else {
            speedFormat.format(bytesDone / 1024.0) + "KB/s"
        }
    }

    // TrafficStats.UNSUPPORTED (-1) where the device keeps no count: no bytes then.
    private fun receivedBytes(): Long {
        return Math.max(TrafficStats.getTotalRxBytes(), 0L)
    }
}
