/*
 * Forwards download results to DownloadWorksActivity. A failure calls onDownloadFailed, a success
 * shows a message with the saved path, and progress updates are ignored.
 */
package app.polyphonic

import app.util.download.DownloadListener
import com.obroto.audiosynthesis.activity.DownloadWorksActivity

class DownloadWorksCallback(private val activity: DownloadWorksActivity) : DownloadListener {

    override fun onProgress(progress: Int) {
        // 下载过程中可以在这里处理进度更新
    }

    override fun onFailure(msg: String) {
        activity.onDownloadFailed()
    }

    override fun onSuccess(path: String) {
        activity.showMessage("下载成功保存至$path")
    }
}
