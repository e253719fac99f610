/*
 * Keeps link navigation inside the app: each URL a page navigates to is loaded back into the same
 * WebView.
 */
package com.obroto.audiosynthesis.activity

import android.webkit.WebView
import android.webkit.WebViewClient

class InAppWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean { //true表示不通过系统浏览器打开
        super.shouldOverrideUrlLoading(view, url)
        view.loadUrl(url)
        return true
    }
}
