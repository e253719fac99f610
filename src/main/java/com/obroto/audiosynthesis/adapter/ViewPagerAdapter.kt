/*
 * Pages a fixed list of fragments with matching titles. Both lists are read by the same position,
 * so titles needs at least as many entries as fragments or getPageTitle throws
 * IndexOutOfBoundsException.
 */
package com.obroto.audiosynthesis.adapter

import androidx.annotation.Nullable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class ViewPagerAdapter (
    fm: FragmentManager,titlsList: List<String>,list: List<Fragment>
) : FragmentStatePagerAdapter(fm) {

    var fragments: List<Fragment> = list
    var titles: List<String> = titlsList

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    @Nullable
    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
