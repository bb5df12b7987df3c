/*
 * Fragment form of the gate screen. It inflates its layout with data binding and wires the sign-in
 * button to a ClickDispatcher for this fragment.
 */
package com.valteno.android.weatherops.authentication

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.databinding.FragmentGatekeeperBinding
import app.popup.ClickDispatcher

class GatekeeperFragment : Fragment() {

    companion object {
        const val TAG = "Gatekeeper"
    }

    lateinit var binding: FragmentGatekeeperBinding
    var progressDialog: ProgressDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_gatekeeper, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is set here because binding is only initialized once onCreateView has run.
        binding.signInButton.setOnClickListener(ClickDispatcher(this, 0x06))
    }
}
