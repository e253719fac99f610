/*
 * Settings screen. initView sets the title and shows the logout entry only while UserPrefs reports
 * a logged-in user, and bindListeners wires the four navigation rows and the logout entry. Logout
 * goes through a confirm dialog whose confirm action asks the presenter to log out and then
 * dismisses it, while cancel just dismisses it.
 */
package com.obroto.audiosynthesis.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.base.NewBasePresenterActivity
import com.obroto.audiosynthesis.presenter.SettingPresenter

import app.main.dialog.ConfirmDialog
import app.main.dialog.DialogCallback
import app.util.UserPrefs

class SettingActivity: NewBasePresenterActivity<SettingPresenter>()
{
    override fun getLayoutId(): Int
    {
        // Loading Content
        return R.layout.activity_setting
    }

    override fun initView()
    {
        findViewById<TextView>(R.id.tv_title).text = "设置"

        // The logout entry is only shown to logged-in users
        if(UserPrefs.isLoggedIn())
        {
            findViewById<AppCompatTextView>(R.id.tv_logout).visibility = View.VISIBLE
        } else {

            findViewById<AppCompatTextView>(R.id.tv_logout).visibility = View.GONE
        }
    }

    override fun bindListeners()
    {
        // Listeners
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(NavigationClickListener(0, this))
        // The indexes must match NavigationClickListener's branches: 1 is the privacy page, 2 is
        // the user agreement, and 3 falls to its else branch, the account security screen.
        findViewById<LinearLayoutCompat>(R.id.ll_private_secret).setOnClickListener(NavigationClickListener(1, this))
        findViewById<LinearLayoutCompat>(R.id.ll_user_agreement).setOnClickListener(NavigationClickListener(2, this))
        findViewById<LinearLayoutCompat>(R.id.ll_account_safe).setOnClickListener(NavigationClickListener(3, this))
        findViewById<AppCompatTextView>(R.id.tv_logout).setOnClickListener(object: View.OnClickListener
        {
            // Each tap builds a new ConfirmDialog, so no state carries over between logout
            // attempts.
            override fun onClick(v: View?)
            {
                // Initialize Variables
                val logOutDialog = ConfirmDialog(this@SettingActivity)

                logOutDialog.setContent("您确定要退出吗？")

                logOutDialog.setConfirmTextColor(resources.getColor(R.color.color_DF393A))

                logOutDialog.setConfirmCallback(object: DialogCallback
                {
                    override fun onAction(dialog: ConfirmDialog)
                    {
                        // mPresenter is nullable; when it is null the logout call is skipped, but
                        // the dialog still closes.
                        mPresenter?.logOut()

                        dialog.dismiss()
                    }
                })

                // Cancel
                logOutDialog.setCancelCallback(CancelDialogListener())

                logOutDialog.show()
            }
        })
    }
}
