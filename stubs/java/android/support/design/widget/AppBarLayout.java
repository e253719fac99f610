// Stand-in: the Android Support Library class that refresh-layout-kernel 2.1.0 (SmartRefreshLayout) was
// built against. The support library is not served; this maps it onto its AndroidX successor.
package android.support.design.widget;

public class AppBarLayout extends com.google.android.material.appbar.AppBarLayout {
    /**
     * Only (Context) is defined here. The support class also has (Context, AttributeSet) for XML
     * inflation.
     */
    public AppBarLayout(android.content.Context context) {
        super(context);
    }

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        super.addOnOffsetChangedListener(
                (com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener) (layout, offset) -> listener.onOffsetChanged(this, offset));
    }
}
