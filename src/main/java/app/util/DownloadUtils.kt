/*
 * Starts a new thread per call, streams the HTTP response into the file at path in 8 KB chunks,
 * and posts every callback to the main looper. Progress callbacks therefore arrive before
 * onSuccess, in order.
 */
package app.util

import android.os.Handler
import android.os.Looper
import app.util.download.DownloadListener
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * 文件下载: 在后台线程 GET url 写入 path, 回调切回主线程
 */
object DownloadUtils {

    private val mainHandler = Handler(Looper.getMainLooper())

    fun download(url: String?, path: String, listener: DownloadListener) {
        Thread {
            try {
                val conn = URL(url).openConnection() as HttpURLConnection
                val total = conn.contentLength.toLong()
                var done = 0L
                // Starts at -1 so the first known percentage, even 0, is reported. When the length
                // is unknown, progress stays -1 and no onProgress call is made.
                var lastProgress = -1
                conn.inputStream.use { input ->
                    File(path).outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            done += n
                            // Example: with total 20000 bytes, reads of 8192 bytes give 40, then
                            // 81, then 100. Only rises are posted, so there are at most 101 calls.
                            val progress = if (total > 0) (done * 100 / total).toInt() else -1
                            if (progress > lastProgress) {
                                lastProgress = progress
                                mainHandler.post { listener.onProgress(progress) }
                            }
                        }
                    }
                }
                conn.disconnect()
                mainHandler.post { listener.onSuccess(path) }
            } catch (e: Exception) {
                // Any exception thrown while connecting, reading or writing ends up here. The
                // message falls back to toString when it is null.
                mainHandler.post { listener.onFailure(e.message ?: e.toString()) }
            }
        }.start()
    }
}
