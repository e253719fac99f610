/*
 * Deletes the signed-in member's account on the server and, on a true result, logs the app out
 * locally. It shows a toast, posts LOGIN_OUT_SUCCESS on the bus, blanks the stored token, clears
 * the user info and starts MainActivity.
 */
package com.obroto.audiosynthesis.presenter

import app.mvp.BasePresenter
import app.net.BaseCallback
import app.net.delete
import app.util.UserPrefs
import app.common.utils.AppUtils
import com.blankj.utilcode.util.BusUtils
import com.obroto.audiosynthesis.MainActivity
import com.obroto.audiosynthesis.activity.CancleAccountActivity
import com.obroto.audiosynthesis.http.response.BooleanBeanResp

class CancleAccountPresenter : BasePresenter<CancleAccountActivity>() {

    fun deleteUser() {
        delete("app-api/member/user/delete", object : BaseCallback<BooleanBeanResp>() {
            override fun onResponse(any: BooleanBeanResp) {
                super.onResponse(any)
                if (checkAttach() || any.data == null) {
                    return
                }
                baseView?.apply {
                    // A false result does nothing: no toast, and the local login data stays.
                    if (any.data!!) {
                        showToast("注销成功")
                        BusUtils.post("LOGIN_OUT_SUCCESS")
                        // The token key is overwritten with an empty string, not removed.
                        UserPrefs.getSpUtils().put("token", "")
                        UserPrefs.setUserInfo(null)
                        AppUtils.startActivity(MainActivity::class.java)
                    }
                } ?: return
            }
        })
    }

}
