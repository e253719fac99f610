package app.util.download

/**
 * 下载回调, 均在主线程执行
 */
interface DownloadListener {
    /** 下载进度 0..100 */
    fun onProgress(progress: Int)

    /**
     * This receives the exception message, or its toString when the message is null.
     */
    fun onFailure(msg: String)

    /** 文件已保存到 path */
    fun onSuccess(path: String)
}
