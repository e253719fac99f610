/*
 * Logs the member out by posting to the logout endpoint through RequestExecutor. On a true answer
 * it tears down the local session and closes the settings screen.
 */
package com.obroto.audiosynthesis.presenter

import app.mvp.BasePresenter
import app.net.BaseCallback
import app.net.api
import app.net.RequestExecutor
import app.util.UserPrefs
import com.obroto.audiosynthesis.activity.SettingActivity
import com.obroto.audiosynthesis.http.response.BooleanBeanResp
import com.blankj.utilcode.util.BusUtils

class SettingPresenter : BasePresenter<SettingActivity>() {

    fun logOut() {
        //退出登录
        val callback = object : BaseCallback<BooleanBeanResp>() {
            override fun onResponse(any: BooleanBeanResp) {
                super.onResponse(any)
                if (checkAttach()) return
                any.data ?: return
                baseView?.run {
                    // Only an explicit true goes ahead. First the LOGIN_OUT_SUCCESS event is
                    // posted, then the stored token is overwritten and the user info is set to
                    // null, and finish() closes the activity last.
                    if (any.data == true) {
                        BusUtils.post("LOGIN_OUT_SUCCESS")
                        UserPrefs.getSpUtils().put(
                            "token",
                            ""
                        )
                        UserPrefs.setUserInfo(null)
                        finish()
                    }
                }
            }
        }
        RequestExecutor.instance.execute(api.post("app-api/member/auth/logout"), callback)
    }
}
