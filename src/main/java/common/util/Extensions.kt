package common.util

import android.util.Log
import com.m1905.tv.bean.ImageBean

/**
 * The last segment of a URL, which names its cached file: "https://h/a/b.png" gives "b.png".
 */
fun String.fileNameOf(): String = substringAfterLast('/')

/**
 * True for an image with a non-empty url.
 */
fun ImageBean?.hasImage(): Boolean = this != null && !isNull()

/**
 * The number that the text holds, or the default when it holds none.
 */
fun String?.parseIntOrDefault(default: Int): Int = this?.trim()?.toIntOrNull() ?: default

/**
 * Runs the block with the value, only when it is not null.
 */
infix fun <T> T?.ifNotNull(block: (T) -> Unit) {
    if (this != null) block(this)
}

/**
 * Writes the text to the debug log.
 */
fun String.log() {
    Log.d("App", this)
}
