/*
 * Stores the chosen index and its speedList value in DubbingFragment, then shows the value in the
 * tv_voice_setting label. For example, if speedList[2] were 1.2, choosing index 2 makes the label
 * read 语速(1.2).
 */
package app.polyphonic

import android.view.View
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import androidx.appcompat.widget.AppCompatTextView
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.activity.DubbingFragment

class VoicePickerListener(
    private val fragment: DubbingFragment
) : OnOptionsSelectListener {
    override fun onOptionsSelect(index: Int, options2: Int, options3: Int, view: View?) {
        fragment.selectedSpeedIndex = index
        fragment.selectedSpeed = fragment.speedList[index]
        val tvSpeed = fragment.findViewCached<AppCompatTextView>(R.id.tv_voice_setting)
        tvSpeed.text = "语速(${fragment.selectedSpeed})"
    }
}
