/*
 * Wires the confirm button in the speed picker's custom layout, which reuses the pause confirm id.
 * A tap calls returnData on the picker and then dismisses it, doing nothing while speedPicker is
 * null.
 */
package app.polyphonic

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.bigkoo.pickerview.listener.CustomListener
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.activity.DubbingFragment

class SpeedConfirmListener(
    private val fragment: DubbingFragment
) : CustomListener {
    override fun customLayout(view: View) {
        view.findViewById<AppCompatTextView>(R.id.tv_insert_pause_confirm).setOnClickListener {
            fragment.speedPicker?.returnData()
            fragment.speedPicker?.dismiss()
        }
    }
}
