/*
 * Binds ShortVideoLinkFragment to the base presenter without adding any requests.
 */
package com.obroto.audiosynthesis.presenter

import app.mvp.BasePresenter
import com.obroto.audiosynthesis.activity.ShortVideoLinkFragment

class ShortVideoLinkPresenter : BasePresenter<ShortVideoLinkFragment>() {


}
