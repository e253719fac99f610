/*
 * Binds BasePresenter to LocalLinkFragment and adds no requests of its own.
 */
package com.obroto.audiosynthesis.presenter

import app.mvp.BasePresenter
import com.obroto.audiosynthesis.activity.LocalLinkFragment

class LocalLinkPresenter : BasePresenter<LocalLinkFragment>() {
}
