/*
 * Makes the tapped emotion DubbingFragment's selected speaker and marks it in emjoyAdapter. Every
 * item whose id matches gets status 0 and every other item gets -1. The whole list is then
 * redrawn. The tapped row comes from the adapter that raised the event, while the loop walks the
 * fragment's own adapter.
 */
package app.polyphonic

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.obroto.audiosynthesis.activity.DubbingFragment
import com.obroto.audiosynthesis.http.response.EmoSpeakerBean

class EmoSpeakerClickListener(
    private val fragment: DubbingFragment
) : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        fragment.selectedEmoSpeaker = adapter.data[position] as EmoSpeakerBean
        fragment.emjoyAdapter.data.forEach {
            val emoSpeaker = it as EmoSpeakerBean
            if (emoSpeaker.id == fragment.selectedEmoSpeaker?.id) {
                emoSpeaker.isSelectStatus = 0
            } else {
                emoSpeaker.isSelectStatus = -1
            }
        }
        fragment.emjoyAdapter.notifyDataSetChanged()
    }
}
