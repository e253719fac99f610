/*
 * Presenter bound to AccountSecurityActivity that adds no behaviour of its own.
 */
package com.obroto.audiosynthesis.presenter

import app.mvp.BasePresenter
import com.obroto.audiosynthesis.activity.AccountSecurityActivity

class AccountSecurityPresenter : BasePresenter<AccountSecurityActivity>() {

}
