/*
 * Checks a first launch on its own: StartApp.launch gives a StartAppActivity showing the agreement
 * dialog with its 同意 and 拒绝 buttons. The dialog's text has exactly two clickable spans, 《用户协议》 and
 * 《隐私政策》, in that order. Stored preferences are cleared first, since a stored flag would skip the
 * agreement.
 */
package com.obroto.audiosynthesis

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import app.main.dialog.AgreementDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import start.StartApp

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun firstLaunch() = clearStoredData()

    @Test
    fun firstLaunchShowsTheAgreement() {
        val activity = StartApp.launch()
        assertTrue(activity is StartAppActivity)
        val dialog = ShadowDialog.getLatestDialog() as AgreementDialog
        assertTrue(dialog.isShowing)
        assertEquals("同意", dialog.findViewById<TextView>(R.id.tv_confirm).text.toString())
        assertEquals("拒绝", dialog.findViewById<TextView>(R.id.tv_cancel).text.toString())
        val text = dialog.findViewById<TextView>(R.id.tv_agreement).text as Spanned
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) }
        assertEquals(listOf("《用户协议》", "《隐私政策》"), links)
    }
}
