/*
 * Stores the anchor at the tapped position in rightAdapter as the fragment's current anchor. An
 * anchor without emotions goes straight to MainActivity.selectAnchor with null emotion arguments,
 * which needs the fragment's context to be a MainActivity.
 */
package app.polyphonic

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.obroto.audiosynthesis.MainActivity
import com.obroto.audiosynthesis.activity.AnchorFragment

class AnchorMainClickListener(
    private val fragment: AnchorFragment
) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val anchor = fragment.rightAdapter.data[position]
        fragment.anchor = anchor
        if (!anchor.hasEmos) {
            (fragment.context as MainActivity).selectAnchor(fragment.anchor, null, null)
        }
    }
}
