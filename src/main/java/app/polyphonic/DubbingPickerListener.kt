package app.polyphonic

import android.view.View
import com.obroto.audiosynthesis.activity.DubbingFragment

class DubbingPickerListener(
    private val fragment: DubbingFragment
) : f.f.a.g.c {
    /**
     * Only the first wheel index is used; it must be a valid index into pauseTimes.
     */
    override fun a(options1: Int, options2: Int, options3: Int, view: View?) {
        f.g.a.b.g.a("options1---" + options1 + "----paustText---" + fragment.pauseTimes[options1])
        // Wraps the value in brackets, so a value of 1 yields "[1]", the token inserted into the
        // text.
        val pauseText = "[" + fragment.pauseTimes[options1] + "]"
        fragment.pauseText = pauseText
    }
}
