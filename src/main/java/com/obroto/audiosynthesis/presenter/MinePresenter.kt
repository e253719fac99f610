/*
 * Refreshes the logged-in user for MineFragment. It saves the user to UserPrefs and writes workCnt
 * into the tv_works_count label followed by a fixed suffix, so a count of 3 shows as "3" plus that
 * suffix.
 */
package com.obroto.audiosynthesis.presenter

import androidx.appcompat.widget.AppCompatTextView
import app.mvp.BasePresenter
import app.net.BaseCallback
import app.net.get
import app.util.UserPrefs
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.activity.MineFragment
import com.obroto.audiosynthesis.http.response.UserInfoResp

class MinePresenter : BasePresenter<MineFragment>() {
    fun getUserInfo() {
        get("app-api/member/user/get",
            object : BaseCallback<UserInfoResp>() {
                override fun onResponse(any: UserInfoResp) {
                    super.onResponse(any)
                    if (checkAttach()) return
                    if (any.data != null) {
                        baseView?.apply {
                            // The label is set from the same response that was just saved, so it
                            // matches the stored user.
                            UserPrefs.setUserInfo(any.data!!)
                            (findCachedViewById(R.id.tv_works_count) as AppCompatTextView).text = "${any.data!!.workCnt}个创作历程"
                        }
                    }
                }
            }
        )
    }
}
