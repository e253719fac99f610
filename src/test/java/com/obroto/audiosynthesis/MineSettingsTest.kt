/*
 * Runs Robolectric tests of the Mine tab and the settings screens on a freshly cleared device. A
 * logged-in user sees their data and entries, and a logged-out user is sent to login. Logout and
 * account cancellation go through a confirm dialog and reach the backend, and settings offers the
 * policy pages. mineTab builds MainActivity and, when someone is logged in, waits until the launch
 * has stored the user again. text and tap read views and follow launched screens. The backend's
 * log shows the server-side effects.
 */
package com.obroto.audiosynthesis

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import app.main.dialog.ConfirmDialog
import app.util.UserPrefs
import com.blankj.utilcode.util.BusUtils
import com.obroto.audiosynthesis.activity.AccountSecurityActivity
import com.obroto.audiosynthesis.activity.CancleAccountActivity
import com.obroto.audiosynthesis.activity.FeedBackActivity
import com.obroto.audiosynthesis.activity.LoginActivity
import com.obroto.audiosynthesis.activity.MyWorkActivity
import com.obroto.audiosynthesis.activity.SettingActivity
import com.obroto.audiosynthesis.activity.VipActivity
import com.obroto.audiosynthesis.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import start.StartApp

@RunWith(RobolectricTestRunner::class)
class MineSettingsTest {

    @Before
    fun setUp() {
        clearStoredData()
        StartApp.bootDevice()
    }

    /** The main screen on its Mine tab, once a logged-in launch has refreshed the token and then stored the user. */
    private fun mineTab(): Activity {
        // also keeps the logged-in flag while clearing the stored user, so the wait below passes
        // only after the launch has stored the user again.
        val loggedIn = UserPrefs.isLoggedIn().also { if (it) UserPrefs.setUserInfo(null) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        if (loggedIn) waitUntil { UserPrefs.getUserInfo() != null }
        main.findViewById<View>(R.id.item_tab3).performClick()
        return main
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Taps [id] on [a] and starts the screen it opens. */
    private fun tap(a: Activity, id: Int): Activity {
        a.findViewById<View>(id).performClick()
        return StartApp.start(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun mineTabShowsTheLoggedInUserAndOpensItsEntries() {
        // After signedInUser, UserPrefs holds a user, which is read before the tab is built.
        signedInUser()
        val user = UserPrefs.getUserInfo()!!
        val main = mineTab()
        assertEquals(user.nickname, text(main, R.id.tv_nickname))
        assertEquals("0个创作历程", text(main, R.id.tv_works_count))
        // The avatar loads asynchronously, so the test waits until a bitmap has been set.
        waitUntil { main.findViewById<ImageView>(R.id.iv_header).drawable is BitmapDrawable }
        // Creates one work directly through the backend with the stored token. The posted bus
        // event then tells the tab to fetch its count again, which turns 0 into 1.
        call("POST", "app-api/voice/compose", """{"copyWriting":"你好","speaker":"xiaoyun"}""", UserPrefs.getToken())
        BusUtils.post("GET_WORK_COUNT")
        waitUntil { text(main, R.id.tv_works_count) == "1个创作历程" }
        // Each tap's started activity is read right away, so the list follows the order of the
        // ids.
        val screens = listOf(R.id.ll_setting, R.id.ll_feed_back, R.id.rl_works, R.id.tv_open_vip).map {
            main.findViewById<View>(it).performClick()
            shadowOf(main).nextStartedActivity.component!!.className
        }
        assertEquals(listOf(SettingActivity::class, FeedBackActivity::class, MyWorkActivity::class, VipActivity::class).map { it.java.name }, screens)
    }

    @Test
    fun mineTabLoggedOutSendsToLogin() {
        val main = mineTab()
        assertEquals("未登录", text(main, R.id.tv_nickname))
        // Each of the three entries sends a logged-out user to LoginActivity.
        for (id in listOf(R.id.ll_login_info, R.id.rl_works, R.id.tv_open_vip)) {
            main.findViewById<View>(id).performClick()
            assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun settingsLogOutConfirmsLogsOutAndCloses() {
        signedInUser()
        val main = mineTab()
        val settings = tap(main, R.id.ll_setting)
        settings.findViewById<View>(R.id.tv_logout).performClick()
        (ShadowDialog.getLatestDialog() as ConfirmDialog).findViewById<View>(R.id.btn_confirm).performClick()
        // Confirming finishes the settings screen, and the main screen below it shows 未登录 again.
        waitUntil { settings.isFinishing }
        assertEquals("未登录", text(main, R.id.tv_nickname))
        assertFalse(UserPrefs.isLoggedIn())
        assertEquals(null, UserPrefs.getUserInfo())
        // The backend log proves the logout request was sent, not just a local clear.
        assertTrue(StartApp.backend().log().any { it.startsWith("POST /app-api/member/auth/logout") })
    }

    @Test
    fun cancellingTheAccountNeedsItsAgreementThenDeletesTheUser() {
        signedInUser()
        val user = UserPrefs.getUserInfo()!!
        val main = mineTab()
        // Goes from settings to account security to the cancellation screen.
        val cancel = tap(tap(tap(main, R.id.ll_setting), R.id.ll_account_safe), R.id.ll_cancel_account)
        assertTrue(cancel is CancleAccountActivity)
        cancel.findViewById<View>(R.id.tv_cancle_account).performClick()
        assertEquals("请先勾选账号注销协议", ShadowToast.getTextOfLatestToast())
        // Without the agreement, only a toast appears and no confirm dialog is shown.
        assertEquals(0, ShadowDialog.getShownDialogs().size)
        cancel.findViewById<View>(R.id.ll_check).performClick()
        cancel.findViewById<View>(R.id.tv_cancle_account).performClick()
        (ShadowDialog.getLatestDialog() as ConfirmDialog).findViewById<View>(R.id.btn_confirm).performClick()
        waitUntil { text(main, R.id.tv_nickname) == "未登录" }
        // The backend logs the deletion by user id.
        assertTrue("user ${user.id} deleted" in StartApp.backend().log())
        assertFalse(UserPrefs.isLoggedIn())
        assertEquals(MainActivity::class.java.name, shadowOf(cancel).nextStartedActivity.component!!.className)
        // The main screen is singleTask, so the start from the cancellation screen brings the
        // existing main screen forward instead of creating a new one.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.packageManager.getActivityInfo(main.componentName, 0).launchMode)
    }

    @Test
    fun settingsLoggedOutHideLogoutAndOpenThePolicyPages() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // The logout entry is hidden when no one is logged in.
        assertEquals(View.GONE, settings.findViewById<View>(R.id.tv_logout).visibility)
        for ((id, title) in listOf(R.id.ll_private_secret to "隐私政策", R.id.ll_user_agreement to "用户协议")) {
            val page = tap(settings, id) as WebViewActivity
            assertEquals(title, text(page, R.id.tv_title))
            // Only the scheme is checked, so the exact policy URLs may change without failing this
            // test.
            assertTrue(shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl.startsWith("https://"))
        }
        // The account-security entry opens even when no one is logged in.
        assertTrue(tap(settings, R.id.ll_account_safe) is AccountSecurityActivity)
    }
}
