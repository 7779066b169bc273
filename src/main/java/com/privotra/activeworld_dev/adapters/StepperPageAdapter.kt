/*
 * Serves a fixed list of step fragments to a ViewPager by index; the page count is the list size,
 * and the caller's list is kept rather than copied.
 */
package com.privotra.activeworld_dev.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class StepperPageAdapter(
    fm: FragmentManager, fragments: java.util.ArrayList<Fragment>): FragmentPagerAdapter(fm) {

    var fragments = arrayListOf<Fragment>()

    init {
        this.fragments = fragments
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(pos: Int): Fragment {
        return fragments[pos]
    }
}
