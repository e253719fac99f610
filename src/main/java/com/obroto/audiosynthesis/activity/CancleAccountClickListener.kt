/*
 * Click handler for the cancellation screen: index 0 closes the screen and index 1 toggles the
 * agreement checkbox.
 */
package com.obroto.audiosynthesis.activity

import android.view.View
import android.widget.CheckBox
import com.obroto.audiosynthesis.R

class CancleAccountClickListener constructor(private val index: Int, private val target: Any) :
    View.OnClickListener {
        override fun onClick(v: View?) {
            when (index) {
                0 -> (target as CancleAccountActivity).finish()
                1 -> {
                    // Both lookups return the same checkbox, so the line below sets it to the
                    // opposite of its current state; for example, unchecked becomes checked.
                    val checkBox = (target as CancleAccountActivity).findViewById<CheckBox>(R.id.cb_agree)
                    val isChecked = (target as CancleAccountActivity).findViewById<CheckBox>(R.id.cb_agree)
                    checkBox.setChecked(!isChecked.isChecked)
                }
            }
        }
    }
