package com.obroto.audiosynthesis

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.main.connection.MusicServiceConnection
import app.main.dialog.ConfirmDialog
import com.obroto.audiosynthesis.activity.AnchorFragment
import com.obroto.audiosynthesis.activity.VipActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
        val (main, right) = anchorTab(0)
        assertEquals(listOf("晓云", "云哲", "晓涵"), names(right))
        val left = main.anchors().requireView().findViewById<RecyclerView>(R.id.left_recycleview)
        assertEquals(listOf(true, false, false, false, false), lines(left))
        left.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitUntil { names(right) == listOf("云哲", "云峰", "老王") }
        assertEquals(listOf(false, true, false, false, false), lines(left))
        val page = main.dubbing()
        val avatar = page.requireView().findViewById<ImageView>(R.id.iv_header)
        assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.is_vip).visibility)
        avatar.setImageDrawable(null)
        right.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        waitUntil { page.text(R.id.tv_user_name) == "老王" }
        assertTrue(page.isVisible)
        assertEquals(main.anchors().rightAdapter.data[2].desc, page.text(R.id.tv_voice_des))
        assertEquals(View.VISIBLE, page.requireView().findViewById<View>(R.id.is_vip).visibility)
        val placeholder = main.getDrawable(R.mipmap.icon_default_header)!!.intrinsicWidth
        waitUntil { avatar.drawable != null && avatar.drawable.intrinsicWidth != placeholder }
        // this speaker has no emotions
        page.click(R.id.ll_emjoy_parent)
        assertEquals("该主播暂无情绪", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun operationButtonPlaysTheDemoUntilItEnds() {
        val (_, right) = anchorTab(1)
        right.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_opeartion).performClick()
        idle(100)
        assertEquals(listOf("暂停", "情绪", "播放"), (0..2).map { operation(right, it) })
        val player = MusicServiceConnection.getMusicControl().service.mediaPlayer
        assertTrue(player.isPlaying)
        assertEquals(DataSource.toDataSource(StartApp.backend().baseUrl() + "files/demo-yunzhe.wav"), shadowOf(player).dataSource)
        waitUntil { operation(right, 0) == "播放" }
    }

    @Test
    fun operationButtonOpensTheEmotionSheet() {
        val (main, right) = anchorTab(0)
        right.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_opeartion).performClick()
        val anchors = main.anchors()
        val emos = anchors.bottomSheetDialog.findViewById<RecyclerView>(R.id.recycle_view)!!
        waitUntil { anchors.bottomSheetDialog.isShowing && emos.findViewHolderForAdapterPosition(2) != null }
        assertEquals("晓云", anchors.tvAuthor.text.toString())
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
        login()
        val (main, right) = anchorTab(1)
        right.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ll_opeartion).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is ConfirmDialog && dialog.isShowing)
        assertEquals("此主播需要开通vip会员才能使用，您还不是vip会员，确定要开通吗？", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals(VipActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    private fun MainActivity.anchors() = supportFragmentManager.fragments.filterIsInstance<AnchorFragment>().single()

    /** The 主播 tab with the category at [category] tapped: the main screen and its speaker list. */
    private fun anchorTab(category: Int): Pair<MainActivity, RecyclerView> {
        val main = openMain()
        main.findViewById<View>(R.id.item_tab2).performClick()
        val anchors = main.anchors()
        val right = anchors.requireView().findViewById<RecyclerView>(R.id.right_recycleview)
        waitUntil { right.findViewHolderForAdapterPosition(0) != null }
        if (category > 0) {
            anchors.requireView().findViewById<RecyclerView>(R.id.left_recycleview).findViewHolderForAdapterPosition(category)!!.itemView.performClick()
            waitUntil { names(right).firstOrNull() == "云哲" }
        }
        return main to right
    }

    private fun rows(rv: RecyclerView) = (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)?.itemView }

    private fun names(rv: RecyclerView) = rows(rv).map { it?.findViewById<TextView>(R.id.tv_username)?.text.toString() }

    private fun lines(rv: RecyclerView) = rows(rv).map { it!!.findViewById<View>(R.id.line).visibility == View.VISIBLE }

    private fun operation(rv: RecyclerView, i: Int) = rows(rv)[i]!!.findViewById<TextView>(R.id.tv_operation).text.toString()
}
