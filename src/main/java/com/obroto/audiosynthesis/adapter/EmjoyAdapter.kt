/*
 * Binds emotion rows: a name, a logo image, and a status icon driven by isSelectStatus.
 */
package com.obroto.audiosynthesis.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.http.response.EmoSpeakerBean

class EmjoyAdapter : BaseQuickAdapter<EmoSpeakerBean,BaseViewHolder>(R.layout.item_emotional) {

    override fun convert(holder: BaseViewHolder, item: EmoSpeakerBean) {
        holder.setText(R.id.tv_emojy_name,item.chName)
        val ivEmjoy = holder.getView<AppCompatImageView>(R.id.iv_emjoy)
        val ivPlay = holder.getView<AppCompatImageView>(R.id.iv_emjoy_status)

        val activity = context
        val url = item.logo

        // A null or empty logo clears the image a recycled row still holds.
        if (url.isNullOrEmpty()) Glide.with(activity).clear(ivEmjoy)
        // Loads only a non-empty URL; null and empty logos were already cleared above.
        if (url != null) {
            if (activity != null && url.isNotEmpty() && ivEmjoy != null) {
                // The current-time signature makes each bind a fresh cache key, so the logo is
                // fetched anew each time.
                Glide.with(activity).load(url)
                    .signature(ObjectKey(System.currentTimeMillis()))
                    .into(ivEmjoy)
            }
        }

        // -1 hides the status icon, 0 shows the player icon, and any other value shows the pause
        // icon.
        if (item.isSelectStatus == -1) {
            ivPlay.visibility = View.GONE
        } else {
            ivPlay.visibility = View.VISIBLE
            if (item.isSelectStatus == 0) {
                ivPlay.setImageResource(R.mipmap.icon_shadow_player)
            } else {
                ivPlay.setImageResource(R.mipmap.icon_shadow_pause)
            }
        }

    }
}
