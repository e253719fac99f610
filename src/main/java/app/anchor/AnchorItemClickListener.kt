/*
 * Forwards a click on an anchor row to the adapter's anchorListener, passing the AnchorBean bound
 * at construction.
 */
package app.anchor

import android.view.View
import com.obroto.audiosynthesis.adapter.AnchorRightAdapter
import com.obroto.audiosynthesis.http.response.AnchorBean

class AnchorItemClickListener(private val adapter: AnchorRightAdapter, private val bean: AnchorBean) : View.OnClickListener{
    override fun onClick(v: View) {
        adapter.anchorListener.onAnchorClick(bean)
    }
}
