/*
 * Draws a full-width rounded track and a slider whose width is the visible share of a horizontal
 * RecyclerView and whose position is its scroll progress. bindRecyclerView installs a scroll
 * listener that updates progress, plus IndicatorScrollListener on layout changes. setRatio sets
 * the slider width, and both paths redraw.
 */
package com.obroto.audiosynthesis.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.main.scroll.IndicatorScrollListener

/**
 * 横向列表的滚动指示器: 滑块宽度 = 可见比例, 位置 = 滚动进度
 */
class HIndicator(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var ratio = 1f
    private var progress = 0f

    fun bindRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addOnLayoutChangeListener(IndicatorScrollListener(this, recyclerView))
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                val max = rv.computeHorizontalScrollRange() - rv.computeHorizontalScrollExtent()
                // Example: a range of 3000, an extent of 1000 and an offset of 500 give max 2000
                // and progress 0.25. When nothing can scroll, progress is 0.
                progress = if (max > 0) rv.computeHorizontalScrollOffset() * 1f / max else 0f
                invalidate()
            }
        })
    }

    fun setRatio(ratio: Float) {
        // 空列表时比例为 NaN/Infinity, 按全部可见处理
        this.ratio = if (ratio in 0f..1f) ratio else 1f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val h = height.toFloat()
        val r = h / 2
        paint.color = 0xFFE5E5EA.toInt()
        canvas.drawRoundRect(0f, 0f, width.toFloat(), h, r, r, paint)
        val barWidth = width * ratio
        // The slider moves only across the free space. With width 200, ratio 0.4 gives a slider of
        // 80, and progress 0.25 puts its left edge at 30. A corner radius of half the height gives
        // round ends.
        val left = (width - barWidth) * progress
        paint.color = 0xFF6457FF.toInt()
        canvas.drawRoundRect(left, 0f, left + barWidth, h, r, r, paint)
    }
}
