/*
 * Membership screen that greets the user, states whether they are a member, and lists purchasable
 * packages in a horizontal row. loadData asks the presenter for the wallet package list and the
 * enable-code list. The back bar and the pay button share VipClickListener, told apart by mode 0
 * and mode 1. Pay reads selectedPackageId from this activity, so it must hold the chosen package
 * before pay is tapped.
 */
package com.obroto.audiosynthesis.activity

import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.polyphonic.VipPackageClickListener
import app.util.UserPrefs
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.adapter.VipPriceAdapter
import com.obroto.audiosynthesis.base.NewBasePresenterActivity
import com.obroto.audiosynthesis.presenter.VipPresenter
import com.gyf.immersionbar.ImmersionBar

class VipActivity : NewBasePresenterActivity<VipPresenter>() {

    var priceAdapter = VipPriceAdapter()

    var payTitle = ""
    /**
     * Empty until assigned; VipClickListener passes this value as it stands to createPayOrder.
     */
    var selectedPackageId = ""

    override fun loadData(){
        // Both calls are skipped if the presenter is null.
        presenter?.getWalletPackageList()
        presenter?.getEnableCodeList()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vip
    }

    override fun initListeners(){
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(
            VipClickListener(
                0,this
            )
        )
        findViewById<AppCompatTextView>(R.id.tv_pay).setOnClickListener(
            VipClickListener(
                1,this
            )
        )
    }

    override fun initViews() {
        findViewById<TextView>(R.id.tv_title).text = "会员中心"
        findViewById<AppCompatTextView>(R.id.tv_username).text = "嘿，${UserPrefs.getUserInfo()?.nickname}"
        // A missing user or a null vip flag counts as non-member, the same as false.
        if (UserPrefs.getUserInfo()?.vip != true) {
            findViewById<AppCompatTextView>(R.id.tv_vip_des).text = "您当前还不是会员用户"
        } else {
            findViewById<AppCompatTextView>(R.id.tv_vip_des).text = "尊金的会员用户你好"
        }
        ImmersionBar.with(this)
            .transparentStatusBar()
            .transparentNavigationBar()
            .transparentBar()
            .init()

        val linearLayoutManager = LinearLayoutManager(this)
        // Packages scroll sideways.
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL

        findViewById<RecyclerView>(R.id.recycle_view).run {
            layoutManager = linearLayoutManager
            adapter = priceAdapter
        }

        priceAdapter.setOnItemClickListener(VipPackageClickListener(this))
    }

}
