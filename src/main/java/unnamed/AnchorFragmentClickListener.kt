/*
 * Each instance is bound to one button index and reads the anchor and emotion choice from the
 * fragment at click time, not when it is built.
 */
package unnamed

import android.view.View
import com.obroto.audiosynthesis.MainActivity
import com.obroto.audiosynthesis.activity.AnchorFragment

/**
 * 情绪选择弹窗的按钮: 0 关闭弹窗; 1 确认, 把主播和所选情绪交给 MainActivity 后关闭
 */
class AnchorFragmentClickListener(private val index: Int, private val fragment: AnchorFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            0 -> fragment.bottomSheetDialog.dismiss()
            // requireActivity must return a MainActivity, or the cast throws. The sheet is
            // dismissed only after selectAnchor returns.
            1 -> {
                (fragment.requireActivity() as MainActivity).selectAnchor(
                    fragment.anchor, fragment.selectedEmoSpeaker, fragment.emoSpeakers
                )
                fragment.bottomSheetDialog.dismiss()
            }
            else -> throw NullPointerException()
        }
    }
}
