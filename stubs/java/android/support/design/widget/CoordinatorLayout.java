// Stand-in: the Android Support Library class that refresh-layout-kernel 2.1.0 (SmartRefreshLayout) was
// built against. The support library is not served; this maps it onto its AndroidX successor.
package android.support.design.widget;

public class CoordinatorLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {
    /**
     * Lacks the support class's (Context, AttributeSet) constructor.
     */
    public CoordinatorLayout(android.content.Context context) {
        super(context);
    }
}
