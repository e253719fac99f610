/*
 * Shared listener objects; the same two instances serve every view using them.
 */
package unnamed

import android.view.View

/**
 * 配音页"更多"弹窗的重命名/删除: 该弹窗在配音页从未弹出, 无操作
 */
object DownloadMoreClicks {
    val renameClick = View.OnClickListener { }
    val deleteClick = View.OnClickListener { }
}
