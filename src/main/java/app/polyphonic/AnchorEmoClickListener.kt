/*
 * Makes the tapped emotion AnchorFragment's selected speaker and marks it in emjoyAdapter. The
 * item whose id matches gets status 0 and every other item gets -1; the whole list is then
 * redrawn.
 */
package app.polyphonic

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.obroto.audiosynthesis.activity.AnchorFragment
import com.obroto.audiosynthesis.http.response.EmoSpeakerBean

class AnchorEmoClickListener(
    private val fragment: AnchorFragment
) : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The tapped row is read from the adapter that raised the event, but the marking loop
        // walks fragment.emjoyAdapter.
        fragment.selectedEmoSpeaker = adapter.data[position] as EmoSpeakerBean
        fragment.emjoyAdapter.data.forEach {
            val emoSpeaker = it as EmoSpeakerBean
            // Matching is by id, so every item sharing the selected id is marked 0.
            if (emoSpeaker.id == fragment.selectedEmoSpeaker?.id) {
                emoSpeaker.isSelectStatus = 0
            } else {
                emoSpeaker.isSelectStatus = -1
            }
        }
        fragment.emjoyAdapter.notifyDataSetChanged()
    }
}
