/*
 * Runs once per Timer tick on the timer's own thread and posts every view change to the main
 * looper. The seconds counter lives in the task, so a new task starts again from 60.
 */
package app.core.main.scroll

import android.os.Handler
import android.os.Looper
import com.obroto.audiosynthesis.widget.TimerTextView
import java.util.TimerTask

/**
 * 验证码重发倒计时: 每秒显示剩余秒数, 结束后恢复按钮
 */
class CountdownTask(private val view: TimerTextView) : TimerTask() {

    private var seconds = 60
    private val handler = Handler(Looper.getMainLooper())

    override fun run() {
        // The counter is read before it is decremented, so the runs show 60s down to 1s, and the
        // 61st run, with left 0, cancels the task and restores the button.
        val left = seconds--
        if (left <= 0) cancel()
        handler.post {
            if (left > 0) {
                view.text = "${left}s"
            } else {
                view.text = "重新获取"
                view.setTextColor(view.normalColors)
                view.isEnabled = true
            }
        }
    }
}
