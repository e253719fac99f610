/*
 * Handles a tap on a VIP price package: records its id on the activity, marks the matching package
 * as selected in priceAdapter, writes the sale price into the pay button text and redraws the
 * list.
 */
package app.polyphonic

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.activity.VipActivity
import com.obroto.audiosynthesis.http.response.WalletPackageListBean

class VipPackageClickListener(private val activity: VipActivity) :
    OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val bean = (adapter.data[position] as WalletPackageListBean)
        activity.selectedPackageId = bean.id.toString()
        // Selection is by id, so every entry sharing the tapped id is marked and all others are
        // cleared.
        for (packageBean in activity.priceAdapter.data) {
            packageBean.isSelect = packageBean.id == bean.id
        }
        activity.findViewById<AppCompatTextView>(R.id.tv_pay).text =
            "支付" + bean.salePrice + " 元  立即开通会员"
        activity.priceAdapter.notifyDataSetChanged()
    }
}
