/*
 * Handles a tap on an anchor in AnchorFragment's right-hand list. An anchor with a nonzero level
 * is first checked against the cached user info. Past that check, an anchor with emotions becomes
 * the fragment's current anchor, fills the header and asks the presenter for its emotion list. An
 * anchor with only a demo URL plays that demo through the shared music service instead, and its
 * isPlayer flag in rightAdapter's data tracks playback.
 */
package app.polyphonic

import android.content.Intent
import android.text.TextUtils
import android.view.View
import app.main.dialog.ConfirmDialog
import app.main.dialog.DialogCallback
import app.main.connection.MusicServiceConnection
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.activity.AnchorFragment
import com.obroto.audiosynthesis.activity.VipActivity
import com.obroto.audiosynthesis.adapter.AnchorRightAdapter
import com.obroto.audiosynthesis.http.response.AnchorBean
import com.obroto.audiosynthesis.http.response.UserInfoBean
import app.common.ext.dp2px
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.google.gson.Gson

class AnchorItemClickListener(
    private val fragment: AnchorFragment
) : AnchorRightAdapter.AnchorActionListener {

    /**
     * Cancel handler that only closes the dialog.
     */
    class ConfirmDismissCallback() : DialogCallback {
        override fun onAction(dialog: ConfirmDialog) {
            dialog.dismiss()
        }
    }

    /**
     * A nonzero level first asks a non-VIP user to join; a VIP user then goes on like level 0:
     * hasEmos loads emotions, else demoUrl previews.
     */
    override fun onAnchorClick(item: AnchorBean) {
        if (item.level != 0) {
            //会员主播：读取缓存的用户信息，决定是否弹出开通会员提示
            var userInfo: UserInfoBean? = null
            // User info is stored as JSON in the audio_synthesis_data preferences. An empty value
            // or a parse failure leaves userInfo null, so the check below returns without showing
            // any prompt.
            val json = SPUtils.getInstance("audio_synthesis_data").getString("user_info", "")
            if (!TextUtils.isEmpty(json)) {
                try {
                    userInfo = Gson().fromJson(json, UserInfoBean::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The prompt only appears when userInfo is present and vip is false; only a VIP user
            // goes on.
            if (userInfo != null && !userInfo.vip) {
                val context = fragment.requireContext()
                val dialog = ConfirmDialog(context)
                dialog.setContent("此主播需要开通vip会员才能使用，您还不是vip会员，确定要开通吗？")
                dialog.setConfirmTextColor(fragment.resources.getColor(R.color.color_DF393A))
                dialog.setConfirmCallback(object : DialogCallback {
                    override fun onAction(dialog: ConfirmDialog) {
                        val vipContext = fragment.requireContext()
                        // Reads the fragment's context again at click time, not when the dialog
                        // was built.
                        vipContext.startActivity(Intent(vipContext, VipActivity::class.java))
                        dialog.dismiss()
                    }
                })
                dialog.setCancelCallback(ConfirmDismissCallback())
                dialog.show()
            }
            // show does not wait for the user, so this return runs right after the prompt appears.
            // Going to VipActivity happens only from the confirm button.
            if (userInfo?.vip != true) return
        }
        if (item.hasEmos) {
            fragment.anchor = item
            fragment.tvAuthor.text = item.chName
            fragment.tvAuthorDes.text = item.desc
            // fragment.anchor was just set to item, so this tests item.level: 0 hides the VIP
            // badge and any other level shows it.
            if (fragment.anchor?.level == 0) {
                fragment.vipIcon.visibility = View.GONE
            } else {
                fragment.vipIcon.visibility = View.VISIBLE
            }

            val activity = fragment.requireActivity()
            val logo = item.logo
            val iconImageView = fragment.headerIcon
            val cornerRadiusDp = 22f
            // The 22 dp corner radius is converted to pixels with dp2px and truncated to Int for
            // RoundedCorners.
            val cornerRadiusPx = cornerRadiusDp.dp2px.toInt()
            if (logo?.run { isNotEmpty() } == true) {
                // Using the current time as the signature gives each load a new cache key, so
                // Glide fetches the logo again instead of using a cached copy. A null or empty
                // logo skips the load and leaves the previous header image.
                Glide.with(activity).load(logo)
                    .apply(RequestOptions().transform(MultiTransformation(CenterCrop(), RoundedCorners(cornerRadiusPx))))
                    .signature(ObjectKey(System.currentTimeMillis()))
                    .into(iconImageView)
            }
            // The emotion list arrives through the presenter; nothing is requested when presenter
            // is null.
            fragment.presenter?.getSpeakerEmoList(item.id.toString())
        }
        else if (!TextUtils.isEmpty(item.demoUrl)) {
            //如果是正在播放则点击之后不予以处理
            if (!item.isPlayer) {
                // Only anchors whose id matches the tapped one get isPlayer true and every other
                // anchor is cleared, so with unique ids at most one row shows as playing.
                for (anchor in fragment.rightAdapter.data) {
                    anchor.isPlayer = anchor.id == item.id
                }
                //先播放并设置监听，等监听到播放完成时，将播放标识改为false
                MusicServiceConnection.getMusicControl().play(item.demoUrl)
                // Set after play is called, this listener replaces any earlier completion listener
                // on the shared player. It clears isPlayer on the first row whose id matches the
                // anchor captured here.
                MusicServiceConnection.getMusicControl().service.mediaPlayer.setOnCompletionListener {  mp ->
                    if (!mp.isPlaying) {
                        for (anchor in fragment.rightAdapter.data) {
                            if (anchor.id == item.id) {
                                anchor.isPlayer = false
                                break
                            }
                        }
                        fragment.rightAdapter.notifyDataSetChanged()
                    }
                }
                // Redraws now to show the new playing flag; the completion listener redraws again
                // when playback ends.
                fragment.rightAdapter.notifyDataSetChanged()
            }
        }
    }
}
