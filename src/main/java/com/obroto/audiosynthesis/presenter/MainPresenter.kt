/*
 * Keeps MainActivity's session current. refreshToken trades the stored refresh token for a new
 * pair, saves both, and then calls getUserInfo. Here getUserInfo only saves the fetched user into
 * UserPrefs; it posts no events and starts no activity.
 */
package com.obroto.audiosynthesis.presenter

import app.mvp.BasePresenter
import app.net.BaseCallback
import app.net.getWithParams
import app.net.get
import app.util.UserPrefs
import com.blankj.utilcode.util.SPUtils
import com.obroto.audiosynthesis.MainActivity
import com.obroto.audiosynthesis.http.response.LoginResp
import com.obroto.audiosynthesis.http.response.UserInfoResp

class MainPresenter : BasePresenter<MainActivity>() {
    fun getUserInfo() {
        get("app-api/member/user/get",
            object : BaseCallback<UserInfoResp>() {
                override fun onResponse(any: UserInfoResp) {
                    super.onResponse(any)
                    if (checkAttach()) return
                    if (any.data != null) {
                        baseView?.apply {
                            UserPrefs.setUserInfo(any.data!!)
                        }
                    }
                }

            })
    }

    /**
     * Reads refresh_token from audio_synthesis_data, falling back to an empty string when none is
     * stored, and sends it as a query parameter. The returned access and refresh tokens overwrite
     * the stored ones before the user info request is made.
     */
    fun refreshToken() {
        getWithParams("app-api/member/auth/refresh-token",
            mapOf("refreshToken" to SPUtils.getInstance("audio_synthesis_data")
                .getString("refresh_token", "")),
            object : BaseCallback<LoginResp>() {
                override fun onResponse(any: LoginResp) {
                    super.onResponse(any)
                    if (checkAttach()) return
                    if (any.data != null) {
                        baseView?.apply {
                            SPUtils.getInstance("audio_synthesis_data")
                                .put("token", any.data!!.accessToken)
                            SPUtils.getInstance("audio_synthesis_data")
                                .put("refresh_token", any.data!!.refreshToken)
                            presenter?.getUserInfo()
                        }
                    }
                }
            }
        )
    }
}
