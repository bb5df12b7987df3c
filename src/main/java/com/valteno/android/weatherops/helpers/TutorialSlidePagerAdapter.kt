/*
 * Supplies exactly three tutorial pages, building a new TutorialSlideFragment for each position
 * with that position's slide layout. Any other position gets a fragment with no arguments, which
 * shows the first slide.
 */
package com.valteno.android.weatherops.helpers

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.valteno.android.weatherops.R

class TutorialSlidePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    override fun getCount(): Int = 3

    override fun getItem(position: Int): Fragment = when (position) {
        0 -> TutorialSlideFragment.newInstance(R.layout.fragment_tutorial_slide_1)
        1 -> TutorialSlideFragment.newInstance(R.layout.fragment_tutorial_slide_2)
        2 -> TutorialSlideFragment.newInstance(R.layout.fragment_tutorial_slide_3)
        else -> TutorialSlideFragment()
    }
}
