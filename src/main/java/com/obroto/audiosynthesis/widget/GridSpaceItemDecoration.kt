/*
 * Splits spacing across each row so that every gap between columns equals spacing, with no outer
 * margin. Each row after the first also gets spacing above it.
 */
package com.obroto.audiosynthesis.widget

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * 这是网格布局的间隙设置
 */
class GridSpaceItemDecoration(private val spanCount: Int, private val spacing: Float): RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val itemPosition = parent.getChildAdapterPosition(view)
        val column = itemPosition % spanCount
        //设置左距离
        outRect.left=(column*spacing/spanCount).toInt()
        //设置右距离
        outRect.right=(spacing-(column+1)*spacing/spanCount).toInt()
        //边缘处理
        if(itemPosition>=spanCount){
            outRect.top=spacing.toInt()
        }
    }
}
