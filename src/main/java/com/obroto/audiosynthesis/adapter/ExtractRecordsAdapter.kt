/*
 * Adapts a list of strings to rows of the item_extract_record layout, one row per string.
 */
package com.obroto.audiosynthesis.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obroto.audiosynthesis.R

// 提取链接记录
class ExtractRecordsAdapter : BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_extract_record) {

    override fun convert(holder: BaseViewHolder, item: String) {
    }
}
