/*
 * Closes DubbingFragment's bottom sheet dialog when the attached view is clicked.
 */
package app.polyphonic

import android.view.View
import com.obroto.audiosynthesis.activity.DubbingFragment

class DubbingBottomSheetCloser(
    private val fragment: DubbingFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.bottomSheetDialog.dismiss()
    }
}
