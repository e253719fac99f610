/*
 * Receives WeChat SDK callbacks and turns a login result into a bus event or a toast. onCreate and
 * onNewIntent pass the launching intent to the IWXAPI, which calls back onResp, while onReq does
 * nothing. A success posts the auth code under the BusUtils tag WX_LOGIN_SUCCESS, and denied or
 * cancelled results show a short toast. Each of these three cases then finishes the activity.
 */
package com.obroto.audiosynthesis.wxapi

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.obroto.audiosynthesis.MyApp
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import com.blankj.utilcode.util.BusUtils
import app.util.ToastHolder

class WXEntryActivity: AppCompatActivity() , IWXAPIEventHandler {

    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        try {
            // A failure here is only printed, and the activity stays open.
            api?.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Updates getIntent() so it returns the newest intent rather than the one that created the
        // activity.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp?) {
        val sdkVer = Build.VERSION.SDK_INT
        // A null resp, or any other error code, matches no branch and leaves the activity open.
        when (resp?.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                // The cast assumes any successful response is an auth response; other successful
                // responses throw ClassCastException. The activity finishes after the post.
                val code = (resp as SendAuth.Resp).code
                BusUtils.post("WX_LOGIN_SUCCESS", code)
                finish()
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                // Above API 28 a new toast is made each time. At 28 or below, the shared
                // ToastHolder.toast gets the new text, or is created and stored on first use.
                if (sdkVer > Build.VERSION_CODES.P) {
                    Toast.makeText(MyApp.application.applicationContext, "授权失败", Toast.LENGTH_SHORT).show()
                } else {
                    ToastHolder.toast?.apply {
                        this.setText("授权失败")
                    } ?: run {
                        ToastHolder.toast = Toast.makeText(MyApp.application.applicationContext, "授权失败", Toast.LENGTH_SHORT)
                    }
                    ToastHolder.toast!!.show()
                }
                finish()
            }

            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                if (sdkVer > Build.VERSION_CODES.P) {
                    Toast.makeText(MyApp.application.applicationContext, "取消登录", Toast.LENGTH_SHORT).show()
                } else {
                    ToastHolder.toast?.apply {
                        this.setText("取消登录")
                    } ?: run {
                        ToastHolder.toast = Toast.makeText(MyApp.application.applicationContext, "取消登录", Toast.LENGTH_SHORT)
                    }
                    ToastHolder.toast!!.show()
                }
                finish()
            }
        }
    }

    override fun onReq(req: BaseReq?) {}

}
