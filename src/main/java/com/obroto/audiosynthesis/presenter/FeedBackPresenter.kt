/*
 * Binds BasePresenter to FeedBackActivity and adds no requests of its own.
 */
package com.obroto.audiosynthesis.presenter

import app.mvp.BasePresenter
import com.obroto.audiosynthesis.activity.FeedBackActivity

class FeedBackPresenter : BasePresenter<FeedBackActivity>() {
}
