package com.obroto.audiosynthesis.presenter

import app.mvp.BasePresenter
import app.net.BaseCallback
import app.net.HttpHelper
import app.util.UserPrefs
import com.obroto.audiosynthesis.MainActivity
import com.obroto.audiosynthesis.activity.CancleAccountActivity
import com.obroto.audiosynthesis.http.response.BooleanBeanResp

class CancleAccountPresenter : BasePresenter<CancleAccountActivity>() {

    fun deleteUser() {
        HttpHelper.get("app-api/member/user/delete", object : BaseCallback<BooleanBeanResp>() {
            override fun onResponse(any: BooleanBeanResp) {
                super.onResponse(any)
                // A null result is ignored; only an explicit true logs the user out below.
                if (checkAttach() || any.data == null) {
                    return
                }
                getBaseView()?.apply {
                    if (any.data!!) {
                        showToast("注销成功")
                        f.g.a.b.d.d("LOGIN_OUT_SUCCESS", "nULl")
                        // Token and cached user are cleared before moving to the main screen, so
                        // it starts logged out.
                        UserPrefs.spUtils.put("token", "")
                        UserPrefs.userInfo = null
                        f.c.a.e.z(MainActivity::class.java)
                    }
                } ?: return
            }
        })
    }

}
