/*
 * Shows a feedback web page inside the app. setupViews enables JavaScript and DOM storage,
 * installs a client that keeps navigation in this WebView, and then loads a fixed page. The back
 * button closes the activity.
 */
package com.obroto.audiosynthesis.activity

import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.base.NewBasePresenterActivity
import com.obroto.audiosynthesis.presenter.FeedBackPresenter

class FeedBackActivity : NewBasePresenterActivity<FeedBackPresenter>() {

    override fun getLayoutId(): Int = R.layout.activity_feed_back

    @SuppressLint("SetJavaScriptEnabled")
    override fun setupViews() {
        findViewById<TextView>(R.id.tv_title).text = "使用反馈"
        findViewById<WebView>(R.id.webView).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // The client is set before loadUrl, so links followed from the first page are already
            // handled by it.
            webViewClient = UrlLoadingWebViewClient()
            loadUrl("https://support.qq.com/product/YOUR_PRODUCT_ID")
        }
    }

    override fun bindListeners() {
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
    }

    class UrlLoadingWebViewClient : WebViewClient() {
        /**
         * Loading the URL itself and returning true keeps every link the page follows inside this
         * WebView instead of handing it to another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            super.shouldOverrideUrlLoading(view, url)
            view.loadUrl(url)
            return true
        }
    }

}
