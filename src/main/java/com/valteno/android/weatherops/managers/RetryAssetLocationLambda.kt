/*
 * Steps through a list of rings to delete. Whatever the previous request returned, it asks the
 * manager to delete the ring at the next index of the same list for the same asset.
 */
package com.valteno.android.weatherops.managers

import com.google.gson.JsonObject
import com.valteno.android.weatherops.model.WxOpsAssetRing
import com.valteno.android.weatherops.model.WxOpsCompanyAsset
import java.io.IOException

class RetryAssetLocationLambda(val manager: AssetLocationManager, private val list: List<WxOpsAssetRing>, private val index: Int, private val asset: WxOpsCompanyAsset, private val callback: AssetLocationManager.SuccessCallback) : Function2<JsonObject?, IOException?, Unit> {

    override fun invoke(data: JsonObject?, error: IOException?) {
        // The index advances even when error is set, so a failed ring is not retried.
        val newIndex = index + 1
        manager.deleteIndexedRing(list, newIndex, asset, callback)
    }
}
