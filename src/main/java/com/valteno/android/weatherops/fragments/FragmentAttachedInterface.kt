/*
 * Declares a single callback that receives a fragment once it is attached.
 */
package com.valteno.android.weatherops.fragments

import androidx.fragment.app.Fragment

interface FragmentAttachedInterface {
    fun onFragmentAttached(inFragment: Fragment)
}
