/*
 * Sets a horizontal indicator to the share of the RecyclerView's content that is visible. It
 * recalculates on every layout change, not on scroll.
 */
package app.main.scroll

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obroto.audiosynthesis.widget.HIndicator

/**
 * RecyclerView 布局变化时更新 HIndicator 比例指示器
 */
class IndicatorScrollListener(
    val indicator: HIndicator,
    val recyclerView: RecyclerView
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        val total = recyclerView.computeHorizontalScrollRange()
        // Example: an extent of 1080 over a range of 2160 gives 0.5. A zero range yields NaN or
        // Infinity from float division.
        val ratio = recyclerView.computeHorizontalScrollExtent() * 1F / total
        indicator.setRatio(ratio)
    }
}
