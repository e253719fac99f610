/*
 * Routes profile-tab clicks by a fixed index to other screens, always through target cast to
 * MineFragment and its requireActivity. Settings (1) and feedback (4) open whatever the login
 * state. Works (2) and VIP (3) open LoginActivity instead while logged out. The login row (0)
 * opens LoginActivity only when logged out and otherwise does nothing. Any other index throws
 * NullPointerException.
 */
package com.obroto.audiosynthesis.activity

import android.content.Intent
import android.view.View
import app.util.UserPrefs

/**
 * Handles the mine page clicks; [index] selects which view was clicked.
 */
class MineFragmentClickListener(private val index: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(p0: View?) {
        when (index) {
            0 -> {
                // When already logged in, this click has no effect.
                if (!UserPrefs.isLoggedIn()) {
                    LoginActivity.start((target as MineFragment).requireActivity())
                }
            }
            1 -> (target as MineFragment).requireActivity().startActivity(Intent((target as MineFragment).requireActivity(), SettingActivity::class.java))
            2 -> {
                // Logged-out users are sent to login, and the works screen is not opened
                // afterwards.
                if (!UserPrefs.isLoggedIn()) {
                    LoginActivity.start((target as MineFragment).requireActivity())
                } else {
                    (target as MineFragment).requireActivity().startActivity(
                        Intent(
                            (target as MineFragment).requireActivity(),
                            MyWorkActivity::class.java
                        )
                    )
                }
            }
            3 -> {
                if (!UserPrefs.isLoggedIn()) {
                    LoginActivity.start((target as MineFragment).requireActivity())
                } else {
                    (target as MineFragment).requireActivity().startActivity(
                        Intent(
                            (target as MineFragment).requireActivity(),
                            VipActivity::class.java
                        )
                    )
                }
            }
            4 -> (target as MineFragment).requireActivity().startActivity(Intent((target as MineFragment).requireActivity(), FeedBackActivity::class.java))
            else -> throw NullPointerException()
        }
    }
}
