/*
 * Shows the profile tab: nickname, work count and a rounded avatar, or the logged-out defaults.
 * Two paths fill the same views: phoneLoginSuccess parses JSON saved under "user_info" in the
 * "audio_synthesis_data" SPUtils store, and updateUserInfo reads UserPrefs only while logged in.
 * logoutSuccess restores the defaults. Clicks go to MineFragmentClickListener by index. The
 * BusUtils registration in registerEventBus is undone in onDestroy.
 */
package com.obroto.audiosynthesis.activity

import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.common.ext.dp2px
import app.util.UserPrefs
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.google.gson.Gson
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.base.PresenterFragment
import com.obroto.audiosynthesis.http.response.UserInfoBean
import com.obroto.audiosynthesis.presenter.MinePresenter
import com.blankj.utilcode.util.BusUtils

class MineFragment : PresenterFragment<MinePresenter>() {

    override fun getLayoutId(): Int = R.layout.fragment_mine

    /**
     * Indexes: 0 login row, 1 settings, 2 works, 3 VIP, 4 feedback. They must match the branches
     * in MineFragmentClickListener.
     */
    override fun initListener() {
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_login_info)
            .setOnClickListener(MineFragmentClickListener(0, this))
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_setting)
            .setOnClickListener(MineFragmentClickListener(1, this))
        requireView().findViewById<RelativeLayout>(R.id.rl_works)
            .setOnClickListener(MineFragmentClickListener(2, this))
        requireView().findViewById<AppCompatTextView>(R.id.tv_open_vip)
            .setOnClickListener(MineFragmentClickListener(3, this))
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_feed_back)
            .setOnClickListener(MineFragmentClickListener(4, this))
    }

    /**
     * Only asks the presenter for user info, and does nothing when mPresenter is null.
     */
    fun getWorkCount() {
        mPresenter?.getUserInfo()
    }

    fun phoneLoginSuccess() {
        val json = SPUtils.getInstance("audio_synthesis_data").getString("user_info", "")
        // A missing or empty entry gives null. A parse failure is caught, printed and also gives
        // null.
        val userInfo: UserInfoBean? = if (!TextUtils.isEmpty(json)) {
            try {
                Gson().fromJson(json, UserInfoBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_nickname).text = userInfo?.nickname
        requireView().findViewById<AppCompatTextView>(R.id.tv_works_count).text =
            "${userInfo?.workCnt}个创作历程"
        val hostActivity = requireActivity()
        val avatar = userInfo?.avatar
        val headerView: AppCompatImageView? = requireView().findViewById(R.id.iv_header)
        // 28 is passed through dp2px and truncated to an Int, so at a factor of 3 it becomes 84.
        val radius = 28.0f.dp2px.toInt()
        // Rounded avatar, always reloaded instead of served from cache
        if (!avatar.isNullOrEmpty() && headerView != null) {
            // CenterCrop runs before RoundedCorners so the corners are cut on the cropped square.
            // The current-time signature gives every load a new cache key.
            Glide.with(hostActivity)
                .load(avatar)
                .apply(
                    RequestOptions().transform(
                        MultiTransformation<Bitmap>(CenterCrop(), RoundedCorners(radius))
                    )
                )
                .signature(ObjectKey(System.currentTimeMillis()))
                .into(headerView)
        }
    }

    /**
     * Does nothing when not logged in, so the views keep their previous content.
     */
    override fun updateUserInfo() {
        if (UserPrefs.isLoggedIn()) {
            val userInfo = UserPrefs.getUserInfo()
            requireView().findViewById<AppCompatTextView>(R.id.tv_nickname).text =
                userInfo?.nickname
            requireView().findViewById<AppCompatTextView>(R.id.tv_works_count).text =
                "${userInfo?.workCnt}个创作历程"
            val hostActivity = requireActivity()
            val avatar = userInfo?.avatar
            val headerView: AppCompatImageView? = requireView().findViewById(R.id.iv_header)
            val radius = 28.0f.dp2px.toInt()
            if (!avatar.isNullOrEmpty() && headerView != null) {
                Glide.with(hostActivity)
                    .load(avatar)
                    .apply(
                        RequestOptions().transform(
                            MultiTransformation<Bitmap>(CenterCrop(), RoundedCorners(radius))
                        )
                    )
                    .signature(ObjectKey(System.currentTimeMillis()))
                    .into(headerView)
            }
        }
    }

    fun logoutSuccess() {
        // Puts back the fixed logged-out texts and the default header image.
        requireView().findViewById<AppCompatTextView>(R.id.tv_nickname).text = "未登录"
        requireView().findViewById<AppCompatTextView>(R.id.tv_works_count).text =
            "0个创作历程"
        requireView().findViewById<AppCompatImageView>(R.id.iv_header)
            .setImageResource(R.mipmap.icon_default_header)
    }

    override fun registerEventBus() {
        // Registration with BusUtils is undone in onDestroy; both must stay paired.
        BusUtils.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy and pairs with registerEventBus.
        BusUtils.unregister(this)
    }
}
