/*
 * Shows a web page in an in-app WebView under a title bar. Callers pass a Bundle through launch
 * carrying the keys titleStr and url. loadData reads them, sets the title and loads the URL.
 * initViews turns on JavaScript and DOM storage and installs InAppWebViewClient so link navigation
 * stays in this view.
 */
package com.obroto.audiosynthesis.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.base.NewBasePresenterActivity
import com.obroto.audiosynthesis.presenter.WebViewPresenter

class WebViewActivity : NewBasePresenterActivity<WebViewPresenter>() {

    var titleText = ""
    var urlText = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_feed_back
    }

    override fun loadData(){
        // Missing extras fall back to an empty string rather than null.
        titleText = intent.getStringExtra("titleStr") ?: ""
        urlText = intent.getStringExtra("url") ?: ""
        findViewById<TextView>(R.id.tv_title).text = titleText
        findViewById<WebView>(R.id.webView).run {
            loadUrl(urlText)
        }

    }

    override fun initListeners(){
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews(){
        findViewById<WebView>(R.id.webView).run {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
        }
        val client = InAppWebViewClient()
        findViewById<WebView>(R.id.webView).webViewClient = client
    }

    companion object {
        fun launch(context: Context, bundle: Bundle) {
            val intent = Intent(context, WebViewActivity::class.java)
            // The bundle's keys must match those read in loadData: titleStr and url.
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
