/*
 * Binds BasePresenter to ExtractTextActivity and adds no requests of its own.
 */
package com.obroto.audiosynthesis.presenter

import app.mvp.BasePresenter
import com.obroto.audiosynthesis.activity.ExtractTextActivity

class ExtractTextPresenter : BasePresenter<ExtractTextActivity>() {
}
