/*
 * Opens the main screen with isFromStartApp=1 and finishes the start screen. Unlike the agreement
 * path, it writes no preference flag.
 */
package app.main

import android.os.Bundle
import com.obroto.audiosynthesis.MainActivity
import com.obroto.audiosynthesis.StartAppActivity

/**
 * 持有 [StartAppActivity] 的引用，执行时跳转到主界面
 */
class NavigateToMainRunnable(
    val activity: StartAppActivity
) : Runnable {

    override fun run() {
        val b = Bundle()
        b.putInt("isFromStartApp", 1)
        MainActivity.start(activity, b)
        activity.finish()
    }
}
