/*
 * Maps bottom navigation taps to the main screen's three tabs. Each known item resets all tab
 * icons, shows its own selected icon and title, then asks MainActivity to switch to tab 1, 2 or 3.
 */
package app.main

import android.view.MenuItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obroto.audiosynthesis.MainActivity
import com.obroto.audiosynthesis.R

/**
 * 底部导航切换监听器
 */
class MainNavigationListener(
    val activity: MainActivity
) : BottomNavigationView.OnNavigationItemSelectedListener {

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // Icons are reset before the chosen item's selected icon is set, so that icon is the last
        // one applied.
        if (itemId == R.id.item_tab1) {
            // 切换icon
            MainActivity.setTabIcons(activity) // 重置icon
            item.setIcon(R.mipmap.icon_dubbing_select) // 设置选中状态的图片
            item.title = "配音"
            activity.switchTab(1)
            return true
        } else if (itemId == R.id.item_tab2) {
            // 切换icon
            MainActivity.setTabIcons(activity) // 重置icon
            item.setIcon(R.mipmap.icon_anchor_select)
            item.title = "主播"
            activity.switchTab(2)
            return true
        } else if (itemId == R.id.item_tab3) {
            // 切换icon
            MainActivity.setTabIcons(activity) // 重置icon
            item.setIcon(R.mipmap.icon_mine_select)
            item.title = "我的"
            activity.switchTab(3)
            return true
        }
        // Unknown ids return false, so BottomNavigationView does not show the item as selected.
        return false
    }
}
