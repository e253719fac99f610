/*
 * Tests the main screen's two working pages, the speaker list (AnchorTest) and the dubbing editor
 * (DubbingTest), against the backend that StartApp runs. Both start through openMain, which waits
 * for the recommended speaker, then reach pages through the fragment manager and drive them with
 * clicks. click and idle step the main looper by hand, because answers arrive on io threads. The
 * polyphonic tests pass text from the dubbing page to SetUpPolyphonicCharactersActivity and hand
 * its result back with returnFrom. Audition requests are checked through the backend's log, where
 * each appears as a JSON body after an "audition " prefix.
 */
package com.obroto.audiosynthesis

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.main.connection.MusicServiceConnection
import app.main.dialog.ConfirmDialog
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.obroto.audiosynthesis.activity.AnchorFragment
import com.obroto.audiosynthesis.activity.DownloadWorksActivity
import com.obroto.audiosynthesis.activity.DubbingFragment
import com.obroto.audiosynthesis.activity.LoginActivity
import com.obroto.audiosynthesis.activity.MineFragment
import com.obroto.audiosynthesis.activity.SetUpPolyphonicCharactersActivity
import com.obroto.audiosynthesis.activity.VipActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import start.StartApp

@RunWith(RobolectricTestRunner::class)
class AnchorTest {

    @Before
    fun firstLaunch() = clearStoredData()

    @Test
    fun anchorTabSelectsASpeakerForDubbing() {
        // Category 0 lists three speakers; the category list has five rows, with the indicator
        // line on the first.
        val (main, right) = anchorTab(0)
        assertEquals(listOf("晓云", "云哲", "晓涵"), names(right))
        val left = main.anchors().requireView().findViewById<RecyclerView>(R.id.left_recycleview)
        assertEquals(listOf(true, false, false, false, false), lines(left))
        // Tapping category 1 swaps the speaker list and moves the indicator.
        left.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitUntil { names(right) == listOf("云哲", "云峰", "老王") }
        assertEquals(listOf(false, true, false, false, false), lines(left))
        val page = main.dubbing()
        val avatar = page.requireView().findViewById<ImageView>(R.id.iv_header)
        // The recommended speaker is not a VIP one, so the dubbing page's VIP badge starts hidden.
        assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.is_vip).visibility)
        // The avatar is cleared so the wait below can tell a newly loaded image from the old one.
        avatar.setImageDrawable(null)
        // Tapping a row, not its operation button, picks 老王 at once and switches to the dubbing
        // page, with the badge shown.
        right.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        waitUntil { page.text(R.id.tv_user_name) == "老王" }
        assertTrue(page.isVisible)
        assertEquals(main.anchors().rightAdapter.data[2].desc, page.text(R.id.tv_voice_des))
        assertEquals(View.VISIBLE, page.requireView().findViewById<View>(R.id.is_vip).visibility)
        // The placeholder's width is the comparison point: a loaded avatar differs from it.
        val placeholder = main.getDrawable(R.mipmap.icon_default_header)!!.intrinsicWidth
        waitUntil { avatar.drawable != null && avatar.drawable.intrinsicWidth != placeholder }
        // this speaker has no emotions
        page.click(R.id.ll_emjoy_parent)
        assertEquals("该主播暂无情绪", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun operationButtonPlaysTheDemoUntilItEnds() {
        val (_, right) = anchorTab(1)
        // The operation button of 云哲 plays its demo; 100 ms gives the player time to start.
        right.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_opeartion).performClick()
        idle(100)
        // The playing row reads 暂停, while row 1 reads 情绪 and row 2 reads 播放.
        assertEquals(listOf("暂停", "情绪", "播放"), (0..2).map { operation(right, it) })
        // The player is held by the service reached through MusicServiceConnection, and its data
        // source is this speaker's demo file on the backend.
        val player = MusicServiceConnection.getMusicControl().service.mediaPlayer
        assertTrue(player.isPlaying)
        assertEquals(DataSource.toDataSource(StartApp.backend().baseUrl() + "files/demo-yunzhe.wav"), shadowOf(player).dataSource)
        // When the demo finishes, the row returns to 播放.
        waitUntil { operation(right, 0) == "播放" }
    }

    @Test
    fun operationButtonOpensTheEmotionSheet() {
        val (main, right) = anchorTab(0)
        // For 晓云 the operation button opens an emotion sheet instead of playing.
        right.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_opeartion).performClick()
        val anchors = main.anchors()
        val emos = anchors.bottomSheetDialog.findViewById<RecyclerView>(R.id.recycle_view)!!
        waitUntil { anchors.bottomSheetDialog.isShowing && emos.findViewHolderForAdapterPosition(2) != null }
        assertEquals("晓云", anchors.tvAuthor.text.toString())
        // The first emotion is marked by default; tapping row 1 moves the mark, and confirming
        // carries it to the dubbing page as 悲伤, with English name sad.
        assertEquals(listOf(true, false, false), marks(emos))
        emos.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle(100)
        assertEquals(listOf(false, true, false), marks(emos))
        anchors.tvConfirm.performClick()
        val page = main.dubbing()
        waitUntil { page.text(R.id.tv_emojy) == "悲伤" }
        assertTrue(page.isVisible)
        assertEquals("晓云", page.text(R.id.tv_user_name))
        assertEquals("sad", page.emoSpeaker!!.enName)
    }

    @Test
    fun vipSpeakerAsksANonVipUserToOpenVip() {
        signedInUser()
        val (main, right) = anchorTab(1)
        right.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ll_opeartion).performClick()
        // For a VIP speaker and a user without membership, the operation button asks through a
        // ConfirmDialog, and confirming opens VipActivity.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is ConfirmDialog && dialog.isShowing)
        assertEquals("此主播需要开通vip会员才能使用，您还不是vip会员，确定要开通吗？", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals(VipActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun aVipUserChoosesAVipSpeakerThroughItsEmotions() {
        signedInUser(vip = true)
        val (main, right) = anchorTab(1)
        // With membership, the same row opens the emotion sheet and shows the speaker's name and
        // VIP icon.
        right.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ll_opeartion).performClick()
        val anchors = main.anchors()
        waitUntil { anchors.bottomSheetDialog.isShowing && anchors.emjoyAdapter.data.isNotEmpty() }
        assertEquals(listOf("云峰", View.VISIBLE), listOf(anchors.tvAuthor.text.toString(), anchors.vipIcon.visibility))
        anchors.tvConfirm.performClick()
        val page = main.dubbing()
        waitUntil { page.text(R.id.tv_user_name) == "云峰" }
        assertEquals(View.VISIBLE, page.requireView().findViewById<View>(R.id.is_vip).visibility)
    }

    /**
     * Exactly one AnchorFragment must exist; single fails otherwise.
     */
    private fun MainActivity.anchors() = supportFragmentManager.fragments.filterIsInstance<AnchorFragment>().single()

    /** The 主播 tab with the category at [category] tapped: the main screen and its speaker list. */
    private fun anchorTab(category: Int): Pair<MainActivity, RecyclerView> {
        // The tab is opened from the bottom bar, and the first speaker row is waited for because
        // speakers load asynchronously.
        val main = openMain()
        main.findViewById<View>(R.id.item_tab2).performClick()
        val anchors = main.anchors()
        val right = anchors.requireView().findViewById<RecyclerView>(R.id.right_recycleview)
        waitUntil { right.findViewHolderForAdapterPosition(0) != null }
        if (category > 0) {
            anchors.requireView().findViewById<RecyclerView>(R.id.left_recycleview).findViewHolderForAdapterPosition(category)!!.itemView.performClick()
            // The wait looks for 云哲 at the top, the first speaker of category 1, which is the only
            // non-zero category these tests pass.
            waitUntil { names(right).firstOrNull() == "云哲" }
        }
        return main to right
    }

    /**
     * One entry per adapter position; rows not laid out give null.
     */
    private fun rows(rv: RecyclerView) = (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)?.itemView }

    /**
     * An unbound row turns into the text "null", so a comparison with real names fails until every
     * row is bound.
     */
    private fun names(rv: RecyclerView) = rows(rv).map { it?.findViewById<TextView>(R.id.tv_username)?.text.toString() }

    /**
     * Needs every row bound, or the !! throws.
     */
    private fun lines(rv: RecyclerView) = rows(rv).map { it!!.findViewById<View>(R.id.line).visibility == View.VISIBLE }

    private fun operation(rv: RecyclerView, i: Int) = rows(rv)[i]!!.findViewById<TextView>(R.id.tv_operation).text.toString()
}

@RunWith(RobolectricTestRunner::class)
class DubbingTest {

    @Before
    fun firstLaunch() = clearStoredData()

    @Test
    fun textToolsEditTheDubbingText() {
        val main = openMain()
        val page = main.dubbing()
        // A fresh page starts with the recommended speaker 晓云 and the emotion 开心.
        assertEquals(listOf("晓云", "开心"), listOf(page.text(R.id.tv_user_name), page.text(R.id.tv_emojy)))
        val edit = page.edit()
        // 5001 characters are cut to the 5000 limit, and the counter shows the text's length out
        // of 5000.
        edit.setText("x".repeat(5001))
        assertEquals("5000/5000字", page.text(R.id.tv_content_length))
        edit.setText("今天天气好")
        assertEquals("5/5000字", page.text(R.id.tv_content_length))
        // The pause goes in at the cursor: with the cursor after 今天, picker index 3 inserts [2.0秒]
        // there.
        edit.setSelection(2)
        page.click(R.id.ll_insert_pause)
        pick(3)
        assertEquals("今天[2.0秒]天气好", edit.text.toString())
        page.click(R.id.ll_voice_setting)
        // Picker index 4 of the voice setting gives a rate of 1.5x.
        pick(4)
        assertEquals("语速(1.5x)", page.text(R.id.tv_voice_setting))
        page.click(R.id.ll_emjoy_parent)
        val sheet = page.emjoybottomSheetDialog
        val emos = sheet.findViewById<RecyclerView>(R.id.recycle_view)!!
        waitUntil { sheet.isShowing && emos.findViewHolderForAdapterPosition(2) != null }
        // The sheet marks the current emotion, the first; tapping row 2 and confirming sets 温柔.
        assertEquals(listOf(true, false, false), marks(emos))
        emos.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        idle(100)
        assertEquals(listOf(false, false, true), marks(emos))
        sheet.findViewById<View>(R.id.tv_confirm)!!.performClick()
        assertEquals("温柔", page.text(R.id.tv_emojy))
        // Clearing asks first: the text stays until the dialog's confirm button is pressed, and
        // then the counter reads 0/5000.
        page.click(R.id.ll_clear_text)
        assertEquals("今天[2.0秒]天气好", edit.text.toString())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals("0/5000字", page.text(R.id.tv_content_length))
        page.click(R.id.tv_intelligent_import)
        assertEquals("即将上线，敬请期待", ShadowToast.getTextOfLatestToast())
        // More audio switches to the speaker page and hides the dubbing page.
        page.click(R.id.ll_more_audio)
        assertTrue(main.supportFragmentManager.fragments.filterIsInstance<AnchorFragment>().single().isVisible)
        assertTrue(page.isHidden)
    }

    @Test
    fun polyphonicReadingsAreWrittenIntoTheText() {
        val main = openMain()
        val page = main.dubbing()
        // With empty text the polyphonic screen does not open; a toast asks for content instead.
        page.click(R.id.ll_polyphonic_character)
        assertEquals("请输入配音内容", ShadowToast.getTextOfLatestToast())
        page.edit().setText("银行行长")
        val (poly, content) = polyphonicScreen(main)
        // The content view puts a space after each character, so offset 2 is the first 行 of 银 行 行
        // 长.
        tap(content, 2)
        val dialog = poly.modifyPronunciationDialog
        assertTrue(dialog.isShowing)
        assertEquals("行(xing2) ", dialog.findViewById<TextView>(R.id.tv_pronunciation1).text.toString())
        assertEquals("行(hang2) ", dialog.findViewById<TextView>(R.id.tv_pronunciation2).text.toString())
        // Confirming with no reading chosen is refused.
        dialog.findViewById<View>(R.id.tv_confrim).performClick()
        assertEquals("请选择拼音", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<View>(R.id.cl_pronunciation2).performClick()
        dialog.findViewById<View>(R.id.tv_confrim).performClick()
        // The chosen reading is written after its character in brackets, followed by a space.
        assertEquals("银 行 (hang2) 行 长 ", content.text.toString())
        // with the switch on, every 行 gets the reading
        tap(content, 12)
        dialog.findViewById<View>(R.id.cl_pronunciation1).performClick()
        dialog.findViewById<View>(R.id.sb_disable_control_no_event).performClick()
        dialog.findViewById<View>(R.id.tv_confrim).performClick()
        // With the switch on, xing2 replaces hang2 on the first 行 and is also added to the second.
        assertEquals("银 行 (xing2) 行 (xing2) 长 ", content.text.toString())
        returnFrom(main, poly)
        // Back on the dubbing page the spaces are dropped, and each reading stays right after its
        // character.
        assertEquals("银行(xing2)行(xing2)长", page.edit().text.toString())
    }

    @Test
    fun rewritingEveryOccurrenceKeepsTheLastOneTappable() {
        val main = openMain()
        main.dubbing().edit().setText("行长银行(hang2)")
        val (poly, content) = polyphonicScreen(main)
        val dialog = poly.modifyPronunciationDialog
        // Offset 0 is the first 行; choosing xing2 with the switch on rewrites the already
        // annotated 行 too.
        tap(content, 0)
        dialog.findViewById<View>(R.id.cl_pronunciation1).performClick()
        dialog.findViewById<View>(R.id.sb_disable_control_no_event).performClick()
        dialog.findViewById<View>(R.id.tv_confrim).performClick()
        assertEquals("行 (xing2) 长 银 行 (xing2) ", content.text.toString())
        // The last 行 now sits at offset 14 and must still open the dialog after the text was
        // rebuilt.
        tap(content, 14)
        assertTrue(dialog.isShowing)
    }

    @Test
    fun anAnnotatedCharacterIsChangedThroughItsReading() {
        val main = openMain()
        main.dubbing().edit().setText("银行(hang2)行长")
        val (poly, content) = polyphonicScreen(main)
        assertEquals("银 行 (hang2) 行 长 ", content.text.toString())
        val dialog = poly.modifyPronunciationDialog
        // Tapping an annotated character does nothing; the dialog opens from its reading instead,
        // here offset 6, inside (hang2).
        tap(content, 2)
        assertFalse(dialog.isShowing)
        tap(content, 6)
        assertTrue(dialog.isShowing)
        // The mark beside the second option shows, and choosing the first switches the reading to
        // xing2.
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.tv_text_default2).visibility)
        dialog.findViewById<View>(R.id.cl_pronunciation1).performClick()
        dialog.findViewById<View>(R.id.tv_confrim).performClick()
        returnFrom(main, poly)
        assertEquals("银行(xing2)行长", main.dubbing().edit().text.toString())
    }

    @Test
    fun auditionSendsSegmentsAndPlaysTheAnswer() {
        signedInUser()
        val page = openMain().dubbing()
        // The [0.5秒] mark splits the text into two segments, and readings in brackets become
        // polyphones.
        page.edit().setText("银行[0.5秒]行(xing2)长(zhang3)")
        // an emotion tapped, then the sheet closed with X: the confirmed one stays
        page.click(R.id.ll_emjoy_parent)
        val emos = page.emjoybottomSheetDialog.findViewById<RecyclerView>(R.id.recycle_view)!!
        waitUntil { emos.findViewHolderForAdapterPosition(2) != null }
        emos.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        page.emjoybottomSheetDialog.findViewById<View>(R.id.iv_close)!!.performClick()
        page.click(R.id.ll_trial_listening)
        waitUntil { page.text(R.id.tv_trial_listening) == "暂停" }
        val sent = auditions().last()
        // Each segment's pauseTime is the pause after it, and the last segment, with no mark,
        // sends 1.0. Polyphone indexes count characters of the segment text with the readings
        // removed, so in 行长, 行 is 0 and 长 is 1.
        assertEquals("""[{"text":"银行","pauseTime":"0.5","polyphones":[]},{"text":"行长","pauseTime":"1.0","polyphones":""" +
            """[{"index":0,"word":"行","pinyin":"xing2"},{"index":1,"word":"长","pinyin":"zhang3"}]}]""", sent["voices"].toString())
        // The default speaker and the confirmed emotion are sent by English name, with rate 1.0.
        assertEquals(listOf("xiaoyun", "cheerful", "1.0"), listOf("speaker", "style", "rate").map { sent[it].asString })
        val player = MusicServiceConnection.getMusicControl().service.mediaPlayer
        assertTrue(player.isPlaying)
        // The player plays the URL the page kept from the audition answer.
        assertEquals(DataSource.toDataSource(page.auditionUrl), shadowOf(player).dataSource)
        // The label returns to 试听 when playback ends.
        waitUntil { page.text(R.id.tv_trial_listening) == "试听" }
        // unchanged: the same audio again, without asking the server
        page.click(R.id.ll_trial_listening)
        // The label changes before any looper idling, since no request is awaited.
        assertEquals("暂停", page.text(R.id.tv_trial_listening))
        idle(100)
        assertTrue(player.isPlaying)
        // Tapping while playing pauses.
        page.click(R.id.ll_trial_listening)
        assertEquals("试听", page.text(R.id.tv_trial_listening))
        assertFalse(player.isPlaying)
        // JsonObject equality compares contents, so this counts the requests sent with the same
        // body.
        assertEquals(1, auditions().count { it == sent })
    }

    @Test
    fun auditionNeedsLoginTextAndSpeakerAndAsksAgainAfterAChange() {
        val main = openMain()
        val page = main.dubbing()
        // Without a session, an audition opens LoginActivity instead.
        page.click(R.id.ll_trial_listening)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        signedInUser()
        page.click(R.id.ll_trial_listening)
        assertEquals("请输入配音内容", ShadowToast.getTextOfLatestToast())
        page.edit().setText("你好")
        // The speaker is taken away to reach the missing-speaker check and is put back afterwards.
        val anchor = page.anchor
        page.anchor = null // as before the recommended speaker has arrived
        page.click(R.id.ll_trial_listening)
        assertEquals("请选择主播", ShadowToast.getTextOfLatestToast())
        page.anchor = anchor
        page.click(R.id.ll_trial_listening)
        waitUntil { page.text(R.id.tv_trial_listening) == "暂停" }
        // Pauses the first audition before the rate is changed.
        page.click(R.id.ll_trial_listening)
        page.click(R.id.ll_voice_setting)
        pick(4)
        val count = auditions().size
        // A changed rate makes a new request, sent with 1.5.
        page.click(R.id.ll_trial_listening)
        waitUntil { auditions().size > count }
        assertEquals("1.5", auditions().last()["rate"].asString)
        // a segment opening with a bracket keeps it as text
        waitUntil { page.text(R.id.tv_trial_listening) == "暂停" }
        // Only the bracket pair without a reading stays as text; the reading's index 4 counts (,
        // 注, 意 and ) before 行.
        page.edit().setText("(注意)行(hang2)")
        // The first tap pauses the playing audition, and the second starts one for the new text.
        page.click(R.id.ll_trial_listening)
        page.click(R.id.ll_trial_listening)
        waitUntil { auditions().size > count + 1 }
        assertEquals("""[{"text":"(注意)行","pauseTime":"1.0","polyphones":[{"index":4,"word":"行","pinyin":"hang2"}]}]""", auditions().last()["voices"].toString())
    }

    @Test
    fun saveComposesAndOpensTheWork() {
        signedInUser()
        val main = openMain()
        main.findViewById<View>(R.id.item_tab3).performClick()
        val mine = main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
        // The Mine tab's works counter must read zero before saving, so the later increase can be
        // seen.
        waitUntil { mine.text(R.id.tv_works_count) == "0个创作历程" }
        main.findViewById<View>(R.id.item_tab1).performClick()
        val page = main.dubbing()
        page.edit().setText("你好世界")
        page.click(R.id.ll_save_audio)
        // Saving composes the work, toasts success and opens DownloadWorksActivity for it.
        waitUntil { ShadowToast.getTextOfLatestToast() == "保存成功" }
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(DownloadWorksActivity::class.java.name, opened.component!!.className)
        // GET_WORK_COUNT: the Mine tab counts the new work
        waitUntil { mine.text(R.id.tv_works_count) == "1个创作历程" }
        // The opened work shows the saved text as its name.
        val work = StartApp.start(opened)
        waitUntil { work.findViewById<TextView>(R.id.tv_works_name).text.toString() == "你好世界" }
        // unchanged: the same work again
        page.click(R.id.ll_save_audio)
        // Compared through the id extras of the two started intents.
        assertEquals(opened.getStringExtra("id"), shadowOf(main).nextStartedActivity.getStringExtra("id"))
    }

    /**
     * Each audition line holds the request body as JSON after the prefix; parsing it allows
     * whole-body comparisons.
     */
    private fun auditions() = StartApp.backend().log().filter { it.startsWith("audition ") }
        .map { Gson().fromJson(it.removePrefix("audition "), JsonObject::class.java) }

    /** 多音字 on the dubbing page, then the screen it starts. */
    private fun polyphonicScreen(main: MainActivity): Pair<SetUpPolyphonicCharactersActivity, TextView> {
        // Taps 多音字 and turns the started intent into the real screen.
        main.dubbing().click(R.id.ll_polyphonic_character)
        val poly = StartApp.start(shadowOf(main).nextStartedActivity) as SetUpPolyphonicCharactersActivity
        return poly to poly.findViewById(R.id.tv_content)
    }

    /** 确认 on the polyphonic screen, its result handed back to the dubbing page. */
    private fun returnFrom(main: MainActivity, poly: SetUpPolyphonicCharactersActivity) {
        poly.findViewById<View>(R.id.tv_confrim).performClick()
        // Robolectric does not pass results between activities on its own, so the result is
        // delivered to the main screen by hand.
        shadowOf(main).receiveResult(poly.intent, shadowOf(poly).resultCode, shadowOf(poly).resultIntent)
    }

    /** A tap on the character at [offset], as the view's LinkMovementMethod hands it on. */
    private fun tap(view: TextView, offset: Int) {
        // Spans receive taps only when the view uses LinkMovementMethod, so that is checked first.
        assertTrue(view.movementMethod is LinkMovementMethod)
        (view.text as Spanned).getSpans(offset, offset, ClickableSpan::class.java)[0].onClick(view)
    }
}

/** Opens the main screen on a booted device and waits for the recommended speaker (and a stored session's renewal). */
private fun openMain(): MainActivity {
    StartApp.bootDevice()
    // The token is read before start, so a session renewal can be detected by its change.
    val token = SPUtils.getInstance("audio_synthesis_data").getString("token")
    val main = StartApp.start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) as MainActivity
    // The speaker label leaves 请选择主播 once the recommended speaker has arrived.
    waitUntil { main.findViewById<TextView>(R.id.tv_user_name).text.toString() != "请选择主播" }
    // With no stored token there is no renewal to wait for.
    if (token.isNotEmpty()) waitUntil { SPUtils.getInstance("audio_synthesis_data").getString("token") != token }
    return main
}

/** Runs the main looper [ms] milliseconds on. */
private fun idle(ms: Long) = repeat((ms / 50).toInt()) {
    // Runs in steps of 50 ms: idle(100) runs two steps, and anything under 50 runs none. The short
    // sleep gives io threads time to post.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    Thread.sleep(10)
}

private fun MainActivity.dubbing() = supportFragmentManager.fragments.filterIsInstance<DubbingFragment>().single()

private fun DubbingFragment.edit(): EditText = requireView().findViewById(R.id.edit_content)

private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

private fun Fragment.click(id: Int) {
    requireView().findViewById<View>(id).performClick()
    // Each click idles 50 ms, so work the click posts runs before the next check.
    idle(50)
}

/** Which emotions of a sheet show the selection mark. */
private fun marks(rv: RecyclerView) = (0 until rv.adapter!!.itemCount).map {
    // Every row must be bound, or the !! throws.
    rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.iv_emjoy_status).visibility == View.VISIBLE
}

/** Turns the shown picker's wheel to [index] and confirms. */
private fun pick(index: Int) {
    val root = ShadowDialog.getLatestDialog().window!!.decorView
    // Searches depth first through the dialog's views for the first NumberPicker.
    fun wheel(v: View): NumberPicker? = v as? NumberPicker ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { wheel(g.getChildAt(it)) } }
    wheel(root)!!.value = index
    // Setting the value does not apply it; the confirm button does.
    root.findViewById<View>(R.id.tv_insert_pause_confirm).performClick()
}
