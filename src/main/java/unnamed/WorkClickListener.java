/*
 * Click handler created for a single adapter item. It keeps the WorkBean it was bound to and
 * forwards clicks to whatever WorkActionListener the adapter holds at that moment.
 */
package unnamed;

import android.view.View;

import com.obroto.audiosynthesis.adapter.MyWorkAdapter;
import com.obroto.audiosynthesis.http.response.WorkBean;

public final class WorkClickListener implements View.OnClickListener {
    public final int type;
    public final MyWorkAdapter target;
    /**
     * This exact bound WorkBean is what the listener receives, regardless of any later changes to
     * the adapter's contents.
     */
    public final WorkBean item;

    @Override
    public final void onClick(View v) {
        // type 0 reports a download click and 1 a more click for item; other values throw a
        // NullPointerException.
        switch(this.type) {
            case 0:
                // The listener is read at click time rather than at construction, so one set or
                // replaced later still gets the event; if none is set, the click is dropped.
                MyWorkAdapter.WorkActionListener listener = this.target.getWorkListener();
                if (listener != null) {
                    listener.onDownloadClick(this.item);
                }
                return;
            case 1:
                listener = this.target.getWorkListener();
                if (listener != null) {
                    listener.onMoreClick(this.item);
                }
                return;
            default:
                throw new NullPointerException();
        }
    }

    public WorkClickListener(int type, MyWorkAdapter target, WorkBean item) {
        this.type = type;
        this.target = target;
        this.item = item;
    }
}
