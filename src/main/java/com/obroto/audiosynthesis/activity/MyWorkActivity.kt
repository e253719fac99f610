/*
 * Shows the user's works as a paged list fetched through the presenter: pull-to-refresh restarts
 * from page 1, and load-more asks for the next page. Tapping an item's more button stores it in
 * selectedWork and opens a bottom sheet whose close, rename and delete views get listeners built
 * with this activity. When the rename dialog is confirmed, selectedWork's id and the new name go
 * to the presenter, so selectedWork must be set before these actions run. Tapping download opens
 * DownloadWorksActivity with the item's id in a Bundle.
 */
package com.obroto.audiosynthesis.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.adapter.MyWorkAdapter
import com.obroto.audiosynthesis.base.NewBasePresenterActivity
import com.obroto.audiosynthesis.http.response.WorkBean
import com.obroto.audiosynthesis.presenter.MyWorkPresenter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import app.main.dialog.RenameWorkDialog
import app.polyphonic.DeleteWorkClickListener

import unnamed.MyWorkActivityClickListener

class MyWorkActivity : NewBasePresenterActivity<MyWorkPresenter>() {
    /**
     * Last page requested. It starts at 1, is sent to the presenter as a string, and grows only on
     * load-more.
     */
    var pageNumber = 1
    lateinit var bottomSheetDialog: BottomSheetDialog
    val adapter = MyWorkAdapter()
    /**
     * The item that the bottom sheet, rename dialog and download actions apply to; it is null
     * until an item's button is tapped.
     */
    var selectedWork: WorkBean? = null
    lateinit var renameWorkDialog: RenameWorkDialog


    companion object {
        const val START_INDEX = 0
    }

    override fun getLayoutId(): Int = R.layout.activity_my_work

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "我的作品"

        // 初始化BottomSheetDialog
        bottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetDialog)
        renameWorkDialog = RenameWorkDialog(this, object : RenameWorkDialog.RenameWorkListener {
            override fun onRenameConfirmed(name: String) {
                // Uses whichever item onMoreClick or onDownloadClick last stored, with its id
                // turned into text.
                presenter?.renameWork(selectedWork?.id.toString(), name)
            }
        } )

        // 设置RecyclerView
        findViewById<RecyclerView>(R.id.recycle_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycle_view).adapter = adapter

        // The sheet's content is inflated once here and reused each time the sheet is shown.
        val moreView = LayoutInflater.from(context).inflate(R.layout.dialog_download_more, null)
        bottomSheetDialog.setContentView(moreView)
        val moreReaname = moreView.findViewById<LinearLayoutCompat>(R.id.ll_reaname)
        val moreDelete = moreView.findViewById<LinearLayoutCompat>(R.id.ll_delete)
        val moreClose = moreView.findViewById<AppCompatImageView>(R.id.iv_close)

        moreClose.setOnClickListener(
            MyWorkActivityClickListener(0,this@MyWorkActivity)
        )

        moreReaname.setOnClickListener(
            MyWorkActivityClickListener(1,this@MyWorkActivity)
        )

        moreDelete.setOnClickListener(DeleteWorkClickListener(this@MyWorkActivity))
    }

    override fun initListeners() {
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }

        // 下拉刷新
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            reloadFirstPage()
        }
        // 上拉加载
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener {
            // Incremented before the request, so the first load-more after the initial page 1 asks
            // for page 2.
            pageNumber++
            presenter?.getWorkList(pageNumber.toString())
        }

        // 设置适配器监听器
        adapter.workListener = object : MyWorkAdapter.WorkActionListener {
            override fun onMoreClick(item: WorkBean) {
                selectedWork = item
                // Skips show when the sheet is already open, for example after a quick second tap.
                if (!bottomSheetDialog.isShowing) {
                    bottomSheetDialog.show()
                }
            }

            override fun onDownloadClick(item: WorkBean) {
                // 更新选中项
                selectedWork = item
                // 启动下载作品页面
                val bundle = Bundle()
                bundle.putString("id",selectedWork?.id.toString())
                DownloadWorksActivity.start(this@MyWorkActivity,bundle)
            }

        }
    }

    override fun loadData() {
        presenter?.getWorkList(pageNumber.toString())
    }

    /**
     * Resetting to START_INDEX and then incrementing gives page 1, the same page loadData first
     * requests; the listed items are not cleared here.
     */
    fun reloadFirstPage(){
        pageNumber = START_INDEX
        pageNumber++
        presenter?.getWorkList(pageNumber.toString())
    }
}
