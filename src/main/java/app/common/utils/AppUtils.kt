/*
 * Forwards the application lookup and class-based activity starts to utilcode's Utils and
 * ActivityUtils, adding no logic of its own.
 */
package app.common.utils

import android.app.Activity
import android.app.Application
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils

object AppUtils {
    fun getApp(): Application = Utils.getApp()

    fun startActivity(clz: Class<out Activity>) {
        ActivityUtils.startActivity(clz)
    }
}
