/*
 * Binds anchor rows: name, description, a rounded avatar, a VIP badge, and an operation button
 * whose label and icon reflect the anchor's state. Clicks on the operation area go to
 * AnchorItemClickListener, which receives this adapter and the row's bean. anchorListener holds
 * the AnchorActionListener passed to the constructor.
 */
package com.obroto.audiosynthesis.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import app.anchor.AnchorItemClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.http.response.AnchorBean
import app.common.ext.dp2px

/**
 * right position discription
 */
class AnchorRightAdapter(anchorInterface: AnchorActionListener) :
    BaseQuickAdapter<AnchorBean, BaseViewHolder>(R.layout.item_right_anchor) {

    var anchorListener: AnchorActionListener = anchorInterface

    interface AnchorActionListener {
        fun onAnchorClick(bean: AnchorBean)
    }

    override fun convert(holder: BaseViewHolder, item: AnchorBean) {

        holder.setText(R.id.tv_username, item.chName)
        holder.setText(R.id.tv_voice_des, item.desc)

        var ivHeader: AppCompatImageView = holder.getView(R.id.iv_header)
        var llOperation: LinearLayoutCompat = holder.getView(R.id.ll_opeartion)
        if (ivHeader != null) {
            val url = item.logo
            if (!url.isNullOrEmpty()) {
                // The avatar is center-cropped, then given 22dp corners converted to pixels. The
                // time-based signature gives each bind a new cache key, so Glide fetches the image
                // again on every bind instead of reusing a cached copy.
                Glide.with(context)
                    .load(url)
                    .apply(
                        RequestOptions().transform(MultiTransformation(CenterCrop(), RoundedCorners(22f.dp2px.toInt())))
                    )
                    .signature(ObjectKey(System.currentTimeMillis()))
                    .into(ivHeader)
            }
        }

        llOperation.setOnClickListener(AnchorItemClickListener(this,item))

        val ivOperation = holder.getView<AppCompatImageView>(R.id.iv_opeartion)
        // hasEmos wins over isPlayer, so an anchor with emotions shows 情绪 and a down arrow even
        // while playing. Otherwise a playing anchor shows 暂停 with a pause icon, and any other
        // shows 播放 with a play icon.
        if (item.hasEmos) {
            ivOperation.setImageResource(R.mipmap.icon_arrow_down)
            holder.setText(R.id.tv_operation, "情绪")
        } else if (item.isPlayer) {
            holder.setText(R.id.tv_operation, "暂停")
            ivOperation.setImageResource(R.mipmap.icon_pause)
        }else {
            holder.setText(R.id.tv_operation, "播放")
            ivOperation.setImageResource(R.mipmap.icon_play)
        }

        // Only level 0 hides the VIP badge; every other level, negatives included, shows it.
        if (item.level == 0) {
            holder.setGone(R.id.iv_vip, true)
        } else {
            holder.setGone(R.id.iv_vip, false)
        }

    }
}
