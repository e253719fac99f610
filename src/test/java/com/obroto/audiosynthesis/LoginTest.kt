/*
 * Runs Robolectric tests of login against StartApp.backend, whose log records each SMS code it
 * sends. The tests cover phone login from the Mine tab, the number and agreement checks before a
 * code is requested, a wrong code, the resend countdown, and WeChat login. smsCodes reads codes
 * for this test's number from that log. next starts whatever a screen launched. codeScreen opens
 * the code screen and waits for its send toast. weChatDelivers builds the intent WeChat would send
 * to WXEntryActivity. Every test clears stored data and boots the device first.
 */
package com.obroto.audiosynthesis

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.util.UserPrefs
import com.obroto.audiosynthesis.activity.LoginActivity
import com.obroto.audiosynthesis.activity.MessageCodeActivity
import com.obroto.audiosynthesis.activity.WebViewActivity
import com.obroto.audiosynthesis.widget.TimerTextView
import com.obroto.audiosynthesis.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import start.StartApp
import com.tencent.mm.opensdk.channel.a.a as WxChecksum

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Before
    fun setUp() {
        clearStoredData()
        StartApp.bootDevice()
    }

    /**
     * Always 11 digits, for example 13812345678. JUnit builds a new instance for each test, so
     * each test gets its own number.
     */
    private val phone = "138" + (10000000..99999999).random()

    /**
     * Keeps the log lines for this number and takes the last space-separated token, so a line
     * ending in " 123456" yields 123456.
     */
    private fun smsCodes() = StartApp.backend().log().filter { it.startsWith("sms code for $phone") }.map { it.substringAfterLast(' ') }

    private fun next(from: Activity) = StartApp.start(shadowOf(from).nextStartedActivity)

    private fun codeScreen(): MessageCodeActivity {
        val screen = StartApp.start(Intent(RuntimeEnvironment.getApplication(), MessageCodeActivity::class.java).putExtra("phoneNumber", phone)) as MessageCodeActivity
        // Opening the screen requests a code, so the success toast shows that the backend has been
        // asked.
        waitUntil { ShadowToast.getTextOfLatestToast() == "验证码发送成功" }
        return screen
    }

    /** What WeChat does after an authorization: it starts the app's WXEntryActivity with the response. */
    private fun weChatDelivers(resp: BaseResp): Activity {
        // toBundle writes the response type, error code and auth code into the extras.
        val extras = Bundle().also { resp.toBundle(it) }
        val intent = Intent().setClassName(RuntimeEnvironment.getApplication(), WXEntryActivity::class.java.name).putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_sdkVersion", 638058496)
            .putExtra("_mmessage_appPackage", "com.tencent.mm").putExtra("_mmessage_content", "weixin://")
            .putExtra("_mmessage_checksum", WxChecksum.a("weixin://", 638058496, "com.tencent.mm"))
        return StartApp.start(intent)
    }

    @Test
    fun phoneLoginFromTheMineTab() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Switches to the tab that holds tv_nickname and the login row.
        main.findViewById<View>(R.id.item_tab3).performClick()
        val nickname = main.findViewById<TextView>(R.id.tv_nickname)
        assertEquals("未登录", nickname.text.toString())
        main.findViewById<View>(R.id.ll_login_info).performClick()
        val login = next(main) as LoginActivity
        login.findViewById<EditText>(R.id.et_phone_number).setText(phone)
        login.findViewById<View>(R.id.ll_check).performClick()
        login.findViewById<View>(R.id.tv_send_message_code).performClick()
        val codeScreen = next(login) as MessageCodeActivity
        waitUntil { smsCodes().isNotEmpty() }
        // single also asserts that exactly one code was sent. Typing the code is enough to start
        // verification.
        codeScreen.findViewById<EditText>(R.id.et_message_code).setText(smsCodes().single())
        // The default nickname is 用户 plus the last four digits: 13812345678 gives 用户5678. The main
        // screen updates while the code screen is on top.
        waitUntil { nickname.text.toString() == "用户" + phone.substring(7) }
        assertTrue(UserPrefs.isLoggedIn())
        assertEquals(nickname.text.toString(), UserPrefs.getUserInfo()!!.nickname)
        assertEquals(MainActivity::class.java.name, shadowOf(codeScreen).nextStartedActivity.component!!.className)
    }

    @Test
    fun phoneNumberIsCheckedBeforeACodeIsAsked() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val field = login.findViewById<EditText>(R.id.et_phone_number)
        // The first number is ten digits plus a space, making eleven characters, and is still
        // refused as not 11 digits. The second has a bad prefix. The third is valid but the
        // agreement is unticked. Each case starts no screen.
        for ((number, toast) in listOf("1380013800 " to "请输入11位的手机号", "12800138000" to "请输入正确的手机号", "13800138000" to "请先勾选用户协议")) {
            field.setText(number)
            login.findViewById<View>(R.id.tv_send_message_code).performClick()
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(login).nextStartedActivity)
        }
        login.findViewById<View>(R.id.ll_check).performClick()
        assertTrue(login.findViewById<CheckBox>(R.id.cb_agree).isChecked)
        login.findViewById<View>(R.id.tv_send_message_code).performClick()
        // Once the agreement is ticked, the number is handed to the code screen as the phoneNumber
        // extra.
        assertEquals("13800138000", shadowOf(login).nextStartedActivity.getStringExtra("phoneNumber"))
        val agreement = login.findViewById<TextView>(R.id.tv_agreement).text as Spanned
        // Sorting by span start gives reading order. Each span opens a WebViewActivity, whose
        // title and loaded URL are collected in that order.
        val pages = agreement.getSpans(0, agreement.length, ClickableSpan::class.java).sortedBy { agreement.getSpanStart(it) }.map {
            it.onClick(login.findViewById(R.id.tv_agreement))
            val page = next(login) as WebViewActivity
            page.findViewById<TextView>(R.id.tv_title).text.toString() to shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        }
        assertEquals(listOf("用户协议" to "https://www.app-terms.example/user_agreement.html/", "隐私政策" to "https://www.app-terms.example/privacy.html/"), pages)
    }

    @Test
    fun wrongCodeShowsTheServersMessageAndClearsTheField() {
        val field = codeScreen().findViewById<EditText>(R.id.et_message_code)
        // Picks a code that is sure to differ from the one sent.
        field.setText(if (smsCodes().single() == "000000") "111111" else "000000")
        waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertEquals("", field.text.toString())
        assertFalse(UserPrefs.isLoggedIn())
    }

    @Test
    fun resendButtonCountsDownThenAsksAgain() {
        val button = codeScreen().findViewById<TimerTextView>(R.id.tv_get_code)
        // A text such as 42s shows the scheduled countdown has run at least once.
        waitUntil { button.text.matches(Regex("\\d+s")) }
        assertFalse(button.isEnabled)
        // The next 60 seconds of the countdown.
        button.countdownTask.cancel()
        // Cancelling stops the real timer, so only these manual runs advance the counter. Because
        // at least one scheduled run already happened, sixty more always reach a run with nothing
        // left, and that run re-enables the button.
        repeat(60) { button.countdownTask.run() }
        waitUntil { button.isEnabled }
        assertEquals("重新获取", button.text.toString())
        button.performClick()
        // A second code in the log and a disabled button show that the countdown restarted.
        waitUntil { smsCodes().size == 2 && !button.isEnabled }
    }

    @Test
    fun weChatAuthorizationLogsInThroughSocialLogin() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // A successful authorization whose code is tied to this test's number.
        val entry = weChatDelivers(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "wx$phone" })
        // The entry activity finishes as soon as it handles the response.
        assertTrue(entry.isFinishing)
        waitUntil { UserPrefs.getUserInfo() != null }
        assertEquals("微信用户", UserPrefs.getUserInfo()!!.nickname)
        assertTrue(UserPrefs.isLoggedIn())
        // The main screen is started from the LoginActivity built at the top of the test, not from
        // the entry activity.
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun weChatLoginNeedsTheAgreementAndWeChatAndReportsRefusals() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.iv_wechat_login).performClick()
        assertEquals("请先勾选用户协议", ShadowToast.getTextOfLatestToast())
        login.findViewById<View>(R.id.ll_check).performClick()
        login.findViewById<View>(R.id.iv_wechat_login).performClick()
        // With the agreement ticked, the next refusal is the missing WeChat app, since the test
        // device has none installed.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())
        // Denied and cancelled responses each show their own toast and still finish the entry
        // activity.
        for ((err, toast) in listOf(BaseResp.ErrCode.ERR_AUTH_DENIED to "授权失败", BaseResp.ErrCode.ERR_USER_CANCEL to "取消登录")) {
            val entry = weChatDelivers(SendAuth.Resp().apply { errCode = err })
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            assertTrue(entry.isFinishing)
        }
        assertFalse(UserPrefs.isLoggedIn())
    }
}
