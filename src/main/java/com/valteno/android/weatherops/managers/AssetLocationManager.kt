package com.valteno.android.weatherops.managers

import com.soltanex.android.push.PushAlert
import com.soltanex.android.push.PushManager
import com.soltanex.android.utils.extensions.performOnMainThread
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.valteno.android.weatherops.authentication.WxOpsSession
import com.valteno.android.weatherops.events.EventSharedLocationsUpdated
import com.valteno.android.weatherops.model.WxOpsAssetRing
import com.valteno.android.weatherops.model.WxOpsCompanyAsset
import com.valteno.android.weatherops.model.WxOpsSharedLocation
import kotlin.properties.Delegates

/**
 * This object gets and holds [WxOpsCompanyAsset] assets. It's responsible for creating new shared
 * locations for the company's assets, and refreshing the existing ones it knows about.
 *
 */
class AssetLocationManager {

    /**
     * The company's assets as fetched by the [WxOpsSession]
     */
    internal var companyAssets: MutableList<WxOpsCompanyAsset> = mutableListOf()
    /**
     * The shared locations attached to this device, as read from Push.
     */
    internal var sharedLocations = listOf<WxOpsSharedLocation>()
    /**
     * The company's assets whose rings are all attached to this device. This comes
     * from [mergeLists].
     */
    internal val mergedAssets = arrayListOf<WxOpsCompanyAsset>()

    /**
     * The id of the company that owns the assets. Changing it clears the company assets.
     */
    var companyId: Long by Delegates.observable(-1L) { _, oldValue, newValue ->
        if (newValue != oldValue) {
            // Only a real change clears the cached assets, so setting the same id again keeps
            // them. reset() sets -1 last, after the lists are already cleared.
            companyAssets.clear()
        }
    }

    /**
     * Fetches the company assets and shared locations from the server
     *
     * @param callback This returns the list of merged assets [mergedAssets] that are being managed
     */
    fun update(callback: AssetsCallback?) {
        // Refresh the assets, then the shared locations
        refreshCompanyAssets(object : AssetsCallback {
            override fun onComplete(assets: List<WxOpsCompanyAsset>, exception: Exception?) {
                // When the asset fetch fails, shared locations are not read and the merged list
                // stays as it was. The callback gets the fetched assets with the error.
                if (exception == null) {

                    // Assets have been refreshed
                    // Now get the PUSH shared locations.
                    refreshSharedLocations(callback)
                } else {
                    callback?.onComplete(assets, exception)
                }
            }
        })
    }

    /**
     * Fetches the company assets through the [WxOpsSession]
     *
     * @param callback receives the fetched assets and any error
     */
    internal fun refreshCompanyAssets(callback: AssetsCallback?) {
        // On the main thread the fetched assets replace the stored ones and are merged; a failed
        // fetch keeps the previous list. The callback gets the merged assets.
        WxOpsSession.refreshAssets(AssetsResultMainThreadLambda(this, callback))
    }

    /**
     * Refresh shared locations from the Push SDK
     * @param callback This will return the list of merged [mergedAssets], the company assets
     *                 whose rings are all attached to this device.
     */
    fun refreshSharedLocations(callback: AssetsCallback?) {
        // The shared locations coming from PUSH are what's actually attached to this device. They
        // are merged with the company assets, which are fetched first while none are known.
        PushManager.readSharedLocations(SharedLocationsParseLambda(this, callback))
    }

    /**
     * Keeps the company assets that have rings and whose rings all have a shared location
     * on this device, and stores them as the merged assets.
     */
    internal fun mergeLists() {
        // A set gives constant-time lookups when each ring id is checked.
        val sharedIds = sharedLocations.mapTo(HashSet()) { it.identifierValue() }
        // Assets without rings are removed first, because containsAll on an empty id list is
        // always true and would keep them.
        val merged = companyAssets
            .filter { it.rings().isNotEmpty() }
            .filter { sharedIds.containsAll(it.ringsIds()) }
        replaceMergedAssets(merged)
    }

    /**
     * Schedules an addition to the manager. It responses with a callback once resolved
     *
     * @param assets
     * @param callback
     */
    fun addToDevice(assets: List<WxOpsCompanyAsset>, callback: SuccessCallback) {
        val arr = JsonArray()

        assets.forEach { asset ->
            asset.rings().forEach { ring ->
                arr.add(JsonObject().apply {
                    // The name is the asset name plus the ring suffix. For asset "Depot", a ring
                    // named "point" gives "Depot" and a ring named "5 mile" gives "Depot 5 mile".
                    addProperty("name", "${asset.displayName()}${ring.nameForSharedLocation}")
                    addProperty("alertableLocationID", ring.alertableLocationId())
                })
            }
        }

        // The create result is not inspected. Success comes only from the refresh, which fails
        // when the shared locations can't be read.
        PushManager.createSharedLocations(arr) { _, _ ->
            // Read the shared locations again so the new rings are merged in
            refreshSharedLocations(AddToDeviceCallback(callback))
        }
    }

    /**
     * Add a single asset's rings onto the device.
     *
     * @param asset The [WxOpsCompanyAsset] to add to the device, along with its rings
     * @param callback called with whether the shared locations were refreshed without an error
     */
    fun addToDevice(asset: WxOpsCompanyAsset, callback: SuccessCallback) {
        addToDevice(listOf(asset), callback)
    }

    /**
     * Deletes all the rings on the asset
     *
     * @param inAsset the asset whose rings we're deleting
     * @param callback the callback that receives whether the deletion succeeded
     */
    fun deleteFromDevice(inAsset: WxOpsCompanyAsset, callback: SuccessCallback) {
        val assets = assets
        // If the asset isn't in the managed list of assets, then there's a serious problem with how the shared locations
        // and company assets were managed
        if (assets.find { it.identifierValue() == inAsset.identifierValue() } == null) {
            callback.onComplete(false)
            return
        }
        val ringsToDeleteLeft = arrayListOf<WxOpsAssetRing>().apply { addAll(inAsset.rings()) }
        // A separate copy keeps the indices stable while deletions are still in flight.
        deleteIndexedRing(ringsToDeleteLeft, 0, inAsset, callback)
    }

    /**
     * Delete rings on a single asset, indexing through it. Each response calls this method
     * with a greater index.
     *
     * @param ringData The data to delete. This method's index points to this array, and indexes it
     *                 until it reaches the end of the list.
     * @param ringIndex The index that this function increments in recursion.
     * @param callback The callback
     */
    fun deleteIndexedRing(ringData: List<WxOpsAssetRing>, ringIndex: Int, currentAsset: WxOpsCompanyAsset, callback: SuccessCallback) {
        // Deletes run one at a time, each started from the previous completion. An asset with no
        // rings goes straight to the refresh.
        if (ringIndex < ringData.size) {
            val ring = ringData[ringIndex]
            PushManager.deleteSharedLocation(ring.alertableLocationId()) { _, _ ->
                deleteIndexedRing(ringData, ringIndex + 1, currentAsset, callback)
            }
        } else {
            // When we reach the end of the queue of deleted ids, we make
            // a final refresh of the remote data so that the interface gets
            // updated
            performOnMainThread {
                // The asset is removed on the main thread, where the event subscribers read the
                // merged list. The refresh then rebuilds the list from Push.
                mergedAssets.remove(currentAsset)
                refreshSharedLocations(DeleteIndexedRingCallback(callback))
            }
        }
    }

    /**
     * replace the stored list of merged assets and changes events
     *
     * @param inAssets the assets to replace
     */
    fun replaceMergedAssets(inAssets: List<WxOpsCompanyAsset>) {
        mergedAssets.clear()
        mergedAssets.addAll(inAssets)

        // This is posted even for an empty list. DataManager copies the assets when it receives
        // it.
        EventSharedLocationsUpdated.post()
    }

    /**
     * Get the assets whose rings are attached to this device
     */
    val assets: List<WxOpsCompanyAsset>
        get() = mergedAssets

    /**
     * Get the location for the push alert that was tapped
     *
     * @param alert The alert that's currently being handled
     */
    fun locationForPushAlert(alert: PushAlert): WxOpsCompanyAsset? {
        val alertableId = alert.alertableId
        // Only lightning and custom alerts map to rings, and ids are compared as strings.
        return if (alertableId != null && (alert.alertCategory == PushAlert.Category.LIGHTNING || alert.alertCategory == PushAlert.Category.CUSTOM)) {
            val allRings = assets.firstOrNull { companyAsset ->
                companyAsset.rings().map { it.alertableLocationId().toString() }.contains(alertableId)
            }
            allRings
        } else {
            null
        }
    }

    fun reset() {
        replaceMergedAssets(listOf())
        companyAssets = mutableListOf()
        sharedLocations = listOf()
        companyId = -1L
    }

    fun interface SuccessCallback {
        fun onComplete(success: Boolean)
    }

    interface AssetsCallback {
        fun onComplete(assets: List<WxOpsCompanyAsset>, exception: Exception?)
    }

    companion object
}
