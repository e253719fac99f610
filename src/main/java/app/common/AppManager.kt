/*
 * Finishes every activity that ActivityUtils tracks, then kills the current process by its own
 * pid.
 */
package app.common

import android.os.Process
import com.blankj.utilcode.util.ActivityUtils

/**
 * 退出应用: 关闭所有 Activity 并结束进程
 */
object AppManager {
    fun exitApp() {
        ActivityUtils.finishAllActivities()
        Process.killProcess(Process.myPid())
    }
}
