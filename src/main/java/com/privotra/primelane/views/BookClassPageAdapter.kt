/*
 * Serves a fixed list of ready-made fragments to a pager, with the count and each page taken
 * straight from the list.
 */
package com.privotra.primelane.views

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class BookClassPageAdapter(fm: FragmentManager, var fragments: ArrayList<Fragment>) : FragmentPagerAdapter(fm) {

    override fun getCount() = fragments.size

    override fun getItem(pos: Int) = fragments[pos]
}
