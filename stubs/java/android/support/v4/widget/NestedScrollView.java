// Stand-in: the Android Support Library class that refresh-layout-kernel 2.1.0 (SmartRefreshLayout) was
// built against. The support library is not served; this maps it onto its AndroidX successor.
package android.support.v4.widget;

public class NestedScrollView extends androidx.core.widget.NestedScrollView {
    /**
     * Lacks the support class's (Context, AttributeSet) constructor.
     */
    public NestedScrollView(android.content.Context context) {
        super(context);
    }
}
