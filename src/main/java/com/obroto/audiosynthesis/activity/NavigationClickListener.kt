/*
 * Routes taps on the settings rows by index: 0 finishes the host, 1 and 2 open WebViewActivity
 * with a Bundle holding a title and a page address, and any other index starts
 * AccountSecurityActivity. Indexes 0 to 2 cast host to SettingActivity, while the last branch only
 * needs it to be a Context.
 */
package com.obroto.audiosynthesis.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

class NavigationClickListener(val index: Int, val host: Any):
View.OnClickListener
{
    override fun onClick(v: View?)
    {
        when(index)
        {
            0 -> (host as SettingActivity).finish()
            1 -> {

                // Initialize Variables
                val bundle = Bundle()

                bundle.putString("titleStr", "隐私政策")
                bundle.putString("url", "https://www.tts-portal.example/privacy.html/")

                // Open Activity
                WebViewActivity.launch(host as SettingActivity, bundle)
            }

            2 -> {

                // Initialize Variables
                val bundle = Bundle()

                bundle.putString("titleStr", "用户协议")
                bundle.putString("url", "https://www.tts-portal.example/user_agreement.html/")

                // Open Activity
                WebViewActivity.launch(host as SettingActivity, bundle)
            }

            else -> (host as Context).startActivity(Intent(host, AccountSecurityActivity::class.java))
        }
    }
}
