// Stand-in: the Android Support Library class that refresh-layout-kernel 2.1.0 (SmartRefreshLayout) was
// built against. The support library is not served; this maps it onto its AndroidX successor.
package android.support.v7.widget;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    /**
     * Lacks the support class's (Context, AttributeSet) constructor.
     */
    public RecyclerView(android.content.Context context) {
        super(context);
    }
}
