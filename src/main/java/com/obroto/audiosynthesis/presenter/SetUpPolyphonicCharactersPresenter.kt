/*
 * Binds SetUpPolyphonicCharactersActivity to the base presenter without adding any requests.
 */
package com.obroto.audiosynthesis.presenter

import app.mvp.BasePresenter
import com.obroto.audiosynthesis.activity.SetUpPolyphonicCharactersActivity

class SetUpPolyphonicCharactersPresenter : BasePresenter<SetUpPolyphonicCharactersActivity>() {
}
