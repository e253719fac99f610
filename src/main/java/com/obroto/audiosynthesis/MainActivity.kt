/*
 * Hosts the app's three top-level pages (dubbing, anchor, mine) in one container under a bottom
 * navigation bar, and binds MusicService for as long as the activity lives. onCreate adds the
 * dubbing page directly. Later tab changes go through switchTab, which hides every page it holds
 * and then adds or shows the chosen one in a single transaction that is committed at once. The
 * dubbing page exists from construction, while the other two are created the first time they are
 * chosen and kept afterwards. selectAnchor lets other screens jump to the dubbing tab and hand it
 * a speaker after a short delay.
 */
package com.obroto.audiosynthesis

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode.LABEL_VISIBILITY_LABELED
import com.obroto.audiosynthesis.activity.AnchorFragment
import com.obroto.audiosynthesis.activity.DubbingFragment
import com.obroto.audiosynthesis.activity.MineFragment
import com.obroto.audiosynthesis.base.NewBasePresenterActivity
import com.obroto.audiosynthesis.http.response.AnchorBean
import com.obroto.audiosynthesis.http.response.EmoSpeakerBean
import com.obroto.audiosynthesis.presenter.MainPresenter
import com.obroto.audiosynthesis.service.MusicService
import app.common.AppManager
import app.main.MainNavigationListener
import app.main.connection.MusicServiceConnection
import app.util.UserPrefs
import com.gyf.immersionbar.ImmersionBar
import com.blankj.utilcode.util.BusUtils

class MainActivity : NewBasePresenterActivity<MainPresenter>() {

    /**
     * Starts at 0, so the first back press always shows the exit hint instead of quitting.
     */
    private var lastBackPressedTime: Long = 0
    private val musicServiceConnection = MusicServiceConnection()

    /**
     * Used only for the first add in onCreate; each switchTab call replaces it with a new
     * transaction.
     */
    private var fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()

    // 一级页面切换
    private var anchorFragment: AnchorFragment? = null
    private var mineFragment: MineFragment? = null
    /**
     * Created eagerly and never replaced, so updateSpeaker and switchTab always reach the same
     * instance.
     */
    private val dubbingFragment = DubbingFragment()

    /**
     * 选择主播：
     * - 切换到“配音”一级页面
     * - 延迟更新 DubbingFragment 的 Speaker 相关 UI 与数据
     */
    fun selectAnchor(
        anchor: AnchorBean?,
        selectedEmoSpeaker: EmoSpeakerBean?,
        emoSpeakers: List<EmoSpeakerBean>?
    ) {
        // 切换到“配音”tab
        findViewById<BottomNavigationView>(R.id.bottom_navigation_bar1).selectedItemId = R.id.item_tab1
        // Update Dubbing UI with selected speaker
        findViewById<BottomNavigationView>(R.id.bottom_navigation_bar1).postDelayed({
            // Runs 300 ms later on the main thread, after the tab selection above has already been
            // handled by the navigation listener.
            dubbingFragment.updateSpeaker(anchor, selectedEmoSpeaker, emoSpeakers)
        }, 300)
    }

    /**
     * 切换一级页面
     * @param index 页面索引 (1:配音, 2:主播, 3:我的)
     */
    fun switchTab(index: Int) {
        // A committed transaction cannot be reused, so every switch starts a new one.
        fragmentTransaction = supportFragmentManager.beginTransaction()
        // 隐藏所有Fragment
        hideAllFragments(fragmentTransaction)

        // 显示对应的Fragment
        when (index) {
            // An index other than 1, 2 or 3 matches no branch, so the transaction only hides pages
            // and the container shows nothing.
            1 -> {
                // 配音
                if (!dubbingFragment.isAdded) {
                    fragmentTransaction.add(R.id.fr_content1, dubbingFragment)
                } else {
                    fragmentTransaction.show(dubbingFragment)
                }
            }
            // For example, the first call with 2 creates an AnchorFragment and adds it, and a
            // later call with 2 only shows that same instance.
            2 -> {
                // 主播
                if (anchorFragment == null) {
                    anchorFragment = AnchorFragment()
                    fragmentTransaction.add(R.id.fr_content1, anchorFragment!!)
                } else {
                    fragmentTransaction.show(anchorFragment!!)
                }
            }
            3 -> {
                // 我的
                if (mineFragment == null) {
                    mineFragment = MineFragment()
                    fragmentTransaction.add(R.id.fr_content1, mineFragment!!)
                } else {
                    fragmentTransaction.show(mineFragment!!)
                }
            }
        }

        // Runs synchronously, so isAdded is already true by the next call, and it does not throw
        // if the activity state has been saved.
        fragmentTransaction.commitNowAllowingStateLoss()
    }

    /**
     * Hides only the pages that exist, because anchor and mine stay null until they are first
     * chosen.
     */
    private fun hideAllFragments(transaction: FragmentTransaction) {
        transaction.hide(dubbingFragment)
        anchorFragment?.let { transaction.hide(it) }
        mineFragment?.let { transaction.hide(it) }
    }

    companion object {
        /**
         * start to MainActivity
         * @param ctx Context
         * @param options Bundle
         */
        @JvmStatic
        fun start(ctx: Context, options: Bundle) {
            // Copies every extra from options into the launch intent.
            val it = Intent(ctx, MainActivity::class.java)
            it.putExtras(options)
            ctx.startActivity(it)
        }

        /**
         * set the Bottom tabs
         * @param mainActivity MainActivity
         */
        @JvmStatic
        fun setTabIcons(mainActivity: MainActivity) {
            // Resets all three tab icons to their normal images.
            mainActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation_bar1).menu.findItem(R.id.item_tab1).setIcon(R.mipmap.icon_dubbing_normal)
            mainActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation_bar1).menu.findItem(R.id.item_tab2).setIcon(R.mipmap.icon_anchor_normal)
            mainActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation_bar1).menu.findItem(R.id.item_tab3).setIcon(R.mipmap.icon_mine_normal)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_main
    }

    /**
     * Needed because setShifting on BottomNavigationItemView is a library-restricted API.
     */
    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        BusUtils.register(this)
        // 初始化状态栏
        ImmersionBar.with(this)
            .transparentStatusBar()
            .transparentNavigationBar()
            .transparentBar()
            .statusBarDarkFont(true, 0.2F)
            .init()

        // 去除动效
        val menuView = findViewById<BottomNavigationView>(R.id.bottom_navigation_bar1).getChildAt(0) as BottomNavigationMenuView
        // Always shows labels and turns off shifting for each item; any exception from these
        // restricted calls is swallowed, and the bar then keeps its default look.
        try {
            menuView.labelVisibilityMode = LABEL_VISIBILITY_LABELED
            for (i in 0 until menuView.childCount) {
                val itemView = menuView.getChildAt(i) as BottomNavigationItemView
                itemView.setShifting(false)
            }
        } catch (_: Exception) {
        }

        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottom_navigation_bar1)
        // Set before the listener is attached, so this default selection does not trigger it; the
        // dubbing page is added by hand below instead.
        bottomNavigationView.selectedItemId = R.id.item_tab1 // 默认选中配音页
        // A null tint lets the icons draw in their own colors.
        bottomNavigationView.itemIconTintList = null
        bottomNavigationView.setOnNavigationItemSelectedListener(MainNavigationListener(this))

        // 初始化Fragment
        // Pages restored after a recreation are removed, since the fields hold new ones.
        supportFragmentManager.fragments.filter { it.id == R.id.fr_content1 }.forEach { fragmentTransaction.remove(it) }
        // Uses the transaction created with the field, which switchTab has not yet replaced.
        fragmentTransaction.add(R.id.fr_content1, dubbingFragment)
        fragmentTransaction.commitNowAllowingStateLoss()

        // 启动并绑定MusicService
        bindService(Intent(this, MusicService::class.java), musicServiceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Refreshes the token only for a logged-in user; nothing happens if the presenter is null.
     */
    override fun refreshTokenIfNeeded() {
        intent.getIntExtra("isFromStartApp", 0)
        if (UserPrefs.isLoggedIn()) {
            // 刷新token
            presenter?.refreshToken()
        }
    }

    override fun onDestroy() {
        // Undoes the bus registration and the service binding made in onCreate.
        super.onDestroy()
        BusUtils.unregister(this)
        unbindService(musicServiceConnection)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Example: a press at 10000 ms with last 0 gives a gap over 2000, so it shows the hint and
        // stores 10000; a press at 11500 gives a gap of 1500, so the app exits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastBackPressedTime > 2000) {
                showToast("再按一次退出程序")
                lastBackPressedTime = System.currentTimeMillis()
            } else {
                AppManager.exitApp()
            }
            // Returns false without calling super, so the base class never handles the back key.
            return false
        }
        // These keys also return false without reaching super.
        if (keyCode == KeyEvent.KEYCODE_LEFT_BRACKET || keyCode == KeyEvent.KEYCODE_RIGHT_BRACKET) {
            // 拦截左右方括号键
            return false
        }
        return super.onKeyDown(keyCode, event)
    }
}
