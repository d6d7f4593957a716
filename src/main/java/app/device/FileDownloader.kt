/*
 * Downloads a URL into a file using the ampClient that ApiRetrofit provides, resuming from the
 * bytes already on disk. The request asks for a range that starts at the file's current length,
 * and the reply's status decides whether the data is appended or the file is rewritten. Outcomes
 * are reported as true or false, and exceptions are printed and turned into false.
 */
package app.device

import app.api.ApiRetrofit
import java.io.BufferedInputStream
import java.io.File
import java.io.InputStream
import java.io.RandomAccessFile
import okhttp3.Request

/**
 * 文件下载器。
 */
class FileDownloader {
    /**
     * 下载文件到指定路径，从目标文件已有长度处续传。
     * @param url     文件 URL
     * @param dstFile 保存路径
     * @return 是否下载成功
     */
    fun downloadFile(url: String, dstFile: File): Boolean {
        var randomAccessFile: RandomAccessFile? = null
        var inputStream: InputStream? = null
        var inputStream2: BufferedInputStream? = null

        if (url.isEmpty()) return false

        // The parent directory must exist or be created. A path with no parent gives null on both
        // sides, so it returns false.
        if (dstFile.parentFile?.exists() != true && dstFile.parentFile?.mkdirs() != true) {
            return false
        }

        // length() is 0 for a missing file, so a first download asks for "bytes=0-", which is the
        // whole file.
        val fileLength = dstFile.length()

        return try {
            val buffer = ByteArray(2048)
            val request = Request.Builder()
                .url(url)
                .addHeader("RANGE", "bytes=$fileLength-")
                .build()

            val response = ApiRetrofit.getInstance().ampClient.newCall(request).execute()

            // Any non-2xx status, such as 416 for a range past the end, ends with false.
            if (!response.isSuccessful) {
                response.close()
                return false
            }
            // A full-content reply ignores the range, so it is written from the start.
            val offset = if (response.code == 206) fileLength else 0L
            inputStream = response.body?.source()?.inputStream()
            if (inputStream == null) return false

            inputStream2 = BufferedInputStream(inputStream)
            // setLength truncates the file to the offset, which drops stale bytes when a full
            // reply restarts it at 0. seek then puts the write position at that offset.
            randomAccessFile = RandomAccessFile(dstFile, "rwd")
            randomAccessFile.setLength(offset)
            randomAccessFile.seek(offset)

            var byteCount = inputStream2.read(buffer)
            while (byteCount != -1) {
                randomAccessFile.write(buffer, 0, byteCount)
                byteCount = inputStream2.read(buffer)
            }
            inputStream.close()
            randomAccessFile.close()
            inputStream2.close()

            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        } finally {
            // The finally block closes the same objects again, each in its own try, so one failure
            // does not skip the others.
            try {
                randomAccessFile?.close()
            } catch (ignored: Exception) {
            }
            try {
                inputStream?.close()
            } catch (ignored: Exception) {
            }
            try {
                inputStream2?.close()
            } catch (ignored: Exception) {
            }
        }
    }
}
