/*
 * Hosts the outlooks list as a fragment whose view is the recycler view taken from a data-binding
 * layout, and sets the action bar title once the host activity exists.
 */
package com.valteno.android.weatherops.fragments.outlooks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.databinding.FragmentOutlooksListBinding

class OutlooksListFragment : Fragment() {
    /**
     * Data binding binding.
     */
    private lateinit var binding: FragmentOutlooksListBinding

    companion object {
        private const val tag: String = "outlooksListFragment"

        /**
         * Tag for this fragment.
         */
        val TAG: String
            get() = tag
    }

    /**
     * Enable the options menu and set the action bar title.
     */
    override fun onActivityCreated(inSavedInstanceState: Bundle?) {
        super.onActivityCreated(inSavedInstanceState)
        setHasOptionsMenu(true)
        // The cast requires the host to be an AppCompatActivity; only the action bar itself may be
        // missing.
        val actionBar = (activity as AppCompatActivity).supportActionBar
        actionBar?.title = "Reports"
    }

    /**
     * Inflate the layout and return the outlooks list view.
     */
    override fun onCreateView(
        inInflater: LayoutInflater,
        inContainer: ViewGroup?,
        inSavedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view.
        binding = DataBindingUtil.inflate(
            inInflater,
            R.layout.fragment_outlooks_list,
            inContainer,
            false
        )
        setHasOptionsMenu(true)
        // The binding's recycler view, not the binding root, becomes the fragment's view.
        return binding.outlooksRecyclerView
    }
}
