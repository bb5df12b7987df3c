/*
 * Lists the company's assets that are not yet stored on the device, filtered by a search query,
 * and adds the checked ones to the device. Each resume requests a fresh asset list through a
 * CallbackDispatcher. updateList rebuilds the adapter rows from the assets field and the query,
 * and processText changes the query on each keystroke from the host activity. onActionAdd maps
 * checked identifiers back to assets and shows progress in the popup. A successful add closes the
 * activity.
 */
package com.valteno.android.weatherops.fragments.asset.add

import adapters.AssetListAdapter
import app.dispatch.CallbackDispatcher
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.soltanex.android.application.gui.InfoPopup
import com.soltanex.android.utils.extensions.isValid
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.authentication.WxOpsSession
import com.valteno.android.weatherops.databinding.FragmentAddLocationassetBinding
import com.valteno.android.weatherops.helpers.SegmentAnalytics
import com.valteno.android.weatherops.managers.AssetLocationManager
import com.valteno.android.weatherops.managers.DataManager
import com.valteno.android.weatherops.model.WxOpsCompanyAsset
import java.util.ArrayList
import java.util.Locale

class AddAssetFragment : Fragment() {
    /**
     * Assigned in onCreateView, so updateList must run only after the view exists.
     */
    internal lateinit var mBinding: FragmentAddLocationassetBinding

    // Adapter that displays the assets and tracks which ones are checked
    private var adapter: AssetListAdapter? = null
    /**
     * Holds the full unfiltered list. onActionAdd looks checked identifiers up here, so a checked
     * asset that the current query hides is still added.
     */
    var assets: List<WxOpsCompanyAsset>? = null
    private var query: String? = null
    private var popup: InfoPopup? = null

    public override fun onCreateView(
        inInflater: LayoutInflater,
        inContainer: ViewGroup?,
        inSavedInstanceState: Bundle?
    ): View? {
        // Inflate the frame layout
        this.mBinding = DataBindingUtil.inflate(
            inInflater,
            R.layout.fragment_add_locationasset,
            inContainer,
            false
        )

        this.popup = InfoPopup(this)

        // Return the binding's root view which encompasses the entire view
        return this.mBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume brings back assets the device has removed since the fragment
        // was last shown.
        // Kind 10 stores the filtered assets and updates the list.
        WxOpsSession.refreshAssets(CallbackDispatcher(this, 10))
    }

    // Removes the assets whose tile is already stored on the device
    fun filterAssets(list: List<WxOpsCompanyAsset>): List<WxOpsCompanyAsset> {
        // tiles stays index-aligned with filtered, so each match removes the same position from
        // both lists. Each stored asset removes at most one entry: list tiles [A, B, A] with
        // stored tiles [A] give [B, A].
        val filtered = list.toMutableList()
        val tiles = filtered.map { it.tile }.toMutableList()
        for (asset in DataManager.assetLocationManager.assets) {
            val tile = asset.tile
            val index = tiles.indexOf(tile)
            if (index != -1) {
                filtered.removeAt(index)
                tiles.remove(tile)
            }
        }
        return filtered
    }

    fun updateList() {
        // A null or empty list returns before the adapter is touched, so the list keeps whatever
        // it showed last.
        val assets = this.assets?.let { if (it.isNotEmpty()) it else null } ?: return

        // Filter the list
        val filtered = ArrayList<WxOpsCompanyAsset>()
        for (asset in assets) {

            // Keep the asset when there is no query or its display name contains the query
            val include = !this.query.isValid() ||
                (asset.displayName()?.lowercase(Locale.getDefault()) ?: "empty0")
                    .contains(this.query?.lowercase(Locale.getDefault()) ?: "empty1")

            if (include) {
                filtered.add(asset)
            }
        }

        // Check if the adapter has already been defined
        if (this.adapter == null) {
            // Create and implement the adapter
            this.activity?.let {
                // When the fragment has no activity, the adapter stays null and the next call
                // tries again. The adapter also receives the list's item clicks.
                this.adapter = AssetListAdapter(it, R.layout.listitem_asset, filtered)
                this.mBinding.assetList.adapter = this.adapter
                this.mBinding.assetList.onItemClickListener = this.adapter
            }
        }
        else {
            // Otherwise, reset and re-add
            this.adapter?.clear()
            this.adapter?.addAll(filtered)
        }
    }

    fun processText(inQuery: String) {
        this.query = inQuery
        this.updateList()
    }

    fun onActionAdd() {
        this.adapter?.let {assetListAdapter ->
            val assetSet = assetListAdapter.checkedItems

            val assets = ArrayList<WxOpsCompanyAsset>()
            // Captured before the asynchronous add so the callback can finish the host activity.
            val context = this.activity

            // checkedItems pairs asset identifiers with a checked flag. Entries whose flag is
            // false are skipped.
            for (i in 0 until assetSet.size()) {
                val selected = assetSet.valueAt(i)

                if (selected) {
                    val identifier = assetSet.keyAt(i)

                    val asset = this.assets?.firstOrNull { it.identifier == identifier }

                    if (asset != null) {
                        assets.add(asset)
                    }
                }
            }
            // With nothing checked, this shows a count of 0, and addToDevice still runs with an
            // empty list.
            this.popup?.show("Adding " + assets.size + " assets...")

            DataManager.assetLocationManager.addToDevice(
                assets,
                AssetLocationManager.SuccessCallback { success ->
                    this.popup?.let {
                        // On success, the popup hides and the activity finishes. On failure, the
                        // popup stays up with the error text and a dismiss button. If popup is
                        // null, the result is ignored.
                        if (success) {
                            it.hide()
                            context?.finish()

                            SegmentAnalytics.trackAddAssets(assets)
                        } else {
                            it.showWithDismissButton(
                                this.getString(
                                    R.string.assetAddError
                                )
                            )
                        }
                    }
                })
        }
    }

    companion object {

        fun newInstance(): AddAssetFragment {
            return AddAssetFragment()
        }
    }
}
