package app.polyphonic

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.activity.DubbingFragment

/**
 * The confirm button runs the two picker calls in order and does nothing else.
 */
class PauseConfirmListener(
    private val fragment: DubbingFragment
) : f.f.a.g.a {
    override fun a(view: View) {
        view.findViewById<AppCompatTextView>(R.id.tv_insert_pause_confirm).setOnClickListener {
            fragment.pauseConfirmPicker?.g()
            fragment.pauseConfirmPicker?.a()
        }
    }
}
