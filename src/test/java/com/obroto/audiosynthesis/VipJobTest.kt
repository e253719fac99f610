/*
 * Exercises VipActivity for a signed-in user: a greeting built from the backend's nickname and a
 * horizontal list of three packages with the first one selected. It also checks price text that
 * follows the selection and a payment that the backend answers as unpaid. A second test checks the
 * message shown to a member whose order was marked paid during sign-in.
 */
package com.obroto.audiosynthesis

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obroto.audiosynthesis.activity.VipActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import start.StartApp

@RunWith(RobolectricTestRunner::class)
class VipJobTest {

    @Before
    fun setUp() = clearStoredData()

    private fun text(a: VipActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Only the first three rows are read; a row not yet bound counts as unselected, because the
     * safe calls give null.
     */
    private fun selectMarks(list: RecyclerView) = (0 until 3).map {
        list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<View>(R.id.iv_select)?.visibility == View.VISIBLE
    }

    @Test
    fun vipShowsPackagesAndPayingLeavesTheUserUnpaid() {
        val token = signedInUser()
        val user = call("GET", "app-api/member/user/get", token = token)["data"].asJsonObject
        val a = open<VipActivity>()
        assertEquals("嘿，${user["nickname"].asString}", text(a, R.id.tv_username))
        assertEquals("您当前还不是会员用户", text(a, R.id.tv_vip_des))

        val list = a.findViewById<RecyclerView>(R.id.recycle_view)
        // payTitle is filled once the packages load, and a bound row 2 means all three rows are
        // laid out.
        waitUntil { a.payTitle.isNotEmpty() && list.findViewHolderForAdapterPosition(2) != null }
        assertEquals(LinearLayoutManager.HORIZONTAL, (list.layoutManager as LinearLayoutManager).orientation)
        assertEquals(listOf("月度会员", "季度会员", "年度会员"), a.priceAdapter.data.map { it.name })
        assertEquals(listOf(true, false, false), selectMarks(list))
        assertEquals("支付18 元  立即开通会员", text(a, R.id.tv_pay))

        // Selecting the second package moves the mark, and the price changes from 18 to 48.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitUntil { selectMarks(list) == listOf(false, true, false) }
        assertEquals("支付48 元  立即开通会员", text(a, R.id.tv_pay))

        a.findViewById<View>(R.id.tv_pay).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "订单未支付" }
        assertEquals("wx_app", a.payTitle)
        // The submit request went out with an empty body and the backend answered 402, which the
        // screen turns into the toast.
        assertEquals("POST /app-api/pay/order/submit {} -> 402", StartApp.backend().log().last { it.contains("order/submit") })
        // The failed payment leaves the user without membership.
        assertFalse(call("GET", "app-api/member/user/get", token = token)["data"].asJsonObject["vip"].asBoolean)
    }

    @Test
    fun aMemberIsGreetedAsOne() {
        signedInUser(vip = true)
        assertEquals("尊金的会员用户你好", text(open<VipActivity>(), R.id.tv_vip_des))
    }
}
