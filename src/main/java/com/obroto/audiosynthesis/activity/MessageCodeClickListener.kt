package com.obroto.audiosynthesis.activity

import android.view.View

/**
 * Handles the message code screen clicks; [index] selects which view was clicked.
 */
class MessageCodeClickListener(private val index: Int, private val target: Any) : View.OnClickListener {
    /**
     * target must be a MessageCodeActivity; index 1 asks for a new code for the same phone number.
     */
    override fun onClick(p0: View) {
        when (index) {
            0 -> (target as MessageCodeActivity).finish()
            1 -> (target as MessageCodeActivity).apply {
                mPresenter?.getMsgCode(phoneNumber)
            }
            else -> throw NullPointerException()
        }
    }
}
