/*
 * Turns the chosen pause option into bracketed text in fragment.pauseText, using only the first
 * column's index. For example, if pauseTimes[options1] were 1s, pauseText becomes [1s].
 */
package app.polyphonic

import android.view.View
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.blankj.utilcode.util.LogUtils
import com.obroto.audiosynthesis.activity.DubbingFragment

class DubbingPickerListener(
    private val fragment: DubbingFragment
) : OnOptionsSelectListener {
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, view: View?) {
        LogUtils.d("options1---" + options1 + "----paustText---" + fragment.pauseTimes[options1])
        fragment.pauseText = "[" + fragment.pauseTimes[options1] + "]"
    }
}
