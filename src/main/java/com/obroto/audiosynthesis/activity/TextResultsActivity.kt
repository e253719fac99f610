/*
 * Screen showing text results under the title 文字结果, with a back bar that closes it; layout,
 * listeners and views are supplied through the base activity's hooks.
 */
package com.obroto.audiosynthesis.activity

import android.widget.LinearLayout
import android.widget.TextView
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.base.NewBasePresenterActivity
import com.obroto.audiosynthesis.presenter.TextResultsPresenter

class TextResultsActivity : NewBasePresenterActivity<TextResultsPresenter>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_text_resultes
    }

    override fun initListeners(){
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
    }

    override fun initViews() {
        findViewById<TextView>(R.id.tv_title).text = "文字结果"
    }
}
