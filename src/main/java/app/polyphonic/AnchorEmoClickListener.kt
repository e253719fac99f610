package app.polyphonic

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obroto.audiosynthesis.activity.AnchorFragment
import com.obroto.audiosynthesis.http.response.EmoSpeakerBean

class AnchorEmoClickListener(
    private val fragment: AnchorFragment
) : f.b.a.a.a.n.a {

    /**
     * Selected emotion speaker gets selectStatus 0; all others get -1, so exactly one is
     * highlighted per matching id.
     */
    override fun a(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        fragment.selectedEmoSpeaker = adapter.data[position] as EmoSpeakerBean
        fragment.emjoyAdapter.data.forEach {
            val emoSpeaker = it as EmoSpeakerBean
            if (emoSpeaker.id == fragment.selectedEmoSpeaker?.id) {
                emoSpeaker.selectStatus = 0
            } else {
                emoSpeaker.selectStatus = -1
            }
        }
        fragment.emjoyAdapter.notifyDataSetChanged()
    }
}
