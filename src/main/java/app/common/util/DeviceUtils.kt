/*
 * Forwards the app context and status-bar height lookups to the utilcode Utils and BarUtils
 * helpers.
 */
package app.common.util

import android.content.Context
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.Utils

object DeviceUtils {
    fun appContext(): Context = Utils.getApp()

    fun statusBarHeight(): Int = BarUtils.getStatusBarHeight()
}
