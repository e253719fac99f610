/*
 * Loads, renames and deletes the member's works over HTTP for MyWorkActivity, writing the results
 * straight into that activity's views, adapter and dialogs. getWorkList fetches pages of 10 works.
 * It replaces the list on page one and appends on later pages, and it sets the refresh layout's
 * refresh, load-more and no-more-data states. renameWork and deleteWork close the open dialogs and
 * call the activity's reloadFirstPage only when the server answers true, so after each change the
 * list is fetched again from page one.
 */
package com.obroto.audiosynthesis.presenter

import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import app.mvp.BasePresenter
import app.net.BaseCallback
import app.net.delete
import app.net.getWithParams
import app.net.putWithParams
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.activity.MyWorkActivity
import com.obroto.audiosynthesis.http.response.BooleanBeanResp
import com.obroto.audiosynthesis.http.response.WorkListResp
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.blankj.utilcode.util.BusUtils

class MyWorkPresenter : BasePresenter<MyWorkActivity>() {

    /**
     * Requests one page of 10 works. The activity's pageNumber decides whether the result replaces
     * or extends the list; pageNo does not, so the caller must set pageNumber to match before
     * calling. A page with fewer than 10 items counts as the last one. For example, 7 items on
     * page 1 are shown and load-more is closed, while 10 items on page 3 only finish that load,
     * and a later empty page then closes load-more.
     */
    fun getWorkList(pageNo: String) {
        getWithParams(
            "app-api/member/work/page",
            mapOf("pageNo" to pageNo, "pageSize" to "10"),
            object : BaseCallback<WorkListResp>() {
                override fun onResponse(any: WorkListResp) {
                    super.onResponse(any)
                    if (checkAttach()) return
                    any.data ?: return
                    baseView?.run {
                        val data = any.data!!
                        // On page one, an empty result hides the list and shows the empty view.
                        // Otherwise setList replaces the list. The pull-to-refresh is finished in
                        // both cases.
                        if (pageNumber == 1) {
                            if (data.list.isNullOrEmpty()) {
                                findViewById<SmartRefreshLayout>(R.id.refresh_layout).visibility=View.GONE
                                findViewById<LinearLayoutCompat>(R.id.ll_empty).visibility=View.VISIBLE
                                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMoreWithNoMoreData()
                            } else {
                                findViewById<SmartRefreshLayout>(R.id.refresh_layout).visibility=View.VISIBLE
                                findViewById<LinearLayoutCompat>(R.id.ll_empty).visibility=View.GONE
                                if (data.list!!.size<10){
                                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMoreWithNoMoreData()
                                }
                                adapter.setList(data.list)
                            }
                            findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                        } else {
                            // Later pages are appended with addData. An empty page only marks that
                            // there is no more data and leaves the items already shown as they
                            // are.
                            if (data.list.isNullOrEmpty()) {
                                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMoreWithNoMoreData()
                            } else {
                                if (data.list!!.size<10){
                                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMoreWithNoMoreData()
                                }else{
                                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                                }

                                val items = data.list!!
                                adapter.addData(items)
                            }
                        }
                    }
                }
            },
        )
    }

    /**
     * Sends the new title for one work. On a true answer it closes both the bottom sheet and the
     * rename dialog, then reloads from page one.
     */
    fun renameWork(id: String, title: String) {
        putWithParams(
            "app-api/member/work/rename/$id",
            mapOf("title" to title),
            object : BaseCallback<BooleanBeanResp>(baseView) {
                override fun onResponse(any: BooleanBeanResp) {
                    super.onResponse(any)
                    if (checkAttach()) return
                    any.data ?: return
                    baseView?.run {
                        // When data is false nothing is closed, so both dialogs stay open. A null
                        // data is dropped earlier.
                        if (any.data!!) {
                            bottomSheetDialog.dismiss()
                            renameWorkDialog.dismiss()
                            reloadFirstPage()
                        }
                    }
                }
            },
        )
    }

    /**
     * Deletes a work through a DELETE request; on success it posts a work-count event and reloads
     * page one.
     */
    fun deleteWork(id: String) {
        delete(
            "app-api/member/work/delete/$id",
            object : BaseCallback<BooleanBeanResp>(baseView) {
                override fun onResponse(any: BooleanBeanResp) {
                    super.onResponse(any)
                    if (checkAttach()) return
                    any.data ?: return
                    baseView?.run {
                        if (any.data!!) {
                            bottomSheetDialog.dismiss()
                            // Posted before the reload, so subscribers to this event can refresh
                            // the work count alongside the list.
                            BusUtils.post("GET_WORK_COUNT")
                            reloadFirstPage()
                        }
                    }
                }
            },
        )
    }
}
