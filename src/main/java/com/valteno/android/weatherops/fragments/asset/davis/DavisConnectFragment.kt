/*
 * Lets the user link a Davis station to a location. A typed id is checked by requesting the URL
 * WxOpsLocationHelper builds for it. On success, DavisRecyclerView shows the id as a result and
 * the id is added to the stored history. Tapping a result or history row saves that id on the
 * location and navigates up. The fragment is the click listener for the recycler's inner adapter,
 * and it registers itself in onCreateView.
 */
package com.valteno.android.weatherops.fragments.asset.davis

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.app.NavUtils
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.soltanex.android.application.gui.recycler.RecyclerViewHolder
import com.soltanex.android.location.LocationManager
import com.soltanex.android.location.LocationTileInterface
import com.soltanex.android.networking.UrlCallback
import com.soltanex.android.utils.extensions.hideSoftKeyboard
import com.soltanex.android.utils.extensions.showSoftKeyboard
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.databinding.FragmentDavisConnectBinding
import com.valteno.android.weatherops.fragments.asset.davis.DavisRecyclerView.DavisAdapter.PreviousViewHolder
import com.valteno.android.weatherops.fragments.asset.davis.DavisRecyclerView.DavisAdapter.ResultViewHolder
import com.valteno.android.weatherops.helpers.WxOpsLocationHelper
import java.io.IOException
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

class DavisConnectFragment : Fragment(), RecyclerViewHolder.ViewHolderClickListener {

    lateinit var binding : FragmentDavisConnectBinding

    var location : LocationTileInterface? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_davis_connect, container, false)
        binding.apply {
            // The keyboard's search action and the button share startSearch; any other editor
            // action returns false so default handling continues.
            searchEditText.setOnEditorActionListener { view: TextView, action, event ->
                if(action == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch()
                    true
                } else {
                    false
                }
            }
            searchButton.setOnClickListener {
                startSearch()
            }
        }

        // Holders take the listener when they are created, so it must be set here before the
        // recycler binds any rows.
        binding.davisRecyclerView.apply {
            davisAdapter?.apply {
                viewHolderClickListener = this@DavisConnectFragment
            }
        }

        return binding.root
    }

    /**
     * The keyboard is raised whenever the screen resumes and hidden from the search field on
     * pause, keeping the two in step.
     */
    override fun onResume() {
        super.onResume()
        context?.showSoftKeyboard()
    }

    override fun onPause() {
        super.onPause()
        binding.searchEditText.hideSoftKeyboard()
    }

    /**
     * The id comes from the tapped row's displayed text, so it is whatever was bound: the searched
     * id at position 0 or a history entry. Rows of any other view type are ignored.
     */
    override fun onRecyclerItemClick(viewHolder: RecyclerViewHolder, position: Int) {

        var stationId : String? = null
        when (viewHolder.itemViewType) {
            DavisRecyclerView.VIEWTYPE_RESULT -> {
                stationId = (viewHolder as ResultViewHolder).stationId.text.toString()
            }

            DavisRecyclerView.VIEWTYPE_PREVIOUS -> {
                stationId = (viewHolder as PreviousViewHolder).stationId.text.toString()
            }

            else -> return
        }

        WxOpsLocationHelper.setDavisStationId(location, stationId)

        activity?.let {
            NavUtils.navigateUpFromSameTask(it)
        }
    }

    override fun onRecyclerItemLongClick(viewHolder: RecyclerViewHolder, position: Int) {

    }

    fun startSearch() {

        val stationId = binding.searchEditText.text.toString()
        // Trimming drops spaces and control characters, so an empty or blank field sends no
        // request; the untrimmed text is what gets searched.
        if(stationId.trim { it <= ' ' } == "") {
            return
        }

        val url = WxOpsLocationHelper.davisUrl(stationId)
        val request = Request.Builder().url(url).build()
        // The response body is never read. Any reply routed to onSuccess is enough to show the id
        // and save it to history, while failures are dropped silently and leave the list
        // unchanged.
        val callback = object: UrlCallback(true) {
            override fun onSuccess(call: Call, response: Response, data: ByteArray) {

                // Ignore responses that belong to an earlier search
                val sent = response.request.url.toString()
                if(sent == url) {
                    binding.davisRecyclerView.setStationId(stationId)
                    WxOpsLocationHelper.addWeatherLinkStation(stationId)
                }
            }

            override fun onFailure(call: Call?, response: Response?, exception: IOException) {

            }
        }

        val httpClient = LocationManager.httpClient
        httpClient.newCall(request).enqueue(callback)
    }

    companion object {

        const val TAG = "davisConnectFragment"

        fun newInstance(inLocation: LocationTileInterface): DavisConnectFragment {
            val detail = DavisConnectFragment()
            detail.location = inLocation
            return detail
        }
    }
}
