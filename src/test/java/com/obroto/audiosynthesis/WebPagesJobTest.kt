/*
 * Checks, under Robolectric, that the feedback page and the generic web page each show their
 * title, load their URL into the WebView and keep a tapped link inside that same WebView.
 * pageAndLink reads the title and the shadow's last loaded URL. It then hands a link to the page's
 * WebViewClient and reads the last loaded URL again, so each page is checked against one
 * three-item list.
 */
package com.obroto.audiosynthesis

import android.webkit.WebView
import android.widget.TextView
import com.obroto.audiosynthesis.activity.FeedBackActivity
import com.obroto.audiosynthesis.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.StartApp

@RunWith(RobolectricTestRunner::class)
class WebPagesJobTest {

    @Before
    fun setUp() {
        clearStoredData()
        // Starts the local backend once, points app.base_url at it and registers the manifest's
        // bound services before any page is opened.
        StartApp.bootDevice()
    }

    /** The page's title and the URL its WebView loaded; then a tapped link, which must load in the same WebView. */
    private fun pageAndLink(a: android.app.Activity, link: String): List<String> {
        val web = a.findViewById<WebView>(R.id.webView)
        val shown = listOf(a.findViewById<TextView>(R.id.tv_title).text.toString(), shadowOf(web).lastLoadedUrl)
        // True means the client took the link itself; the URL read next shows it was loaded in
        // this WebView rather than passed on.
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(web, link))
        return shown + shadowOf(web).lastLoadedUrl
    }

    @Test
    fun webPagesLoadTheirUrlAndKeepLinksInside() {
        // FeedBackActivity gets no extras, so both its title and its starting URL come from the
        // activity itself.
        assertEquals(listOf("使用反馈", "https://support.qq.com/product/YOUR_PRODUCT_ID", "https://support.qq.com/faq"),
            pageAndLink(open<FeedBackActivity>(), "https://support.qq.com/faq"))
        val page = open<WebViewActivity> {
            putExtra("titleStr", "用户协议")
            putExtra("url", "https://www.voice-api.example/agreement.html")
        }
        assertEquals(listOf("用户协议", "https://www.voice-api.example/agreement.html", "https://www.voice-api.example/privacy.html"),
            pageAndLink(page, "https://www.voice-api.example/privacy.html"))
    }
}
