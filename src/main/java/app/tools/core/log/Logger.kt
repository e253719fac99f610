/*
 * Sends each message to LogUtils at debug level, with no tag given.
 */
package app.tools.core.log

import com.blankj.utilcode.util.LogUtils

object Logger {
    fun log(msg: String) {
        LogUtils.d(msg)
    }
}
