/*
 * Holds the one Toast that ClipboardHelper reuses on Android 9 and below.
 */
package app.util

import android.widget.Toast

/**
 * Toast 单例
 */
object ToastHolder {
    var toast: Toast? = null
}
