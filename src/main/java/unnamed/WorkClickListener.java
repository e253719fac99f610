package unnamed;

import android.view.View;

import com.obroto.audiosynthesis.adapter.MyWorkAdapter;
import com.obroto.audiosynthesis.http.response.WorkBean;

public final class WorkClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    public final Object item;

    @Override
    public final void onClick(View v) {
        // type 0 reports a more click and 1 a download click for item; other values throw a
        // NullPointerException.
        switch(this.type) {
            case 0:
                MyWorkAdapter.WorkActionListener listener = ((MyWorkAdapter)this.target).getWorkListener();
                // With no listener set, the click is silently ignored.
                if (listener != null) {
                    listener.onMoreClick((WorkBean)this.item);
                }
                return;
            case 1:
                listener = ((MyWorkAdapter)this.target).getWorkListener();
                if (listener != null) {
                    listener.onDownloadClick((WorkBean)this.item);
                }
                return;
            default:
                throw null;
        }
    }

    public WorkClickListener(int type, Object target, Object item) {
        this.type = type;
        this.target = target;
        this.item = item;
    }
}
