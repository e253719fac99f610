/*
 * Drives the my-works screen end to end under Robolectric. Each test signs in a fresh user with a
 * chosen number of works, opens MyWorkActivity and waits on its adapter while answers arrive on io
 * threads. The first test covers paging, refresh, the detail link and the per-row sheet. The next
 * covers renaming and deleting through the sheet and its dialogs, then come the paths that must
 * leave a work in place, and last the empty state. Works come back newest first, so titles run
 * from the highest number down.
 */
package com.obroto.audiosynthesis

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.main.dialog.ConfirmDialog
import com.blankj.utilcode.util.BusUtils
import com.obroto.audiosynthesis.activity.DownloadWorksActivity
import com.obroto.audiosynthesis.activity.MyWorkActivity
import com.obroto.audiosynthesis.widget.ClearEditText
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MyWorksJobTest {

    @Before
    fun setUp() = clearStoredData()

    /**
     * Adapter order is display order, so comparing this list checks both the contents and the
     * sorting.
     */
    private fun titles(a: MyWorkActivity) = a.adapter.data.map { it.title }

    /**
     * Rows off screen have no view holder, so the list is scrolled and the looper run until the
     * row is bound; the lookup is repeated because the holder exists only after layout.
     */
    private fun row(a: MyWorkActivity, position: Int): View {
        val list = a.findViewById<RecyclerView>(R.id.recycle_view)
        list.scrollToPosition(position)
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun myWorksPagesRefreshesAndOpensDetailAndSheet() {
        val token = signedInUser(works = 12)
        val a = open<MyWorkActivity>()
        // The first page holds 10 of the 12 works: 作品第12号 down to 作品第3号.
        waitUntil { a.adapter.data.size == 10 }
        assertEquals((12 downTo 3).map { "作品第${it}号" }, titles(a))
        val refresh = a.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // autoLoadMore returns true when it starts a load; the second page brings the remaining 2
        // works, 作品第2号 and 作品第1号.
        assertTrue(refresh.autoLoadMore())
        waitUntil { a.adapter.data.size == 12 }
        assertEquals("作品第1号", titles(a).last())
        // Waits for the load to settle; a page of 2 is shorter than 10, so the next load-more is
        // expected to be refused.
        waitUntil { refresh.state == RefreshState.None }
        assertFalse("a short page ends load-more", refresh.autoLoadMore())

        // A 13th work is made straight on the backend, so only a refresh can bring it into the
        // list.
        call("POST", "app-api/voice/compose", """{"copyWriting":"作品第13号","speaker":"xiaoyun"}""", token)
        assertTrue(refresh.autoRefresh())
        waitUntil { titles(a).first() == "作品第13号" }
        // Refresh replaces the list with page one rather than appending to it: 10 rows, headed by
        // the new work.
        assertEquals(10, a.adapter.data.size)

        // The download icon must open DownloadWorksActivity with the row's work id passed as a
        // string extra.
        row(a, 0).findViewById<View>(R.id.iv_download_work).performClick()
        val detail = shadowOf(a).nextStartedActivity
        assertEquals(DownloadWorksActivity::class.java.name, detail.component!!.className)
        assertEquals(a.adapter.data[0].id.toString(), detail.getStringExtra("id"))

        // After the refresh row 1 is 作品第12号, so the sheet's selectedWork must follow the tapped
        // row, not the first one.
        row(a, 1).findViewById<View>(R.id.iv_more_work).performClick()
        assertTrue(a.bottomSheetDialog.isShowing)
        assertEquals("作品第12号", a.selectedWork!!.title)
    }

    /** Counts GET_WORK_COUNT posts, registered on the bus as the bus plugin registers MineFragment's subscriber. */
    class WorkCountProbe {
        /**
         * Incremented once per delivered GET_WORK_COUNT post; the delete below must produce
         * exactly one.
         */
        var posts = 0
        fun getWorkCount() { posts++ }
    }

    @Test
    fun renameAndDeleteFromTheSheet() {
        signedInUser(works = 2)
        val a = open<MyWorkActivity>()
        waitUntil { a.adapter.data.size == 2 }
        row(a, 0).findViewById<View>(R.id.iv_more_work).performClick()
        // The rename dialog opens prefilled with the selected work's title, here the newest,
        // 作品第2号.
        a.bottomSheetDialog.findViewById<View>(R.id.ll_reaname)!!.performClick()
        val rename = a.renameWorkDialog
        assertTrue(rename.isShowing)
        val name = rename.findViewById<ClearEditText>(R.id.et_device_code)
        assertEquals("作品第2号", name.text.toString())
        // A name made of a single space is rejected with a toast and the dialog stays, so
        // whitespace alone counts as no name.
        name.setText(" ")
        rename.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("请输入作品名称", ShadowToast.getTextOfLatestToast())
        name.setText("新的名字")
        rename.findViewById<View>(R.id.tv_confirm).performClick()
        // A successful rename updates the row in place and closes both the dialog and the sheet.
        waitUntil { titles(a) == listOf("新的名字", "作品第1号") }
        assertFalse(rename.isShowing)
        assertFalse(a.bottomSheetDialog.isShowing)

        val probe = WorkCountProbe()
        // BusUtils.register only subscribes instances whose class has a bus entry. So the
        // GET_WORK_COUNT entry is added first through the private test hook: it names
        // WorkCountProbe.getWorkCount with no parameter, not sticky, on the posting thread, at
        // priority 0.
        BusUtils::class.java.getDeclaredMethod("registerBus4Test", String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, Boolean::class.java, String::class.java, Int::class.java)
            .apply { isAccessible = true }.invoke(null, "GET_WORK_COUNT", WorkCountProbe::class.java.name, "getWorkCount", "", "", false, "POSTING", 0)
        BusUtils.register(probe)
        // The probe is unregistered in finally, so a failing assertion cannot leave it subscribed
        // for later tests.
        try {
            row(a, 1).findViewById<View>(R.id.iv_more_work).performClick()
            // Row 1 is now 作品第1号; deleting it goes through a confirmation dialog first.
            a.bottomSheetDialog.findViewById<View>(R.id.ll_delete)!!.performClick()
            val ask = ShadowDialog.getLatestDialog() as ConfirmDialog
            assertEquals("确认要删除该作品吗？", ask.findViewById<TextView>(R.id.tv_content).text.toString())
            ask.findViewById<View>(R.id.btn_confirm).performClick()
            // Confirming removes the work from the list and posts GET_WORK_COUNT once, which the
            // probe counts.
            waitUntil { titles(a) == listOf("新的名字") }
            assertEquals(1, probe.posts)
            assertFalse(ask.isShowing)
            assertFalse(a.bottomSheetDialog.isShowing)
        } finally {
            BusUtils.unregister(probe)
        }
    }

    @Test
    fun closingCancellingAndAFailedRenameKeepTheWork() {
        val token = signedInUser(works = 1)
        val a = open<MyWorkActivity>()
        waitUntil { a.adapter.data.size == 1 }
        row(a, 0).findViewById<View>(R.id.iv_more_work).performClick()
        // The sheet's close icon dismisses it without touching the work.
        a.bottomSheetDialog.findViewById<View>(R.id.iv_close)!!.performClick()
        assertFalse(a.bottomSheetDialog.isShowing)

        row(a, 0).findViewById<View>(R.id.iv_more_work).performClick()
        a.bottomSheetDialog.findViewById<View>(R.id.ll_delete)!!.performClick()
        val ask = ShadowDialog.getLatestDialog() as ConfirmDialog
        // Cancelling the confirmation must not delete: the backend still reports a total of 1.
        ask.findViewById<View>(R.id.btn_cancel).performClick()
        assertFalse(ask.isShowing)
        assertEquals(1, call("GET", "app-api/member/work/page?pageNo=1&pageSize=10", token = token)["data"].asJsonObject["total"].asInt)

        // The sheet is used again without being reopened, which relies on cancelling the
        // confirmation leaving the sheet showing.
        a.bottomSheetDialog.findViewById<View>(R.id.ll_reaname)!!.performClick()
        // The work is deleted directly on the backend, so the rename request that follows fails on
        // the server.
        call("DELETE", "app-api/member/work/delete/${a.selectedWork!!.id}", token = token)
        a.renameWorkDialog.findViewById<ClearEditText>(R.id.et_device_code).setText("新的名字")
        a.renameWorkDialog.findViewById<View>(R.id.tv_confirm).performClick()
        // On a failed rename the server's message is toasted, and both the dialog and the sheet
        // stay open.
        waitUntil { ShadowToast.getTextOfLatestToast() == "作品不存在" }
        assertTrue(a.renameWorkDialog.isShowing)
        assertTrue(a.bottomSheetDialog.isShowing)
    }

    @Test
    fun noWorksShowsTheEmptyState() {
        signedInUser()
        val a = open<MyWorkActivity>()
        // With no works the empty view shows, and the refresh layout is hidden rather than showing
        // an empty list.
        waitUntil { a.findViewById<View>(R.id.ll_empty).visibility == View.VISIBLE }
        assertEquals(View.GONE, a.findViewById<View>(R.id.refresh_layout).visibility)
    }
}
