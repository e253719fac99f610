/*
 * Holds the timer, the current countdown task and the colours to restore. CountdownTask reads
 * normalColors when the countdown ends.
 */
package com.obroto.audiosynthesis.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.Timer
import java.util.TimerTask

/**
 * 获取验证码按钮: 倒计时期间不可点击 (倒计时见 CountdownTask)
 */
class TimerTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    interface OnCountdownListener {
        fun onStart()
    }

    /**
     * A daemon timer, so a scheduled countdown does not keep the process alive.
     */
    var timer: Timer = Timer(true)

    /**
     * Reading this before a task has been assigned throws.
     */
    lateinit var countdownTask: TimerTask

    var listener: OnCountdownListener? = null

    /** 倒计时结束后恢复的文字颜色 */
    val normalColors: ColorStateList = textColors
}
