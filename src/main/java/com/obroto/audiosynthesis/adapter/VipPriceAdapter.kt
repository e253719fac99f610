/*
 * Binds VIP package cards showing the name, the sale price, a struck-through retail price and the
 * saving, with a highlighted look for the selected card.
 */
package com.obroto.audiosynthesis.adapter

import android.graphics.Paint
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.http.response.WalletPackageListBean

/**
 * vip商品列表
 */
class VipPriceAdapter : BaseQuickAdapter<WalletPackageListBean,BaseViewHolder>(R.layout.item_vip_price) {

    override fun convert(holder: BaseViewHolder, item: WalletPackageListBean) {
        holder.setText(R.id.tv_card_type,item.name)
        holder.setText(R.id.tv_price,item.salePrice.toString())
        holder.setText(R.id.tv_original_price,"\u00a5"+item.retailPrice)

        val textview =  holder.getView<AppCompatTextView>(R.id.tv_original_price)
        // OR-ing the flag keeps any existing paint flags, and repeating it on a recycled view
        // changes nothing.
        textview.paintFlags = textview.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        // The saving is retail minus sale; for example, retail 30 and sale 18 give 立省12.
        holder.setText(R.id.tv_price_des,"立省"+(item.retailPrice-item.salePrice))
        // Selected cards get the selected background and a check mark; others get the plain
        // background with the check hidden.
        if (item.isSelect) {
            holder.setBackgroundResource(R.id.cl_package,R.drawable.bg_select_vip_package)
            holder.setGone(R.id.iv_select,false)
        } else {
            holder.setBackgroundResource(R.id.cl_package,R.drawable.bg_vip_price)
            holder.setGone(R.id.iv_select,true)
        }

    }
}
