/*
 * Covers the splash screen and the main screen behind it. The cases are agreeing to or refusing
 * the first-launch agreement, the agreement's two links, the one-second delay on later launches
 * and renewal of a stored session. The main screen's tabs, back handling and recreation are
 * covered too. StartApp launches the activities and exposes the backend's request log, which one
 * test reads to check call order. The main looper's clock is advanced by hand with idleFor, so
 * timing checks are exact. Stored preferences are cleared before each test, so every launch starts
 * as a first one.
 */
package com.obroto.audiosynthesis

import android.os.Looper
import android.os.Process
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import app.main.dialog.AgreementDialog
import app.util.UserPrefs
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obroto.audiosynthesis.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import start.StartApp
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartMainTest {

    @Before
    fun firstLaunch() = clearStoredData()

    /**
     * On first launch the agreement is shown as a dialog; the latest shown dialog is taken to be
     * it.
     */
    private fun agreement() = ShadowDialog.getLatestDialog() as AgreementDialog

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun agreeingOpensTheMainScreenAndLaterLaunchesGoThereAfterOneSecond() {
        val first = StartApp.launch()
        agreement().findViewById<View>(R.id.tv_confirm).performClick()
        // Agreeing stores the HAS_VISIABLE_GUIDE flag in config_data, and later launches then skip
        // the agreement.
        assertTrue(SPUtils.getInstance("config_data").getBoolean("HAS_VISIABLE_GUIDE"))
        assertEquals(MainActivity::class.java.name, shadowOf(first).nextStartedActivity.component!!.className)
        assertTrue(first.isFinishing)

        val later = StartApp.launch()
        // getShownDialogs counts dialogs from the whole test, so a total of 1 means the second
        // launch showed no agreement.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        // At 900 ms nothing has started yet, and at 1000 ms MainActivity has, which pins the delay
        // to the last 100 ms of that second.
        idleFor(900)
        assertNull(shadowOf(later).nextStartedActivity)
        idleFor(100)
        assertEquals(MainActivity::class.java.name, shadowOf(later).nextStartedActivity.component!!.className)
        assertTrue(later.isFinishing)
    }

    @Test
    fun agreementLinksOpenTheirPages() {
        val start = StartApp.launch()
        val view = agreement().findViewById<TextView>(R.id.tv_agreement)
        val text = view.text as Spanned
        for ((title, url) in listOf("用户协议" to "https://www.app-terms.example/user_agreement.html/", "隐私政策" to "https://www.app-terms.example/privacy.html/")) {
            // single fails unless exactly one clickable span covers the bracketed title, so each
            // link is found by its own text.
            text.getSpans(0, text.length, ClickableSpan::class.java).single { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) == "《$title》" }.onClick(view)
            // The span only asks for the activity; StartApp.start turns the started intent into a
            // real WebViewActivity so its views can be checked.
            val page = StartApp.start(shadowOf(start).nextStartedActivity) as WebViewActivity
            assertEquals(title, page.findViewById<TextView>(R.id.tv_title).text.toString())
            assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        }
    }

    @Test
    fun refusingTheAgreementOrBackTwiceExits() {
        val start = StartApp.launch()
        agreement().findViewById<View>(R.id.tv_cancel).performClick()
        // Refusing kills the process and finishes the splash screen.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        assertTrue(start.isFinishing)

        // Kill records persist, so they are cleared before checking that a single back press does
        // not kill.
        ShadowProcess.clearKilledProcesses()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        // The first press only warns with a toast; the second, with the clock not advanced, kills
        // the process and finishes the screen.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()) || main.isFinishing)
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        assertTrue(main.isFinishing)
    }

    @Test
    fun laterLaunchWhenLoggedInRefreshesTheTokenThenTheUser() {
        // Setting the flag by hand skips the agreement, as on any launch after the first.
        SPUtils.getInstance("config_data").put("HAS_VISIABLE_GUIDE", true)
        StartApp.bootDevice()
        signedInUser()
        val oldToken = UserPrefs.getToken()
        // Clearing the stored user lets the wait below see when the app fetches it again.
        UserPrefs.setUserInfo(null)
        val start = StartApp.launch()
        // Runs past the one-second delay so the splash screen has started MainActivity.
        idleFor(1000)
        // Calls made by signedInUser are already in the log; only those after this count are
        // checked.
        val logged = StartApp.backend().log().size
        StartApp.start(shadowOf(start).nextStartedActivity)
        waitUntil { UserPrefs.getUserInfo() != null }
        // In log lines the request body follows " {", so it is cut off and only method and path
        // are compared.
        val calls = StartApp.backend().log().drop(logged).filter { "/auth/" in it || "/user/" in it }.map { it.substringBefore(" {") }
        // The token is refreshed before the user is fetched, and the stored token changes as a
        // result.
        assertEquals(listOf("GET /app-api/member/auth/refresh-token", "GET /app-api/member/user/get"), calls)
        assertNotEquals(oldToken, UserPrefs.getToken())
        assertTrue(UserPrefs.isLoggedIn())
    }

    @Test
    fun aRecreatedMainScreenHasOneDubbingPageAndItsEndUnbindsThePlayer() {
        StartApp.bootDevice()
        // recreate rebuilds the activity with its saved fragments; afterwards exactly one
        // DubbingFragment may sit in fr_content1, not a restored one plus a new one.
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup().recreate()
        assertEquals(listOf("DubbingFragment"), screen.get().supportFragmentManager.fragments.filter { it.id == R.id.fr_content1 }.map { it.javaClass.simpleName })
        screen.pause().stop().destroy()
        // After destroy no service connection may stay bound, so the player's connection is
        // released together with the screen.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).boundServiceConnections.isEmpty())
    }

    @Test
    fun bottomBarSwitchesPagesAndIconsAndPagesKeepTheirState() {
        StartApp.bootDevice()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bar = main.findViewById<BottomNavigationView>(R.id.bottom_navigation_bar1)
        val tabs = listOf(R.id.item_tab1, R.id.item_tab2, R.id.item_tab3)
        val normal = listOf(R.mipmap.icon_dubbing_normal, R.mipmap.icon_anchor_normal, R.mipmap.icon_mine_normal)
        val selected = listOf(R.mipmap.icon_dubbing_select, R.mipmap.icon_anchor_select, R.mipmap.icon_mine_select)
        val pages = listOf("DubbingFragment", "AnchorFragment", "MineFragment")
        // Text typed on the dubbing page before switching tabs must still be there after every tab
        // has been visited.
        main.findViewById<EditText>(R.id.edit_content).setText("你好")
        fun shows(i: Int) {
            // Only tab i may carry its selected icon; the others show their normal ones.
            assertEquals(tabs.indices.map { if (it == i) selected[it] else normal[it] }, tabs.map { shadowOf(bar.menu.findItem(it).icon).createdFromResId })
            // Exactly one of the three pages is not hidden, which shows that tabs hide and show
            // fragments rather than replace them.
            assertEquals(listOf(pages[i]), main.supportFragmentManager.fragments.filter { !it.isHidden && it.javaClass.simpleName in pages }.map { it.javaClass.simpleName })
        }
        shows(0)
        // Visits each tab once and ends back on the first, checking icons and pages after every
        // tap.
        for (i in listOf(1, 2, 0)) {
            bar.findViewById<View>(tabs[i]).performClick()
            shows(i)
        }
        assertEquals("你好", main.findViewById<EditText>(R.id.edit_content).text.toString())
    }
}
