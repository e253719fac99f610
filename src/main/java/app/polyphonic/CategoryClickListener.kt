/*
 * Marks the tapped category as selected in the left list by id. It then asks the presenter for
 * that category's anchors for the right list, passing an empty second argument, and redraws the
 * left list.
 */
package app.polyphonic

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.obroto.audiosynthesis.activity.AnchorFragment
import com.obroto.audiosynthesis.http.response.CategoryBean

class CategoryClickListener(
    private val fragment: AnchorFragment
) : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val clicked = adapter.data[position] as CategoryBean
        for (category in fragment.leftAdapter.data) {
            // Every category whose id matches gets isSelect true and all others get false.
            category.isSelect = category.id == clicked.id
        }
        //加载右边数据
        fragment.presenter?.getAnchorListSecond(clicked.id.toString(), "")
        fragment.leftAdapter.notifyDataSetChanged()
    }
}
