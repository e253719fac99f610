/*
 * Account-security screen with a back button and a way into account cancellation; both are wired
 * to AccountSecurityClickListener.
 */
package com.obroto.audiosynthesis.activity

import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.base.NewBasePresenterActivity
import com.obroto.audiosynthesis.presenter.AccountSecurityPresenter

class AccountSecurityActivity : NewBasePresenterActivity<AccountSecurityPresenter>() {
    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "注销账号"
        // Index 0 finishes this screen; index 1 opens CancleAccountActivity.
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(AccountSecurityClickListener(0, this))
        findViewById<LinearLayoutCompat>(R.id.ll_cancel_account).setOnClickListener(AccountSecurityClickListener(1, this))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_account_security
    }
}
