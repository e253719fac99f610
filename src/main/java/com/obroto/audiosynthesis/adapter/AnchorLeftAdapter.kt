/*
 * Binds category rows for the left-hand list, highlighting each row whose isSelect is true.
 */
package com.obroto.audiosynthesis.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.http.response.CategoryBean

/*
* left category
* */
class AnchorLeftAdapter : BaseQuickAdapter<CategoryBean, BaseViewHolder>(R.layout.item_left_anchor) {

    override fun convert(holder: BaseViewHolder, item: CategoryBean) {
        // Selected row: white background with the line indicator shown; any other row: grey f8f8f8
        // background with the line hidden.
        if (item.isSelect) {
            holder.setBackgroundColor(R.id.cl_category, context.getColor(R.color.color_FFFFFF))
            holder.setGone(R.id.line, false)
        } else {
            holder.setBackgroundColor(R.id.cl_category, context.getColor(R.color.color_f8f8f8))
            holder.setGone(R.id.line, true)
        }
        holder.setText(R.id.tv_category, item.name)
    }
}
