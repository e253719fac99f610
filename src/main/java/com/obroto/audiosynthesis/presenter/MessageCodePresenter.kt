/*
 * Drives SMS login for MessageCodeActivity. getMsgCode asks the server to send a code and, when
 * the server answers true, starts a once-per-second countdown on the get-code button. login sends
 * the phone number and the typed code, saves the returned tokens and calls getUserInfo.
 * getUserInfo saves the user, posts PHONE_LOGIN_SUCCESS and starts MainActivity. A failed login
 * clears the code input. Tokens go to the same audio_synthesis_data keys that the other login
 * presenters use.
 */
package com.obroto.audiosynthesis.presenter

import app.common.utils.AppUtils
import app.mvp.BasePresenter
import app.net.BaseCallback
import app.net.get
import app.net.postJson
import app.core.main.scroll.CountdownTask
import app.util.UserPrefs
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.SPUtils
import com.obroto.audiosynthesis.MainActivity
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.activity.MessageCodeActivity
import com.obroto.audiosynthesis.http.response.BooleanBeanResp
import com.obroto.audiosynthesis.http.response.LoginResp
import com.obroto.audiosynthesis.http.response.UserInfoResp
import com.obroto.audiosynthesis.widget.TimerTextView
import com.kenny.separatededittext.SeparatedEditText
import java.util.Timer

class MessageCodePresenter : BasePresenter<MessageCodeActivity>() {
    /**
     * The scene is sent as "1". A false or null data result produces no toast and no countdown.
     */
    fun getMsgCode(phoneNumber: String) {
        postJson(
            "app-api/member/auth/send-sms-code",
            mapOf("mobile" to phoneNumber, "scene" to "1"),
            object : BaseCallback<BooleanBeanResp>() {
                override fun onResponse(any: BooleanBeanResp) {
                    super.onResponse(any)
                    if (checkAttach()) return
                    if (any.data != null) {
                        if (any.data as Boolean) {
                            baseView?.apply {
                                showToast("验证码发送成功")
                                // Start the resend countdown on the code button
                                val view = findCachedViewById(R.id.tv_get_code) as TimerTextView
                                // The Timer is created once per view and then reused. A fresh
                                // CountdownTask is made on every send, because java.util.Timer
                                // will not schedule a TimerTask that has already been scheduled.
                                if (view.timer == null) {
                                    view.timer = Timer()
                                }
                                view.setTextColor(view.resources.getColor(R.color.color_9296AF))
                                view.countdownTask = CountdownTask(view)
                                // The isEnabled check stops a second successful response from
                                // starting another countdown while one is running. The button is
                                // disabled before the task is scheduled with a 0 ms delay and a
                                // 1000 ms period.
                                if (view.isEnabled) {
                                    view.listener?.onStart()
                                    view.isEnabled = false
                                    view.timer.schedule(view.countdownTask, 0L, 1000L)
                                }
                            }
                        }
                    }
                }
            })
    }

    fun login(phoneNumber: String, code: String) {
        postJson(
            "app-api/member/auth/sms-login",
            mapOf("mobile" to phoneNumber, "code" to code),
            object : BaseCallback<LoginResp>() {
                // After the base failure handling, the code entry field is cleared.
                override fun onFailure(errorCode: String, errorMsg: String) {
                    super.onFailure(errorCode, errorMsg)
                    baseView?.apply {
                        (findCachedViewById(R.id.et_message_code) as SeparatedEditText).setText(
                            ""
                        )
                    }
                }

                override fun onResponse(any: LoginResp) {
                    super.onResponse(any)
                    if (checkAttach()) return
                    if (any.data != null) {
                        baseView?.apply {
                            SPUtils.getInstance("audio_synthesis_data")
                                .put("token", any.data!!.accessToken)
                            SPUtils.getInstance("audio_synthesis_data")
                                .put("refresh_token", any.data!!.refreshToken)
                            // Tokens are saved before getUserInfo is called, so the user fetch
                            // always follows a stored login.
                            presenter?.getUserInfo()
                        }
                    }
                }
            })
    }

    fun getUserInfo() {
        get("app-api/member/user/get",
            object : BaseCallback<UserInfoResp>() {
                override fun onResponse(any: UserInfoResp) {
                    super.onResponse(any)
                    if (checkAttach()) return
                    if (any.data != null) {
                        baseView?.apply {
                            UserPrefs.setUserInfo(any.data!!)
                            BusUtils.post("PHONE_LOGIN_SUCCESS")
                            AppUtils.startActivity(MainActivity::class.java)
                        }
                    }
                }
            })
    }
}
