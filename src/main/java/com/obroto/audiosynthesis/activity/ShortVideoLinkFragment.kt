/*
 * Fragment showing a vertical list of extraction records and a button that opens
 * TextResultsActivity. initViews attaches the adapter to recycle_view and fills it. initListeners
 * wires the button. onDestroyView detaches the adapter before the base teardown runs.
 */
package com.obroto.audiosynthesis.activity

import android.content.Intent
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.adapter.ExtractRecordsAdapter
import com.obroto.audiosynthesis.base.PresenterFragment
import com.obroto.audiosynthesis.presenter.ShortVideoLinkPresenter

// 短视频页面
class ShortVideoLinkFragment : PresenterFragment<ShortVideoLinkPresenter>() {

    /**
     * One instance per fragment; initViews attaches it to each newly created RecyclerView.
     */
    var recordsAdapter = ExtractRecordsAdapter()

    override fun initViews() {
        requireView().findViewById<RecyclerView>(R.id.recycle_view).run {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = recordsAdapter
        }

        // Seven fixed strings, one row each.
        recordsAdapter.setList(listOf("111", "12", "21", "@13", "4342", "324", "34"))

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_short_video_link
    }

    override fun initListeners(){
        requireView().findViewById<AppCompatTextView>(R.id.tv_get_text)
            .setOnClickListener {
                // The host activity, not the fragment, serves as the Intent context and does the
                // launch.
                requireActivity().run {
                    startActivity(Intent(this, TextResultsActivity::class.java))
                }
            }
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so the old list is unhooked from it.
        requireView().findViewById<RecyclerView>(R.id.recycle_view).adapter = null
        super.onDestroyView()
    }
}
