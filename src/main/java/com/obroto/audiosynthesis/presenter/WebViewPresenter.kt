/*
 * Binds WebViewActivity to the base presenter without adding any requests.
 */
package com.obroto.audiosynthesis.presenter

import app.mvp.BasePresenter
import com.obroto.audiosynthesis.activity.WebViewActivity

class WebViewPresenter : BasePresenter<WebViewActivity>() {


}
