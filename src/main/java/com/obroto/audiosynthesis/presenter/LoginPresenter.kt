/*
 * Runs the social-login flow for LoginActivity. wxLogin exchanges a code for tokens and stores
 * them in the audio_synthesis_data preferences. It then calls getUserInfo, which saves the user,
 * posts PHONE_LOGIN_SUCCESS and starts MainActivity. The two calls run in that order, because user
 * info is fetched only after the tokens are saved.
 */
package com.obroto.audiosynthesis.presenter

import android.provider.Settings
import app.common.utils.AppUtils
import app.mvp.BasePresenter
import app.net.BaseCallback
import app.net.get
import app.net.postJson
import app.util.UserPrefs
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.SPUtils
import com.obroto.audiosynthesis.MainActivity
import com.obroto.audiosynthesis.activity.LoginActivity
import com.obroto.audiosynthesis.http.response.LoginResp
import com.obroto.audiosynthesis.http.response.UserInfoResp

class LoginPresenter : BasePresenter<LoginActivity>() {
    /**
     * Posts the code with type "31" and a state value derived from the device's ANDROID_ID. Unlike
     * the other callbacks here, baseView is passed to the BaseCallback constructor. If the
     * response data is null, the flow stops there and the user stays on this screen.
     */
    fun wxLogin(code: String) {
        postJson(
            "app-api/member/auth/social-login",
            mapOf(
                "type" to "31",
                "code" to code,
                // A known placeholder or missing ANDROID_ID is sent as empty
                "state" to Settings.Secure.getString(
                    AppUtils.getApp().contentResolver,
                    Settings.Secure.ANDROID_ID
                ).let { if ("9774d56d682e549c" == it) "" else it ?: "" }
            ),
            object : BaseCallback<LoginResp>(baseView) {
                override fun onResponse(any: LoginResp) {
                    super.onResponse(any)
                    if (checkAttach()) return
                    if (any.data != null) {
                        baseView?.apply {
                            SPUtils.getInstance("audio_synthesis_data")
                                .put("token", any.data!!.accessToken)
                            SPUtils.getInstance("audio_synthesis_data")
                                .put("refresh_token", any.data!!.refreshToken)
                            // The call goes through the view's presenter, so if that presenter is
                            // null the user info is never fetched.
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
            }
        )
    }
}
