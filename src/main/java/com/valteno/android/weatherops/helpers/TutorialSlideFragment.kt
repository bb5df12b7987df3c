/*
 * Shows one tutorial slide whose layout resource id travels in the fragment arguments: newInstance
 * stores the id in a Bundle, onCreate reads it back, and onCreateView inflates it. Without
 * arguments, the first slide layout is used.
 */
package com.valteno.android.weatherops.helpers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.valteno.android.weatherops.R

class TutorialSlideFragment : Fragment() {

    private var layoutResId = R.layout.fragment_tutorial_slide_1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { layoutResId = it.getInt(SLIDE_KEY) }
    }

    companion object {
        private const val SLIDE_KEY = "slide"
        /**
         * Keeping the id in arguments instead of a field lets it survive the system recreating the
         * fragment.
         */
        fun newInstance(slide: Int) = TutorialSlideFragment().apply {
            arguments = Bundle().apply { putInt(SLIDE_KEY, slide) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(layoutResId, container, false)
}
