/*
 * Builds the phone-number login screen and hands each click to a LoginClickListener chosen by an
 * integer index. A text watcher enables the send-code button only while the number field holds
 * exactly 11 characters. The agreement line is built with two clickable spans that open
 * WebViewActivity. The listener writes phoneNumber and then passes it on to MessageCodeActivity.
 * wxLoginSuccess passes a WeChat authorization code to the presenter. The BusUtils registration
 * made in initAgreement is undone in onDestroy.
 */
package com.obroto.audiosynthesis.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.SpanUtils
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.base.NewBasePresenterActivity
import com.obroto.audiosynthesis.presenter.LoginPresenter
import com.obroto.audiosynthesis.widget.ClearEditText
import com.blankj.utilcode.util.BusUtils

class LoginActivity : NewBasePresenterActivity<LoginPresenter>() {

    /**
     * Empty until the send-code click; LoginClickListener index 1 stores the trimmed field text
     * here before it validates it.
     */
    var phoneNumber = ""

    override fun getLayoutId() = R.layout.activity_login

    /**
     * Index mapping: 0 closes the screen, 1 sends the code, 2 toggles the agreement checkbox from
     * its whole row, and 3 starts WeChat login. Each index must match a branch in
     * LoginClickListener, since any other value throws when clicked.
     */
    override fun initListener() {
        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener(
            LoginClickListener(
                0,
                this
            )
        )
        findViewById<AppCompatTextView>(R.id.tv_send_message_code).setOnClickListener(
            LoginClickListener(1, this)
        )
        findViewById<ClearEditText>(R.id.et_phone_number).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // Counts the untrimmed length, so a null Editable gives null == 11, which is
                // false, and the button stays disabled. The listener trims the text and checks it
                // again before it goes on.
                findViewById<AppCompatTextView>(R.id.tv_send_message_code).isEnabled =
                    p0?.length == 11
            }
        })
        findViewById<LinearLayout>(R.id.ll_check).setOnClickListener(LoginClickListener(2, this))
        findViewById<AppCompatImageView>(R.id.iv_wechat_login).setOnClickListener(
            LoginClickListener(
                3,
                this
            )
        )
    }

    /**
     * Does nothing when mPresenter is null.
     */
    fun wxLoginSuccess(code: String) {
        mPresenter?.wxLogin(code)
    }

    @SuppressLint("ResourceAsColor")
    override fun initAgreement() {
        // Registers this activity with BusUtils; it is unregistered in onDestroy, so the two calls must
        // stay paired.
        BusUtils.register(this)
        val tvAgreement: AppCompatTextView = findViewById(R.id.tv_agreement)
        // A transparent highlight stops a tapped span from flashing a background color.
        tvAgreement.highlightColor = getColor(android.R.color.transparent)
        SpanUtils.with(findViewById(R.id.tv_agreement))
            .append("我已阅读并同意")
            .setForegroundColor(resources.getColor(R.color.color_40000000))
            .append("《用户协议》")
            .setForegroundColor(resources.getColor(R.color.color_6457FF))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // WebViewActivity receives its title and page address as the "titleStr" and
                    // "url" Bundle entries.
                    WebViewActivity.launch(this@LoginActivity, Bundle().apply { putString("titleStr", "用户协议"); putString("url", "https://www.app-terms.example/user_agreement.html/") })
                }

                // Keeps the link in the accent color and removes the underline that ClickableSpan
                // draws by default.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.color_6457FF)
                    ds.isUnderlineText = false
                    ds.clearShadowLayer()
                }
            })
            .append("与")
            .setForegroundColor(resources.getColor(R.color.color_40000000))
            .append("《隐私政策》")
            .setForegroundColor(resources.getColor(R.color.color_6457FF))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebViewActivity.launch(this@LoginActivity, Bundle().apply { putString("titleStr", "隐私政策"); putString("url", "https://www.app-terms.example/privacy.html/") })
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.color_6457FF)
                    ds.isUnderlineText = false
                    ds.clearShadowLayer()
                }

            })
            .setForegroundColor(resources.getColor(R.color.color_333333))
            .create()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters from BusUtils after super.onDestroy, matching the registration in initAgreement.
        BusUtils.unregister(this)
    }

    companion object {
        /**
         * Works from any Context and passes no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }
}
