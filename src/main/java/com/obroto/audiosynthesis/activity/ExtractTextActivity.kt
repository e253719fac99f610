/*
 * Hosts two tab pages in a ViewPager. setupViews creates both fragments, adds them in the same
 * order as titles, and passes both lists to ViewPagerAdapter. The TabLayout then builds its tabs
 * from that pager. The back button only finishes the activity.
 */
package com.obroto.audiosynthesis.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.adapter.ViewPagerAdapter
import com.obroto.audiosynthesis.base.NewBasePresenterActivity
import com.obroto.audiosynthesis.presenter.ExtractTextPresenter

class ExtractTextActivity : NewBasePresenterActivity<ExtractTextPresenter>() {

    /**
     * Title i labels fragments[i], so both lists must keep the same length and order.
     */
    val titles = arrayListOf("短视频链接", "本地视频")
    val fragments: ArrayList<Fragment> = ArrayList()
    /**
     * These are lateinit and only set in setupViews, so reading them before it runs throws.
     */
    lateinit var adapter: ViewPagerAdapter
    lateinit var shortVideoLinkFragment: ShortVideoLinkFragment
    lateinit var localLinkFragment: LocalLinkFragment

    override fun getLayoutId(): Int = R.layout.activity_extract_text

    override fun setupViews() {
        findViewById<TextView>(R.id.tv_title).text = "提取文字"
        shortVideoLinkFragment = ShortVideoLinkFragment()
        localLinkFragment = LocalLinkFragment()
        fragments.add(shortVideoLinkFragment)
        fragments.add(localLinkFragment)
        adapter = ViewPagerAdapter(
            supportFragmentManager,
            titles,
            fragments
        )
        findViewById<ViewPager>(R.id.viewpager).adapter = adapter
        // setupWithViewPager takes tab titles from the pager's adapter, which is why the adapter
        // is attached first.
        findViewById<TabLayout>(R.id.tablayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))
    }

    override fun bindListeners() {
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
    }

}
