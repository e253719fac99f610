/*
 * Click handler for VipActivity: mode 0 closes the activity, mode 1 asks its presenter for a pay
 * order on the selected package, and any other mode does nothing; target must be a VipActivity or
 * the cast throws.
 */
package com.obroto.audiosynthesis.activity

import android.view.View

class VipClickListener(private val mode: Int, private val target: Any) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val activity = target as VipActivity
                activity.finish()
            }

            1 -> {
                val activity = target as VipActivity
                activity.presenter?.createPayOrder(activity.selectedPackageId)
            }
        }
    }
}
