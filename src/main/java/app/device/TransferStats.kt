package app.device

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
}
