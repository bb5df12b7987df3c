/*
 * Runs one of several deferred tasks, casting its untyped arguments to the types the chosen kind
 * expects. Callers must fill the slots in the order each kind reads them: the manager is in arg1
 * for kinds 1 and 3 but in arg3 for kind 2. A value of the wrong type throws ClassCastException
 * when the task runs.
 */
package app.map.clusters

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLngBounds
import com.valteno.android.weatherops.authentication.WxOpsSession
import com.valteno.android.weatherops.fragments.map.controllers.LightningStrikeClusterer
import com.valteno.android.weatherops.managers.AssetLocationManager
import com.valteno.android.weatherops.managers.DeleteIndexedRingCallback
import com.valteno.android.weatherops.model.WxOpsCompanyAsset
import com.valteno.android.weatherops.model.WxOpsSharedLocation

/**
 * Runnable carrying up to three values; [kind] selects the task run with them:
 * 0 re-clusters lightning strikes once the visible map bounds settle,
 * 1 to 3 update the [AssetLocationManager] lists.
 */
class DispatchRunnable(val arg1: Any?, val kind: Int, val arg2: Any?, val arg3: Any?) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val map = arg1 as GoogleMap
                val bounds = arg2 as LatLngBounds
                val clusterer = arg3 as LightningStrikeClusterer
                // arg2 holds bounds captured earlier. Reclustering with the current camera
                // position happens only when visibleBoundsUnchanged, given those bounds, the
                // bounds visible now and 10.0, returns true.
                val newBounds = map.projection.visibleRegion.latLngBounds
                if (LightningStrikeClusterer
                        .visibleBoundsUnchanged(bounds, newBounds, 10.0)) {
                    val pos: CameraPosition = map.cameraPosition
                    clusterer.recluster(pos)
                }
            }
            1 -> {
                val self = arg1 as AssetLocationManager
                val item = arg2 as WxOpsCompanyAsset
                val callback = arg3 as AssetLocationManager.SuccessCallback
                // Removes the item from a new copy, so the list returned by mergedAssets is not
                // changed in place. remove drops only the first equal element and leaves the copy
                // as it was if nothing matches.
                val updated = ArrayList(self.mergedAssets)
                updated.remove(item)
                self.replaceMergedAssets(updated)
                // Shared locations are refreshed only after the replacement, with the caller's
                // callback wrapped in DeleteIndexedRingCallback.
                self.refreshSharedLocations(DeleteIndexedRingCallback(callback))
            }
            2 -> {
                val self = arg3 as AssetLocationManager
                val callback = arg2 as AssetLocationManager.AssetsCallback?
                val companyId = WxOpsSession.companyIdentifier
                // The stored company id is overwritten only when the session has one, so a null
                // keeps the previous value.
                if (companyId != null) {
                    self.companyId = companyId
                }
                // A failed Result gives null, which keeps the old companyAssets and skips the
                // merge. The callback still receives the current mergedAssets.
                val result = (arg1 as Result<*>).getOrNull()
                @Suppress("UNCHECKED_CAST")
                val value = result as List<WxOpsCompanyAsset>?
                if (value != null) {
                    self.companyAssets = value.toMutableList()
                    self.mergeLists()
                }
                if (callback != null) {
                    callback.onComplete(self.mergedAssets, null)
                }
            }
            3 -> {
                val self = arg1 as AssetLocationManager
                @Suppress("UNCHECKED_CAST")
                val locations = arg2 as List<WxOpsSharedLocation>
                val callback = arg3 as AssetLocationManager.AssetsCallback?
                val companyId = WxOpsSession.companyIdentifier
                if (companyId != null) {
                    self.companyId = companyId
                }
                self.sharedLocations = locations
                // When locations arrived but no company assets are loaded yet, the callback goes
                // to refreshCompanyAssets instead of being answered here. An empty location list
                // always merges and answers at once.
                if (!locations.isEmpty() && self.companyAssets.isEmpty()) {
                    self.refreshCompanyAssets(callback)
                } else {
                    self.mergeLists()
                    if (callback != null) {
                        callback.onComplete(self.mergedAssets, null)
                    }
                }
            }
        }
    }
}
