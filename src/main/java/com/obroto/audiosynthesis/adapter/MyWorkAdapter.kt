/*
 * Binds the user's converted works: title, speaker name, creation date, a rounded speaker avatar
 * and two action icons. Download and more clicks go to WorkClickListener with mode 0 or 1,
 * together with the adapter and the row's bean. workListener is an optional WorkActionListener and
 * stays null until set.
 */
package com.obroto.audiosynthesis.adapter

import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.http.response.WorkBean
import app.common.ext.dp2px
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.WorkClickListener

/**
 * 转换节目
 */
class MyWorkAdapter : BaseQuickAdapter<WorkBean, BaseViewHolder>(R.layout.item_my_work) {

    var workListener: WorkActionListener? = null

    interface WorkActionListener {
        fun onDownloadClick(bean: WorkBean)
        fun onMoreClick(bean: WorkBean)
    }

    override fun convert(holder: BaseViewHolder, item: WorkBean) {
        holder.setText(R.id.tv_name, item.title)
        holder.setText(R.id.tv_author, item.speakerName)

        val createTime = item.createTime
        var timeStr = ""
        try {
            // createTime is taken as epoch milliseconds and shown as yyyy-MM-dd in the device time
            // zone; for example, 0 gives 1970-01-01 at UTC or east of it. If formatting throws,
            // the stack trace is printed and the date field is left empty.
            val netDate = Date(createTime)
            timeStr = SimpleDateFormat(
                "yyyy-MM-dd",
                Locale.getDefault()
            ).format(netDate)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        holder.setText(R.id.tv_create_time, timeStr)

        var ivHeader: AppCompatImageView = holder.getView(R.id.iv_header)
        var ivDownload: AppCompatImageView = holder.getView(R.id.iv_download_work)
        var ivMore: AppCompatImageView = holder.getView(R.id.iv_more_work)

        if (ivHeader != null) {
            val url = item.speakerLogo
            if (!url.isNullOrEmpty()) {
                // The avatar gets a center crop and 22dp rounded corners, and the time-based
                // signature forces a fresh load on every bind.
                Glide.with(context)
                    .load(url)
                    .apply(
                        RequestOptions().transform(MultiTransformation(CenterCrop(), RoundedCorners(22f.dp2px.toInt())))
                    )
                    .signature(ObjectKey(System.currentTimeMillis()))
                    .into(ivHeader)
            }
        }


        // New listeners are made on each bind, so a click always carries the bean of the row
        // currently shown.
        ivDownload.setOnClickListener(
            WorkClickListener(
                0,
                this,
                item
            )
        )
        ivMore.setOnClickListener(
            WorkClickListener(
                1,
                this,
                item
            )
        )
    }
}
