/*
 * Starts the SMS-code step: initData reads the phone number from the intent and asks the presenter
 * for a code straight away. When SeparatedEditText reports every box filled, the number and code
 * go to the presenter's login. The back arrow and the resend view use MessageCodeClickListener
 * indexes 0 and 1, and the resend reuses the stored phoneNumber.
 */
package com.obroto.audiosynthesis.activity

import androidx.appcompat.widget.AppCompatImageView
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.base.NewBasePresenterActivity
import com.obroto.audiosynthesis.presenter.MessageCodePresenter
import com.obroto.audiosynthesis.widget.TimerTextView
import com.kenny.separatededittext.SeparatedEditText

class MessageCodeActivity : NewBasePresenterActivity<MessageCodePresenter>() {

    var phoneNumber: String = ""

    override fun getLayoutId() = R.layout.activity_message_code

    override fun initData() {
        // orEmpty turns a missing extra into "", and getMsgCode is still called with it.
        phoneNumber = intent.getStringExtra("phoneNumber").orEmpty()
        mPresenter?.getMsgCode(phoneNumber)
    }

    override fun initListener() {
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener(
            MessageCodeClickListener(
                0,
                this
            )
        )
        findViewById<SeparatedEditText>(R.id.et_message_code).setTextChangedListener(object :
            SeparatedEditText.TextChangedListener {
            // Fires once the code is fully entered, and login starts without any button press.
            override fun textCompleted(code: CharSequence?) {
                mPresenter?.login(phoneNumber, code.toString())
            }

            override fun textChanged(code: CharSequence?) {

            }
        })
        findViewById<TimerTextView>(R.id.tv_get_code).setOnClickListener(
            MessageCodeClickListener(
                1,
                this
            )
        )
    }
}
