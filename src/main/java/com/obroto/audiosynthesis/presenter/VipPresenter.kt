/*
 * Drives the membership purchase screen: it loads packages for display, reads the enabled pay
 * channels and places an order in two requests. createPayOrder hands the returned payOrderId to
 * submitOrder together with the activity's payTitle. getEnableCodeList fills payTitle with the
 * first enabled channel code, so the channel list must arrive before an order is created.
 */
package com.obroto.audiosynthesis.presenter

import androidx.appcompat.widget.AppCompatTextView
import app.mvp.BasePresenter
import app.net.BaseCallback
import app.net.getWithParams
import app.net.get
import app.net.postJson
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.activity.VipActivity
import com.obroto.audiosynthesis.http.response.CreateOrderInfoResp
import com.obroto.audiosynthesis.http.response.PayMethodResp
import com.obroto.audiosynthesis.http.response.WalletPackageListResp

class VipPresenter : BasePresenter<VipActivity>() {

    fun getWalletPackageList() {
        get("/app-api/member/package/info/35943", object : BaseCallback<WalletPackageListResp>() {
            override fun onResponse(any: WalletPackageListResp) {
                super.onResponse(any)
                if (checkAttach()) return
                any.data ?: return
                baseView?.run {
                    val data = any.data!!
                    // The first package is preselected: it is flagged, its id becomes
                    // selectedPackageId, and its salePrice goes into the pay button text. For
                    // example, a salePrice of 30 reads 支付30 元  立即开通会员. An empty list leaves both
                    // the adapter and the button untouched.
                    if (data.size > 0) {
                        data[0].isSelect = true
                        selectedPackageId = data[0].id.toString()
                        findViewById<AppCompatTextView>(R.id.tv_pay).text =
                            "支付${data[0].salePrice} 元  立即开通会员"

                        priceAdapter.setList(data)
                    }
                }
            }
        })
    }

    fun createPayOrder(packageInfoId: String) {
        postJson(
            "app-api/trade/order/create",
            mapOf("packageInfoId" to packageInfoId),
            object : BaseCallback<CreateOrderInfoResp>() {
                override fun onResponse(any: CreateOrderInfoResp) {
                    super.onResponse(any)
                    if (checkAttach()) return
                    any.data ?: return
                    baseView?.run {
                        val data = any.data!!
                        // Calls through the activity's presenter reference rather than this
                        // instance, and reads payTitle at the moment the response arrives.
                        presenter?.submitOrder(data.payOrderId,payTitle)
                    }
                }
            },
        )
    }

    /**
     * Submits the created order id together with the chosen channel code as a JSON body.
     */
    fun submitOrder(id: String,channelCode:String) {
        postJson(
            "app-api/pay/order/submit",
            mapOf("id" to id, "channelCode" to channelCode),
            object : BaseCallback<CreateOrderInfoResp>() {
                override fun onResponse(any: CreateOrderInfoResp) {
                    super.onResponse(any)
                    if (checkAttach()) return
                    any.data ?: return
                }
            },
        )
    }

    /**
     * Asks for the pay channel codes enabled for a fixed appId.
     */
    fun getEnableCodeList() {
        getWithParams(
            "app-api/pay/channel/get-enable-code-list",
            mapOf("appId" to "1"),
            object : BaseCallback<PayMethodResp>() {
                override fun onResponse(any: PayMethodResp) {
                    super.onResponse(any)
                    if (checkAttach()) return
                    any.data ?: return
                    baseView?.run {
                        val data = any.data!!
                        // Only the first code is kept; any further enabled channels are ignored.
                        payTitle=data[0]
                    }
                }
            },
        )
    }
}
