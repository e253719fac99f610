/*
 * Anchor-selection page with a category list on the left, an anchor list on the right and a
 * bottom-sheet dialog for choosing a speaker's emotion. setupViews builds all three and hands this
 * fragment to outside click listeners, which reach its public views, adapters and selection
 * fields. loadData asks the presenter for the first anchor list. The bottom sheet and its views
 * are built once in setupViews.
 */
package com.obroto.audiosynthesis.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.adapter.AnchorLeftAdapter
import com.obroto.audiosynthesis.adapter.AnchorRightAdapter
import com.obroto.audiosynthesis.adapter.EmjoyAdapter
import com.obroto.audiosynthesis.base.PresenterFragment
import com.obroto.audiosynthesis.http.response.AnchorBean
import com.obroto.audiosynthesis.http.response.EmoSpeakerBean
import com.obroto.audiosynthesis.presenter.AnchorPresenter
import com.obroto.audiosynthesis.widget.HIndicator
import app.polyphonic.AnchorEmoClickListener
import app.polyphonic.AnchorItemClickListener
import app.polyphonic.AnchorMainClickListener
import app.polyphonic.CategoryClickListener
import unnamed.AnchorFragmentClickListener

class AnchorFragment : PresenterFragment<AnchorPresenter>() {

    /**
     * These dialog views are lateinit and assigned in setupViews; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tvAuthor: AppCompatTextView
    lateinit var tvAuthorDes: AppCompatTextView
    lateinit var vipIcon: AppCompatImageView
    lateinit var headerIcon: AppCompatImageView
    lateinit var tvConfirm: AppCompatTextView
    lateinit var bottomSheetDialog: BottomSheetDialog
    lateinit var emjoyAdapter: EmjoyAdapter
    /**
     * This selection state is public and never set in this class, so the listeners given this
     * fragment can read and change it.
     */
    var anchor: AnchorBean? = null
    var selectedEmoSpeaker: EmoSpeakerBean? = null
    var emoSpeakers: List<EmoSpeakerBean>? = null

    /**
     * Created along with the fragment, unlike rightAdapter, whose constructor needs a listener
     * built from this fragment.
     */
    var leftAdapter: AnchorLeftAdapter = AnchorLeftAdapter()

    // 右侧主播列表
    lateinit var rightAdapter: AnchorRightAdapter

    /**
     * Nothing loads if the presenter is null.
     */
    override fun loadData() {
        presenter?.getAnchorListFirst()
    }

    /**
     * requireView throws unless the fragment's view exists, so this must run after the layout from
     * getLayoutId has been inflated.
     */
    override fun setupViews() {
        bottomSheetDialog = BottomSheetDialog(requireActivity(),R.style.BottomSheetDialog)
        // 初始化左侧目录列表
        requireView().findViewById<RecyclerView>(R.id.left_recycleview).apply {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = leftAdapter
            leftAdapter.setOnItemClickListener(CategoryClickListener(this@AnchorFragment))
        }

        // 右侧列表初始化（需传入点击监听）
        rightAdapter = AnchorRightAdapter(AnchorItemClickListener(this@AnchorFragment))
        // The right adapter gets two listeners: one passed to its constructor and one set for
        // whole-item clicks.
        rightAdapter.setOnItemClickListener(AnchorMainClickListener(this@AnchorFragment))
        requireView().findViewById<RecyclerView>(R.id.right_recycleview).apply {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = rightAdapter
        }

        // Inflated with no parent; the dialog becomes its container at setContentView.
        val dialogView: View = LayoutInflater.from(context)
            .inflate(R.layout.dialog_emotional_selection, null)
        bottomSheetDialog.setContentView(dialogView)
        // 关闭按钮
        val closeButton = dialogView.findViewById<ImageView>(R.id.iv_close)
        // 设置作者名称
        tvAuthor = dialogView.findViewById(R.id.tv_author)
        tvAuthorDes = dialogView.findViewById(R.id.tv_author_des)
        vipIcon = dialogView.findViewById(R.id.iv_vip)
        headerIcon = dialogView.findViewById(R.id.iv_header)
        tvConfirm = dialogView.findViewById(R.id.tv_confirm)
        // 设置情绪列表
        val rvEmjoyView = dialogView.findViewById<RecyclerView>(R.id.recycle_view)
        val indicator = dialogView.findViewById<HIndicator>(R.id.hIndicator)
        emjoyAdapter = EmjoyAdapter()
        val layoutManager = LinearLayoutManager(context)
        // Horizontal, so the emotion items scroll sideways and the indicator bound below follows
        // that scroll.
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvEmjoyView.layoutManager = layoutManager
        rvEmjoyView.adapter = emjoyAdapter

        // 根据滚动的位置改变指示器
        indicator.bindRecyclerView(rvEmjoyView)
        // Close and confirm share one listener class and are told apart by the index 0 or 1.
        closeButton.setOnClickListener(AnchorFragmentClickListener(0, this))
        tvConfirm.setOnClickListener(AnchorFragmentClickListener(1, this))
        // Taps on an emotion go to a listener that is given this fragment.
        emjoyAdapter.setOnItemClickListener(AnchorEmoClickListener(this@AnchorFragment))
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_anchor
    }
}
