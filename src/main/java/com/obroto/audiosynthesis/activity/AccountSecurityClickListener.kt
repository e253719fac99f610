/*
 * Click handler shared by the account-security views, which picks its action from the index given
 * at construction.
 */
package com.obroto.audiosynthesis.activity

import android.content.Intent
import android.view.View

class AccountSecurityClickListener constructor(private val index: Int, private val target: Any) : View.OnClickListener {
        override fun onClick(v: View?) {
            // target is cast on every click, so anything other than an AccountSecurityActivity
            // throws ClassCastException; indexes other than 0 and 1 do nothing.
            when (index) {
                0 -> (target as AccountSecurityActivity).finish()
                1 -> (target as AccountSecurityActivity).startActivity(
                    Intent(
                        (target as AccountSecurityActivity),
                        CancleAccountActivity::class.java
                    )
                )
            }
        }
    }
