/*
 * Runs the login screen's click actions, picking the branch from the index fixed at construction.
 * target is cast to LoginActivity in every branch, so any other target throws ClassCastException
 * on click. Index 1 validates the phone number and the agreement checkbox and then opens
 * MessageCodeActivity with a "phoneNumber" extra. Index 3 checks the agreement and whether WeChat
 * is installed, then sends a WeChat OpenSDK SendAuth request.
 */
package com.obroto.audiosynthesis.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.widget.ClearEditText
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.regex.Pattern

/**
 * Handles the login screen clicks; [index] selects which view was clicked.
 */
class LoginClickListener(private val index: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(p0: View) {
        when (index) {
            0 -> (target as LoginActivity).finish()
            1 -> {
                (target as LoginActivity).apply {
                    var check = true
                    phoneNumber =
                        findViewById<ClearEditText>(R.id.et_phone_number).text.toString()
                            .trim()
                    // Only the first failing rule is reported, in this order: length, pattern,
                    // agreement. For example, "12345678901" passes the length check but fails the
                    // pattern, while "13812345678" with the box checked passes all three.
                    when {
                        phoneNumber.length != 11 -> {
                            (target as LoginActivity).showToast("请输入11位的手机号")
                            check = false
                        }
                        // Needs a leading 1, then a digit from 3 to 9, then nine more digits, for
                        // 11 digits in all.
                        !(Pattern.compile("^1[3-9]\\d{9}$").matcher(phoneNumber).matches()) -> {
                            (target as LoginActivity).showToast("请输入正确的手机号")
                            check = false
                        }
                        !(findViewById<CheckBox>(R.id.cb_agree).isChecked) -> {
                            (target as LoginActivity).showToast("请先勾选用户协议")
                            check = false
                        }
                    }
                    // check stays true only when no branch above matched.
                    if (check) {
                        val bundle = Bundle()
                        bundle.putString("phoneNumber", phoneNumber)
                        val intent =
                            Intent((target as LoginActivity), MessageCodeActivity::class.java)
                        intent.putExtras(bundle)
                        (target as LoginActivity).startActivity(intent)
                    }
                }
            }
            2 -> {
                (target as LoginActivity).findViewById<CheckBox>(R.id.cb_agree).apply {
                    // Reads the checkbox's current state and writes back its opposite.
                    isChecked = !((target as LoginActivity).findViewById<CheckBox>(R.id.cb_agree)
                        .isChecked)
                }
            }
            3 -> {
                if (!((target as LoginActivity).findViewById<CheckBox>(R.id.cb_agree).isChecked)) {
                    (target as LoginActivity).showToast("请先勾选用户协议")
                    return
                }
                // The API object is made with signature checking on and is registered before the
                // install check and sendReq.
                val wxIapi: IWXAPI = WXAPIFactory.createWXAPI(
                    (target as LoginActivity),
                    "YOUR_WECHAT_APP_ID",
                    true
                )
                wxIapi.registerApp("YOUR_WECHAT_APP_ID")
                if (!wxIapi.isWXAppInstalled) {
                    (target as LoginActivity).showToast("请先安装微信")
                    return
                }
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                // WeChat returns the state value unchanged with its authorization response.
                req.state = "自定义state"
                wxIapi.sendReq(req)
            }
            else -> throw NullPointerException()
        }
    }
}
